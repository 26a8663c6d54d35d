/*
 * Stands in for the outside servers the app's libraries call: the ad aggregation config and event
 * server (/api/media/config, /api/media/place/config, /api/ad/event), the own ad SDK's ad server
 * (POST /api/ad/request, click resolve /api/ad/click, tracking sink /api/track) and the JD union
 * open API router (POST /routerjson). Ads and goods come from the data files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.StubServer.Fail;
import server.StubServer.Reply;
import server.StubServer.Req;

final class AdJdApi {
    private final StubServer srv;
    private int clicks;

    AdJdApi(StubServer srv) {
        this.srv = srv;
    }

    /** The reply for an ad or JD path, or null for any other path. */
    Reply handle(String key, Req r) {
        switch (key) {
            case "media/config":
                return ok(media().get("media"));
            case "media/place/config": {
                JsonElement sources = media().getAsJsonObject("places").get(r.get("placeId"));
                if (sources == null) {
                    throw new Fail("广告位未配置：" + r.get("placeId"));
                }
                return ok(sources);
            }
            case "ad/event":
            case "track":
                record(r);
                return ok(null);
            case "ad/request":
                return ok(ads(r));
            case "ad/click":
                return click(r);
            case "routerjson":
                return jd(r);
            default:
                return null;
        }
    }

    private JsonObject media() {
        return srv.data("ad_media").getAsJsonObject();
    }

    private static Reply ok(JsonElement data) {
        return Reply.json(StubServer.envelope(0, "ok", data));
    }

    private void record(Req r) {
        String body = r.bodyText();
        srv.hits.add(r.method + " " + r.path + (r.query == null ? "" : "?" + r.query) + (body.isEmpty() ? "" : " " + body));
    }

    /** The own SDK's request: a JSON body naming slotId; answers the ads of that slot (one). */
    private JsonArray ads(Req r) {
        String slotId = "";
        try {
            JsonElement body = JsonParser.parseString(r.bodyText());
            if (body.isJsonObject() && body.getAsJsonObject().has("slotId")) {
                slotId = body.getAsJsonObject().get("slotId").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: no slot, no ad
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : srv.data("nxads").getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            boolean forSlot = false;
            for (JsonElement id : ad.getAsJsonArray("slotIds")) {
                forSlot |= id.getAsString().equals(slotId);
            }
            if (forSlot && a.size() == 0) {
                JsonObject copy = ad.deepCopy();
                copy.remove("slotIds");
                copy.remove("downloadUrl");
                a.add(copy);
            }
        }
        return a;
    }

    /** Click resolve for interactionType 6: {"ret":0,"data":{"dstlink":...,"clickId":...}}. */
    private Reply click(Req r) {
        record(r);
        JsonObject answer = new JsonObject();
        for (JsonElement e : srv.data("nxads").getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.has("downloadUrl") && ad.get("clickAdUrl").getAsString().endsWith("ad=" + r.get("ad"))) {
                JsonObject data = new JsonObject();
                data.add("dstlink", ad.get("downloadUrl"));
                data.addProperty("clickId", "ck" + (++clicks));
                answer.addProperty("ret", 0);
                answer.add("data", data);
                return Reply.json(answer);
            }
        }
        answer.addProperty("ret", 1);
        answer.addProperty("msg", "广告不存在");
        return Reply.json(answer);
    }

    // ---- JD union open API ----

    private static Reply jdAnswer(int code, String message, JsonElement data, Integer total) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        if (total != null) {
            o.addProperty("totalCount", total);
        }
        return Reply.json(o);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Only method and param_json are read here; app_key, timestamp and sign go unchecked, whereas
     * the JD union open API router refuses a call whose app key or signature does not match.
     */
    private Reply jd(Req r) {
        JsonObject param;
        try {
            param = JsonParser.parseString(r.get("param_json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return jdAnswer(400, "param_json格式错误", null, null);
        }
        String method = r.get("method");
        if ("jd.union.open.goods.jingfen.query".equals(method)) {
            return goods(param.getAsJsonObject("goodsReq"));
        }
        if ("jd.union.open.promotion.common.get".equals(method)) {
            return promotion(param.getAsJsonObject("promotionCodeReq"));
        }
        return jdAnswer(404, "不支持的方法：" + method, null, null);
    }

    private static double number(JsonObject goods, String sortName) {
        JsonElement e;
        switch (sortName) {
            case "price": e = goods.getAsJsonObject("priceInfo").get("price"); break;
            case "inOrderCount30DaysSku": e = goods.get("inOrderCount30Days"); break;
            case "goodComments": e = goods.get("goodCommentsShare"); break;
            default: e = goods.get("comments"); break;
        }
        return e == null ? 0 : e.getAsDouble();
    }

    private Reply goods(JsonObject req) {
        if (req == null || !req.has("eliteId")) {
            return jdAnswer(400, "eliteId不能为空", null, null);
        }
        int eliteId = req.get("eliteId").getAsInt();
        String sortName = str(req, "sortName");
        if (!sortName.isEmpty() && !sortName.matches("price|inOrderCount30DaysSku|goodComments|comments")) {
            return jdAnswer(400, "不支持的排序字段：" + sortName, null, null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : srv.data("jd_goods").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement id : g.getAsJsonArray("eliteIds")) {
                if (id.getAsInt() == eliteId) {
                    found.add(g);
                    break;
                }
            }
        }
        if (!sortName.isEmpty()) {
            Comparator<JsonObject> byValue = Comparator.comparingDouble(g -> number(g, sortName));
            found.sort("desc".equals(str(req, "sort")) ? byValue.reversed() : byValue);
        }
        int index = req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 1;
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        JsonArray data = new JsonArray();
        for (JsonObject g : StubServer.page(found, index, size)) {
            JsonObject copy = g.deepCopy();
            copy.remove("eliteIds");
            data.add(copy);
        }
        return jdAnswer(200, "success", data, found.size());
    }

    private static String bare(String url) {
        return url.replaceFirst("^https?://", "");
    }

    private Reply promotion(JsonObject req) {
        String materialId = str(req, "materialId");
        if (materialId.isEmpty()) {
            return jdAnswer(400, "materialId不能为空", null, null);
        }
        boolean known = false;
        for (JsonElement e : srv.data("jd_goods").getAsJsonArray()) {
            known |= bare(str(e.getAsJsonObject(), "materialUrl")).equals(bare(materialId));
        }
        if (!known) {
            return jdAnswer(2001700, "商品不在推广中", null, null);
        }
        String coupon = str(req, "couponUrl");
        try {
            String url = "https://union-click.jd.example/jdc?d=" + URLEncoder.encode(bare(materialId), "UTF-8")
                    + (coupon.isEmpty() ? "" : "&coupon=" + URLEncoder.encode(coupon, "UTF-8"));
            JsonObject data = new JsonObject();
            data.addProperty("clickURL", url);
            return jdAnswer(200, "success", data, null);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
