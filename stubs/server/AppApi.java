/*
 * Stands in for the app's own API server (every /api/v1/... path the app calls, on whichever
 * example host it names): accounts, the scene tree with its recycle bin, classifies, reminders,
 * uploads and the fixed content from the data files. All state is kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import server.StubServer.Fail;
import server.StubServer.Req;

final class AppApi {
    /** Returned by handle for a path this API does not serve. */
    static final JsonElement UNKNOWN = new JsonPrimitive("unknown");
    private static final String TEMP_STATION = "TempStation";
    private static final long SMS_VALID_MS = 10 * 60 * 1000;

    private final StubServer srv;
    private final Random random = new Random();
    private int seq = 1000;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, Scene> scenes = new LinkedHashMap<>();
    private final Map<String, JsonObject> userClassifies = new LinkedHashMap<>();
    private final Map<Integer, Remind> reminds = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    AppApi(StubServer srv) {
        this.srv = srv;
    }

    static final class User {
        String userId, mobile, password;
        final List<Map<String, String>> devices = new ArrayList<>();
        final List<Map<String, String>> logs = new ArrayList<>();
        final Map<String, Integer> classifySort = new HashMap<>();
    }

    static final class Scene {
        String sceneId, userId, parentId = "", name, description = "", classifyList = "", sceneAnnexes = "";
        boolean hasGoods;
        int sortId, sortMode;
        Date createTime, updateTime;
        /** Set while this scene is an entry of the recycle bin. */
        String recyclerId;
        boolean copy;
        Date removeTime;
    }

    static final class Remind {
        int id;
        String userId, sceneId, title, content, remindTime;
        long eventId;
        int week, repeatMode;
    }

    JsonElement handle(String key, Req r) {
        switch (key) {
            case "user/sms": return sendSms(r);
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "user/forget": return forget(r);
            case "user/update/pwd": return updatePwd(r);
            case "user/update/mobile": return updateMobile(r);
            case "user/upload/device": user(r).devices.add(new HashMap<>(r.params)); return null;
            case "user/upload/logs": user(r).logs.add(new HashMap<>(r.params)); return null;
            case "user/scene/tree": return tree(user(r));
            case "user/scene/goods/tree": return goodsTree(user(r));
            case "user/scene/tempstation": return json(tempStation(user(r)), false);
            case "user/scene/create": return createScene(r);
            case "user/scene/update": return updateScene(r);
            case "user/scene/remove": return removeScene(r);
            case "user/scene/move": return moveScene(r);
            case "user/scene/sort": return sortScene(r);
            case "user/scene/sort/custom": return sortCustom(r);
            case "user/scene/include": return include(r);
            case "user/scene/search": return search(r);
            case "user/scene/classify": return sceneClassify(r);
            case "user/scene/annex/list": return annexList(user(r));
            case "user/scene/recycler/list": return recyclerList(r);
            case "user/scene/recycler/clear": return clearRecycler(user(r));
            case "user/scene/recycler/hasdata": return hasData(user(r));
            case "classify/list": return classifyList(r);
            case "classify/create": return createClassify(r);
            case "classify/update": return updateClassify(r);
            case "classify/delete": return deleteClassify(r);
            case "classify/sort": return sortClassify(r);
            case "classifyicon/list": return srv.data("classify_icons");
            case "module/classify/list": return srv.data("modules").getAsJsonObject().get("classifies");
            case "module/scene/list": return moduleList(r);
            case "recycler/list": return srv.data("recyclers");
            case "remind/create": return createRemind(r);
            case "remind/update": return updateRemind(r);
            case "remind/update/event": remind(r).eventId = parseLong(r.get("eventId")); return null;
            case "remind/delete": reminds.remove(remind(r).id); return null;
            case "remind/list": return remindList(user(r));
            case "tips/info": return tips();
            case "article/list": return pageOf(srv.data("articles").getAsJsonArray(), r.getInt("index", 1), r.getInt("limit", 10));
            case "problem/list": return srv.data("problems");
            case "feedback/create": return createFeedback(r);
            case "ad/list": return adList(r);
            case "ad/user/show/get": return adShow();
            case "version/check": return checkVersion(r);
            case "file/upload": return upload(r);
            default: return UNKNOWN;
        }
    }

    // ---- accounts ----

    private User user(Req r) {
        String id = r.token == null ? null : tokens.get(r.token);
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static String mobile(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return mobile;
    }

    private static String password(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new Fail("密码只能为6-20位");
        }
        return password;
    }

    private JsonElement sendSms(Req r) {
        String mobile = mobile(r);
        String usetype = r.get("usetype");
        boolean known = byMobile(mobile) != null;
        if ("register".equals(usetype)) {
            if (known) throw new Fail("该手机号已注册");
        } else if ("forgetPwd".equals(usetype)) {
            if (!known) throw new Fail("该手机号未注册");
        } else if ("changeMobile".equals(usetype)) {
            user(r);
            if (known) throw new Fail("该手机号已被使用");
        } else {
            throw new Fail("验证码类型错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        sms.put(usetype + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        srv.smsCodes.put(mobile, code);
        // The code is only printed to the console and kept in srv.smsCodes; no text message is
        // sent, whereas a real verification-code service texts it to the phone.
        System.out.println("[SMS] " + mobile + " (" + usetype + ") 验证码：" + code);
        return null;
    }

    private void checkSms(String usetype, String mobile, String code) {
        String[] sent = sms.get(usetype + ":" + mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Fail("验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code)) {
            throw new Fail("验证码错误");
        }
        sms.remove(usetype + ":" + mobile);
    }

    private JsonElement register(Req r) {
        String mobile = mobile(r);
        if (byMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        String password = password(r.get("password"));
        checkSms("register", mobile, r.get("verifyCode"));
        User u = new User();
        u.userId = "u" + (++seq);
        u.mobile = mobile;
        u.password = password;
        users.put(u.userId, u);
        newScene(u, null, "我家");
        return session(u);
    }

    private JsonElement session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("token", token);
        o.addProperty("mobile", u.mobile);
        return o;
    }

    private JsonElement login(Req r) {
        User u = byMobile(r.get("mobile"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        if (!u.password.equals(r.get("password"))) {
            throw new Fail("密码错误");
        }
        return session(u);
    }

    private JsonElement forget(Req r) {
        String mobile = mobile(r);
        User u = byMobile(mobile);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        String password = password(r.get("password"));
        checkSms("forgetPwd", mobile, r.get("verifyCode"));
        u.password = password;
        return null;
    }

    private JsonElement updatePwd(Req r) {
        User u = user(r);
        if (!u.password.equals(r.get("oldPassword"))) {
            throw new Fail("原密码错误");
        }
        u.password = password(r.get("newPassword"));
        return null;
    }

    private JsonElement updateMobile(Req r) {
        User u = user(r);
        String mobile = mobile(r);
        if (byMobile(mobile) != null) {
            throw new Fail("该手机号已被使用");
        }
        checkSms("changeMobile", mobile, r.get("verifyCode"));
        u.mobile = mobile;
        return null;
    }

    // ---- scenes ----

    private Scene parent(Scene s) {
        return scenes.get(s.parentId);
    }

    private boolean live(Scene s) {
        for (Scene x = s; x != null; x = parent(x)) {
            if (x.recyclerId != null) {
                return false;
            }
        }
        return true;
    }

    /** Ids of the ancestors, root first: "/home/room" for a scene in room; "" for a home. */
    private String path(Scene s) {
        String path = "";
        for (Scene p = parent(s); p != null; p = parent(p)) {
            path = "/" + p.sceneId + path;
        }
        return path;
    }

    private String homeId(Scene s) {
        Scene x = s;
        while (parent(x) != null) {
            x = parent(x);
        }
        return x.sceneId;
    }

    /** Children still in the tree (a child removed on its own stays in the bin), by sortId. */
    private List<Scene> children(String parentId) {
        List<Scene> list = new ArrayList<>();
        for (Scene c : scenes.values()) {
            if (c.parentId.equals(parentId) && c.recyclerId == null) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.sortId));
        return list;
    }

    private List<Scene> liveScenes(User u) {
        List<Scene> list = new ArrayList<>();
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && live(s)) {
                list.add(s);
            }
        }
        return list;
    }

    private Scene scene(User u, String id) {
        Scene s = scenes.get(id);
        if (s == null || !s.userId.equals(u.userId)) {
            throw new Fail("场景不存在");
        }
        return s;
    }

    private Scene liveScene(User u, String id) {
        Scene s = scene(u, id);
        if (!live(s)) {
            throw new Fail("场景已在回收站中");
        }
        return s;
    }

    private static String date(Date d) {
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private JsonObject json(Scene s, boolean withChildren) {
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", s.sceneId);
        o.addProperty("parentId", s.parentId);
        o.addProperty("homeId", homeId(s));
        o.addProperty("userId", s.userId);
        o.addProperty("name", s.name);
        o.addProperty("description", s.description);
        o.addProperty("classifyList", s.classifyList);
        o.addProperty("sceneAnnexes", s.sceneAnnexes);
        o.addProperty("hasGoods", s.hasGoods);
        o.addProperty("sortId", s.sortId);
        o.addProperty("sortMode", s.sortMode);
        o.addProperty("createTime", date(s.createTime));
        o.addProperty("updateTime", date(s.updateTime));
        o.addProperty("path", path(s));
        if (s.recyclerId != null) {
            o.addProperty("isCopy", s.copy);
        }
        if (withChildren) {
            JsonArray kids = new JsonArray();
            for (Scene c : children(s.sceneId)) {
                kids.add(json(c, true));
            }
            o.add("children", kids);
        }
        return o;
    }

    private Scene newScene(User u, Scene parent, String name) {
        Scene s = new Scene();
        s.sceneId = "s" + (++seq);
        s.userId = u.userId;
        s.parentId = parent == null ? "" : parent.sceneId;
        s.name = name;
        s.createTime = s.updateTime = new Date();
        s.sortId = nextSortId(s.userId, s.parentId);
        scenes.put(s.sceneId, s);
        return s;
    }

    private int nextSortId(String userId, String parentId) {
        int max = -1;
        for (Scene c : scenes.values()) {
            if (c.userId.equals(userId) && c.parentId.equals(parentId)) {
                max = Math.max(max, c.sortId);
            }
        }
        return max + 1;
    }

    private JsonArray tree(User u) {
        JsonArray a = new JsonArray();
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && parent(s) == null && s.recyclerId == null) {
                a.add(json(s, true));
            }
        }
        return a;
    }

    /** The tree cut down to the scenes that hold goods and the scenes on the way to them. */
    private JsonArray goodsTree(User u) {
        JsonArray a = new JsonArray();
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && parent(s) == null && s.recyclerId == null) {
                JsonObject o = goodsJson(s);
                if (o != null) {
                    a.add(o);
                }
            }
        }
        return a;
    }

    private JsonObject goodsJson(Scene s) {
        JsonArray kids = new JsonArray();
        for (Scene c : children(s.sceneId)) {
            JsonObject k = goodsJson(c);
            if (k != null) {
                kids.add(k);
            }
        }
        if (!s.hasGoods && kids.size() == 0) {
            return null;
        }
        JsonObject o = json(s, false);
        o.add("children", kids);
        return o;
    }

    private Scene tempStation(User u) {
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && TEMP_STATION.equals(s.parentId) && s.recyclerId == null) {
                return s;
            }
        }
        Scene s = newScene(u, null, "暂存区");
        s.parentId = TEMP_STATION;
        return s;
    }

    private static String sceneName(Req r) {
        String name = r.get("name");
        if (name.isEmpty()) {
            throw new Fail("请输入场景名称");
        }
        if (name.contains("/")) {
            throw new Fail("名称不能包含斜杆");
        }
        return name;
    }

    private static void fill(Scene s, Req r) {
        s.description = r.get("description");
        s.classifyList = r.get("classifyList");
        s.hasGoods = "true".equals(r.get("hasGoods"));
        s.sceneAnnexes = r.get("sceneAnnexes");
    }

    private JsonElement createScene(Req r) {
        User u = user(r);
        String name = sceneName(r);
        String parentId = r.get("parentId");
        Scene s = newScene(u, parentId.isEmpty() ? null : liveScene(u, parentId), name);
        fill(s, r);
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", s.sceneId);
        o.addProperty("name", s.name);
        return o;
    }

    private JsonElement updateScene(Req r) {
        User u = user(r);
        Scene s = liveScene(u, r.get("sceneId"));
        s.name = sceneName(r);
        fill(s, r);
        s.updateTime = new Date();
        return null;
    }

    /** recyclerId 0 restores a bin entry; any other id moves the scene with its subtree to the bin. */
    private JsonElement removeScene(Req r) {
        User u = user(r);
        Scene s = scene(u, r.get("sceneId"));
        String recyclerId = r.get("recyclerId");
        if (recyclerId.isEmpty()) {
            throw new Fail("请选择回收方式");
        }
        if ("0".equals(recyclerId)) {
            if (s.recyclerId == null) {
                throw new Fail("该场景不在回收站中");
            }
            // Back under its old parent, or the nearest ancestor still in the tree, else under the
            // home named by homeId, else as a home.
            Scene target = parent(s);
            if (target != null) {
                while (target != null && !live(target)) {
                    target = parent(target);
                }
                Scene home = scenes.get(r.get("homeId"));
                if (target == null && home != null && home != s && home.userId.equals(u.userId) && live(home)) {
                    target = home;
                }
                s.parentId = target == null ? "" : target.sceneId;
            }
            s.recyclerId = null;
            s.copy = false;
            s.removeTime = null;
            s.updateTime = new Date();
        } else {
            if (!live(s)) {
                throw new Fail("场景已在回收站中");
            }
            s.recyclerId = recyclerId;
            s.copy = "true".equals(r.get("isMore"));
            s.removeTime = new Date();
        }
        return null;
    }

    private JsonElement moveScene(Req r) {
        User u = user(r);
        Scene m = liveScene(u, r.get("moveSceneId"));
        Scene to = liveScene(u, r.get("toSceneId"));
        for (Scene x = to; x != null; x = parent(x)) {
            if (x == m) {
                throw new Fail(to == m ? "目标场景与当前场景一致" : "不能移动到自己的子场景下");
            }
        }
        if (!m.parentId.equals(to.sceneId)) {
            m.sortId = nextSortId(u.userId, to.sceneId);
            m.parentId = to.sceneId;
        }
        m.updateTime = new Date();
        return null;
    }

    private JsonElement sortScene(Req r) {
        Scene s = liveScene(user(r), r.get("sceneId"));
        int mode = r.getInt("sortMode", -1);
        if (mode < 0 || mode > 4) {
            throw new Fail("排序方式错误");
        }
        s.sortMode = mode;
        return null;
    }

    private JsonElement sortCustom(Req r) {
        User u = user(r);
        Scene parent = liveScene(u, r.get("sceneId"));
        String[] ids = r.get("sceneIds").split(",");
        List<Scene> sorted = new ArrayList<>();
        for (String id : ids) {
            Scene c = scenes.get(id.trim());
            if (c == null || !c.userId.equals(u.userId) || !c.parentId.equals(parent.sceneId)) {
                throw new Fail("排序的场景不在该场景下");
            }
            sorted.add(c);
        }
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).sortId = i;
        }
        return null;
    }

    private JsonElement include(Req r) {
        User u = user(r);
        Scene cond = liveScene(u, r.get("condSceneId"));
        JsonObject module = null;
        for (JsonElement e : srv.data("modules").getAsJsonObject().getAsJsonArray("scenes")) {
            if (e.getAsJsonObject().get("sceneId").getAsString().equals(r.get("moduleSceneId"))) {
                module = e.getAsJsonObject();
            }
        }
        if (module == null) {
            throw new Fail("官方模版不存在");
        }
        if (!module.get("publish").getAsBoolean()) {
            throw new Fail("该模版暂未发布");
        }
        Scene root = copyModule(u, cond, module);
        module.addProperty("includeCount", module.get("includeCount").getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", root.sceneId);
        o.addProperty("name", root.name);
        return o;
    }

    private Scene copyModule(User u, Scene parent, JsonObject m) {
        Scene s = newScene(u, parent, m.get("name").getAsString());
        s.description = str(m, "description");
        s.classifyList = moduleClassifyList(m);
        if (m.has("children")) {
            for (JsonElement c : m.getAsJsonArray("children")) {
                copyModule(u, s, c.getAsJsonObject());
            }
        }
        return s;
    }

    private JsonElement search(Req r) {
        User u = user(r);
        String key = r.get("searchKey");
        if (key.isEmpty()) {
            throw new Fail("请输入搜索内容");
        }
        List<Scene> found = new ArrayList<>();
        for (Scene s : liveScenes(u)) {
            boolean hit = s.name.contains(key) || s.description.contains(key);
            JsonArray tags = classifyEntries(s.classifyList);
            for (int i = 0; tags != null && i < tags.size() && !hit; i++) {
                hit = str(tags.get(i).getAsJsonObject(), "name").contains(key);
            }
            if (hit) {
                found.add(s);
            }
        }
        return scenesJson(StubServer.page(found, r.getInt("index", 1), r.getInt("limit", 10)), true);
    }

    /** classifyId -9999 means scenes without classifies; all=true takes in the child classifies too. */
    private JsonElement sceneClassify(Req r) {
        User u = user(r);
        String id = r.get("classifyId");
        if (id.isEmpty()) {
            throw new Fail("请选择分类");
        }
        boolean all = "true".equals(r.get("all"));
        List<Scene> found = new ArrayList<>();
        for (Scene s : liveScenes(u)) {
            JsonArray tags = classifyEntries(s.classifyList);
            boolean hit = "-9999".equals(id) && (tags == null || tags.size() == 0);
            for (int i = 0; tags != null && i < tags.size() && !hit; i++) {
                JsonObject t = tags.get(i).getAsJsonObject();
                hit = id.equals(str(t, "classifyId")) || all && id.equals(str(t, "parentId"));
            }
            if (hit) {
                found.add(s);
            }
        }
        return scenesJson(StubServer.page(found, r.getInt("index", 1), r.getInt("limit", 10)), false);
    }

    private JsonArray scenesJson(List<Scene> list, boolean withChildren) {
        JsonArray a = new JsonArray();
        for (Scene s : list) {
            a.add(json(s, withChildren));
        }
        return a;
    }

    /** Every annex file of the user's scenes, once, with the path of the scene that holds it. */
    private JsonElement annexList(User u) {
        JsonArray a = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Scene s : liveScenes(u)) {
            for (String annex : s.sceneAnnexes.split(";")) {
                String url = annex.trim().replaceAll("\\?.*$", "");
                if (!url.isEmpty() && seen.add(url)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("url", url);
                    o.addProperty("path", path(s) + "/" + s.sceneId);
                    a.add(o);
                }
            }
        }
        return a;
    }

    private JsonElement recyclerList(Req r) {
        User u = user(r);
        String recyclerId = r.get("recyclerId");
        String homeId = r.get("homeId");
        List<Scene> found = new ArrayList<>();
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && s.recyclerId != null
                    && (recyclerId.isEmpty() || recyclerId.equals(s.recyclerId))
                    && (homeId.isEmpty() || homeId.equals(homeId(s)))) {
                found.add(s);
            }
        }
        found.sort((a, b) -> b.removeTime.compareTo(a.removeTime));
        return scenesJson(StubServer.page(found, r.getInt("index", 1), r.getInt("limit", 10)), true);
    }

    private JsonElement clearRecycler(User u) {
        Set<String> gone = new HashSet<>();
        for (Scene s : scenes.values()) {
            if (s.userId.equals(u.userId) && !live(s)) {
                gone.add(s.sceneId);
            }
        }
        scenes.keySet().removeAll(gone);
        reminds.values().removeIf(m -> gone.contains(m.sceneId));
        return null;
    }

    private JsonElement hasData(User u) {
        boolean any = false;
        for (Scene s : scenes.values()) {
            any |= s.userId.equals(u.userId) && s.recyclerId != null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("recyclerHasData", any);
        return o;
    }

    // ---- classifies ----

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private User optionalUser(Req r) {
        String id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : users.get(id);
    }

    /** The official classifies and the user's own, with the user's order, sorted by sortId. */
    private List<JsonObject> classifies(User u) {
        List<JsonObject> all = new ArrayList<>();
        int i = 0;
        for (JsonElement e : srv.data("classifies").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("sortId", i++);
            all.add(c);
        }
        if (u != null) {
            for (JsonObject c : userClassifies.values()) {
                if (u.userId.equals(str(c, "userId"))) {
                    all.add(c.deepCopy());
                }
            }
            for (JsonObject c : all) {
                Integer sort = u.classifySort.get(str(c, "classifyId"));
                if (sort != null) {
                    c.addProperty("sortId", sort);
                }
            }
        }
        all.sort(Comparator.comparingInt(c -> c.get("sortId").getAsInt()));
        return all;
    }

    private JsonObject findClassify(List<JsonObject> list, String id) {
        for (JsonObject c : list) {
            if (str(c, "classifyId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JsonElement classifyList(Req r) {
        String parentId = r.get("parentId");
        int type = r.getInt("classifyType", 1);
        if (type < 1 || type > 4) {
            throw new Fail("分类类型错误");
        }
        if (type >= 3 && parentId.isEmpty()) {
            throw new Fail("请选择上级分类");
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : classifies(optionalUser(r))) {
            if (type == 1 || type == 2 && str(c, "parentId").isEmpty() || type >= 3 && parentId.equals(str(c, "parentId"))) {
                a.add(c);
            }
        }
        return a;
    }

    /** Checks name, icon and that no sibling has the name; returns the parent (null at top level). */
    private JsonObject checkClassify(User u, Req r, String parentId, String selfId) {
        String name = r.get("name");
        if (name.isEmpty()) {
            throw new Fail("请输入分类名称");
        }
        if (r.get("icon").isEmpty()) {
            throw new Fail("请选择分类图标");
        }
        List<JsonObject> all = classifies(u);
        JsonObject parent = null;
        if (!parentId.isEmpty()) {
            parent = findClassify(all, parentId);
            if (parent == null || !str(parent, "parentId").isEmpty()) {
                throw new Fail("上级分类不存在");
            }
        }
        for (JsonObject c : all) {
            if (str(c, "parentId").equals(parentId) && str(c, "name").equals(name) && !str(c, "classifyId").equals(selfId)) {
                throw new Fail("分类名称已存在");
            }
        }
        return parent;
    }

    private JsonObject ownClassify(User u, String id) {
        JsonObject c = userClassifies.get(id);
        if (c == null || !u.userId.equals(str(c, "userId"))) {
            throw new Fail(findClassify(classifies(null), id) != null ? "无法操作官方分类" : "分类不存在");
        }
        return c;
    }

    private static String secondName(Req r, JsonObject parent) {
        String given = r.get("secondName");
        return !given.isEmpty() ? given : parent == null ? r.get("name") : str(parent, "name") + "/" + r.get("name");
    }

    private JsonElement createClassify(Req r) {
        User u = user(r);
        String parentId = r.get("parentId");
        JsonObject parent = checkClassify(u, r, parentId, null);
        int sort = -1;
        for (JsonObject c : classifies(u)) {
            if (str(c, "parentId").equals(parentId)) {
                sort = Math.max(sort, c.get("sortId").getAsInt());
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("classifyId", "uc" + (++seq));
        c.addProperty("parentId", parentId);
        c.addProperty("name", r.get("name"));
        c.addProperty("secondName", secondName(r, parent));
        c.addProperty("icon", r.get("icon"));
        c.addProperty("userId", u.userId);
        c.addProperty("sortId", sort + 1);
        userClassifies.put(str(c, "classifyId"), c);
        return null;
    }

    private JsonElement updateClassify(Req r) {
        User u = user(r);
        JsonObject c = ownClassify(u, r.get("classifyId"));
        JsonObject parent = checkClassify(u, r, str(c, "parentId"), str(c, "classifyId"));
        c.addProperty("name", r.get("name"));
        c.addProperty("secondName", secondName(r, parent));
        c.addProperty("icon", r.get("icon"));
        rewriteSceneClassifies(u, new HashSet<>(), c);
        return null;
    }

    private JsonElement deleteClassify(Req r) {
        User u = user(r);
        JsonObject c = ownClassify(u, r.get("classifyId"));
        Set<String> gone = new HashSet<>();
        gone.add(str(c, "classifyId"));
        for (JsonObject child : userClassifies.values()) {
            if (gone.contains(str(child, "parentId"))) {
                gone.add(str(child, "classifyId"));
            }
        }
        userClassifies.keySet().removeAll(gone);
        u.classifySort.keySet().removeAll(gone);
        rewriteSceneClassifies(u, gone, null);
        return null;
    }

    private JsonElement sortClassify(Req r) {
        User u = user(r);
        String parentId = r.get("parentId");
        List<JsonObject> all = classifies(u);
        String[] ids = r.get("classifyIds").split(",");
        for (String id : ids) {
            JsonObject c = findClassify(all, id.trim());
            if (c == null || !str(c, "parentId").equals(parentId)) {
                throw new Fail("排序的分类不在该分类下");
            }
        }
        for (int i = 0; i < ids.length; i++) {
            u.classifySort.put(ids[i].trim(), i);
        }
        return null;
    }

    /** The classifies in a scene's classifyList text {"classifyList":[...]}, or null. */
    private static JsonArray classifyEntries(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() && e.getAsJsonObject().get("classifyList") instanceof JsonArray) {
                return e.getAsJsonObject().getAsJsonArray("classifyList");
            }
        } catch (RuntimeException ignored) {
            // not JSON: no classifies
        }
        return null;
    }

    /** Drops deleted classifies from the user's scenes and refreshes an edited one in them. */
    private void rewriteSceneClassifies(User u, Set<String> gone, JsonObject edited) {
        for (Scene s : scenes.values()) {
            JsonArray tags = s.userId.equals(u.userId) ? classifyEntries(s.classifyList) : null;
            if (tags == null) {
                continue;
            }
            boolean changed = false;
            for (Iterator<JsonElement> it = tags.iterator(); it.hasNext(); ) {
                JsonObject t = it.next().getAsJsonObject();
                String id = str(t, "classifyId");
                if (gone.contains(id)) {
                    it.remove();
                    changed = true;
                } else if (edited != null && id.equals(str(edited, "classifyId"))) {
                    for (String f : new String[]{"name", "secondName", "icon"}) {
                        t.add(f, edited.get(f));
                    }
                    changed = true;
                }
            }
            if (changed) {
                JsonObject o = new JsonObject();
                o.add("classifyList", tags);
                s.classifyList = o.toString();
            }
        }
    }

    // ---- official templates ----

    /** The template's classifyIds written out as the app's classifyList text. */
    private String moduleClassifyList(JsonObject m) {
        JsonArray tags = new JsonArray();
        List<JsonObject> official = classifies(null);
        if (m.has("classifyIds")) {
            for (JsonElement id : m.getAsJsonArray("classifyIds")) {
                JsonObject c = findClassify(official, id.getAsString());
                if (c != null) {
                    JsonObject t = new JsonObject();
                    for (String f : new String[]{"classifyId", "parentId", "name", "secondName", "icon"}) {
                        t.add(f, c.get(f));
                    }
                    tags.add(t);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("classifyList", tags);
        return o.toString();
    }

    private JsonObject moduleJson(JsonObject m, String parentId) {
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", str(m, "sceneId"));
        o.addProperty("parentId", parentId);
        o.addProperty("name", str(m, "name"));
        o.addProperty("description", str(m, "description"));
        o.addProperty("classifyList", moduleClassifyList(m));
        for (String f : new String[]{"publish", "includeCount", "moduleClassifyId"}) {
            if (m.has(f)) {
                o.add(f, m.get(f));
            }
        }
        JsonArray kids = new JsonArray();
        if (m.has("children")) {
            for (JsonElement c : m.getAsJsonArray("children")) {
                kids.add(moduleJson(c.getAsJsonObject(), str(m, "sceneId")));
            }
        }
        o.add("children", kids);
        return o;
    }

    private JsonElement moduleList(Req r) {
        String classifyId = r.get("classifyId");
        boolean publishedOnly = "true".equals(r.get("publish"));
        JsonArray a = new JsonArray();
        for (JsonElement e : srv.data("modules").getAsJsonObject().getAsJsonArray("scenes")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "moduleClassifyId").equals(classifyId) && (!publishedOnly || m.get("publish").getAsBoolean())) {
                a.add(moduleJson(m, ""));
            }
        }
        return a;
    }

    // ---- reminders ----

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Remind remind(Req r) {
        User u = user(r);
        Remind m = reminds.get(r.getInt("id", -1));
        if (m == null || !m.userId.equals(u.userId)) {
            throw new Fail("提醒不存在");
        }
        return m;
    }

    private void fill(Remind m, Req r) {
        if (r.get("remindTime").isEmpty()) {
            throw new Fail("请选择提醒时间");
        }
        int mode = r.getInt("repeatMode", 0);
        if (mode < 0 || mode > 4) {
            throw new Fail("重复方式错误");
        }
        m.sceneId = scene(users.get(m.userId), r.get("sceneId")).sceneId;
        m.title = r.get("title");
        m.content = r.get("content");
        m.remindTime = r.get("remindTime");
        m.week = r.getInt("week", 0);
        m.repeatMode = mode;
    }

    private JsonElement createRemind(Req r) {
        Remind m = new Remind();
        m.userId = user(r).userId;
        fill(m, r);
        m.id = ++seq;
        m.eventId = parseLong(r.get("eventId"));
        reminds.put(m.id, m);
        return remindJson(m);
    }

    private JsonElement updateRemind(Req r) {
        fill(remind(r), r);
        return null;
    }

    /** content follows the scene's place in the tree; isRemove tells that the scene is in the bin. */
    private JsonObject remindJson(Remind m) {
        Scene s = scenes.get(m.sceneId);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("sceneId", m.sceneId);
        o.addProperty("title", m.title);
        o.addProperty("content", s == null ? m.content : path(s));
        o.addProperty("remindTime", m.remindTime);
        o.addProperty("eventId", m.eventId);
        o.addProperty("week", m.week);
        o.addProperty("repeatMode", m.repeatMode);
        o.addProperty("isRemove", s == null || !live(s));
        o.addProperty("isHandler", false);
        return o;
    }

    private JsonElement remindList(User u) {
        JsonArray a = new JsonArray();
        for (Remind m : reminds.values()) {
            if (m.userId.equals(u.userId)) {
                a.add(remindJson(m));
            }
        }
        return a;
    }

    // ---- content ----

    private static String latest(JsonArray items) {
        String max = "";
        for (JsonElement e : items) {
            String t = str(e.getAsJsonObject(), "publishTime");
            max = t.compareTo(max) > 0 ? t : max;
        }
        return max;
    }

    private JsonElement tips() {
        JsonObject o = new JsonObject();
        o.addProperty("articleLastUpdateTime", latest(srv.data("articles").getAsJsonArray()));
        o.addProperty("problemLastUpdateTime", latest(srv.data("problems").getAsJsonArray()));
        return o;
    }

    private static JsonArray pageOf(JsonArray all, int index, int limit) {
        List<JsonElement> list = new ArrayList<>();
        all.forEach(list::add);
        JsonArray a = new JsonArray();
        StubServer.page(list, index, limit).forEach(a::add);
        return a;
    }

    private JsonElement createFeedback(Req r) {
        if (r.get("content").isEmpty()) {
            throw new Fail("请输入反馈内容");
        }
        User u = optionalUser(r);
        JsonObject o = new JsonObject();
        o.addProperty("userId", u == null ? null : u.userId);
        o.addProperty("mobile", r.get("mobile"));
        o.addProperty("content", r.get("content"));
        o.addProperty("createTime", date(new Date()));
        feedback.add(o);
        System.out.println("[feedback] " + o);
        return null;
    }

    private JsonElement adList(Req r) {
        boolean publishedOnly = "true".equals(r.get("publish"));
        JsonArray a = new JsonArray();
        for (JsonElement e : srv.data("ads").getAsJsonArray()) {
            if (!publishedOnly || e.getAsJsonObject().get("publish").getAsBoolean()) {
                a.add(e);
            }
        }
        return a;
    }

    private JsonElement adShow() {
        JsonObject app = srv.data("app").getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("showAd", app.get("showAd"));
        o.add("latestVerName", app.getAsJsonObject("version").get("verName"));
        return o;
    }

    private JsonElement checkVersion(Req r) {
        JsonObject latest = srv.data("app").getAsJsonObject().getAsJsonObject("version");
        if (latest.get("verCode").getAsInt() <= r.getInt("verCode", 0)) {
            throw new Fail("已经是最新版本");
        }
        return latest;
    }

    /** Keeps the multipart "file" part under /PATH/NAME and answers {url: "PATH/NAME"}. */
    private JsonElement upload(Req r) {
        user(r);
        if (r.file == null || r.file.length == 0) {
            throw new Fail("请选择要上传的文件");
        }
        String dir = r.get("path").replaceAll("^/+|/+$", "");
        if (dir.isEmpty()) {
            dir = "upload";
        }
        if (!dir.matches("[A-Za-z0-9_/-]+")) {
            throw new Fail("上传路径错误");
        }
        String ext = r.fileName == null ? "" : r.fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        srv.uploads.put("/" + dir + "/" + name, r.file);
        JsonObject o = new JsonObject();
        o.addProperty("url", dir + "/" + name);
        return o;
    }
}
