/*
 * Lets the user pick where in the scene tree to move the scene passed in as "ParentScene". On
 * start it requests the goods tree for the current user. When the reply arrives, it builds a tree
 * under a prompt root node. That tree comes from SceneTreeHelper's cached tree if the scene has no
 * goods, and from the server result otherwise. Tapping a node asks for confirmation, then
 * MoveScene sends source and destination ids and paths. On success it updates the red-tip markers,
 * posts tree and detail refresh events, and after 1.5 seconds closes activities through
 * ActivityManager.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.TreeNodeBinder;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;
import com.bratelio.user.utils.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class SceneMoveActivity extends BaseActivity {
    /**
     * The scene being moved; its id and path form the move source, and it is compared against
     * tapped targets.
     */
    private Scene parentScene;
    private TreeViewAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Sends the move as a PUT with five string parameters. Paths are slash-joined id chains built
     * in showDialog. Only the success path updates local state and leaves the screen.
     */
    private void MoveScene(String moveSceneId, String movePath, String toSceneId, String toPath,String toHomeId) {
        Map<String, String> map = new HashMap<>();
        map.put("moveSceneId", moveSceneId);
        map.put("movePath", movePath);
        map.put("toSceneId", toSceneId);
        map.put("toPath", toPath);
        map.put("toHomeId", toHomeId);

        showWaitDialog();
        OkHttp.getInstance().put("http://app.example/api/v1/user/scene/move", map, new ResultCallback<Model>() {
            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Model result) {
                RedTipsClassify.getInstance().setIncludeSceneId(parentScene.getSceneId());
                // The stored temp-station scene id, cast to String, which is used to tell whether
                // the destination lies inside the temp station.
                String temStationSceneId= (String) TasksUtils.getDataFromSp("TempStation");
                KLog.d("移动场景 moveSceneId: s%, temStationSceneId: s%, path: s%",toHomeId,temStationSceneId,toPath);
                //移动终点在暂存场景下，并且当前不是暂存场景，标该场景为新
                if(!StringUtils.isEmpty(toPath)&&toPath.contains(temStationSceneId)&&!(SceneTreeHelper.getInstance().isOpenTempStation())){
                    RedTipsTempStation.getInstance().putData(moveSceneId,toPath+ "/"+moveSceneId);
                }
                //如果当前是暂存场景 移动场景后该场景移除 清除小红点以及其子孙小红点,刷新当前页面视图
                if(SceneTreeHelper.getInstance().isOpenTempStation()){
                    String key= RedTipsTempStation.getInstance().getPathContainsIdKey(moveSceneId);
                    if(!StringUtils.isEmpty(key)) {
                        RedTipsTempStation.getInstance().removeKey(key);
                        EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                    }
                }

                // The tree refresh is posted on every successful move, regardless of the red-tip
                // branches above.
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                // The wait dialog stays up through the 1500 ms delay and closes only inside this
                // task. After that, finishActivity is called three times in a row.
                Tasks.postDelayed(() -> {
                    dismissWaitDialog();
                    ToastUtils.show("移动成功");
                    SceneRemindHelper.getInstance().moveSceneRefreshReminds(mContext);
                    ActivityManager.getAppManager().finishActivity();
                    ActivityManager.getAppManager().finishActivity();
                    ActivityManager.getAppManager().finishActivity();
                }, 1500);
            }

        });
    }

    /**
     * Sends the logged-in user's id. On success the list is reordered by sortTempToLast before the
     * tree is drawn.
     */
    private void getModuleGoodsTree() {
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", Account.getInstance().getUserId());
        OkHttp.getInstance().get("http://app.example/api/v1/user/scene/goods/tree", map,
                new ResultCallback<List<Scene>>() {
                    @Override
                    public void onFailure(String message) {
                        dismissWaitDialog();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess(List<Scene> result) {
                        dismissWaitDialog();
                        showTreeNode(sortTempToLast(result));
                    }
                });
    }

    /**
     * Adds each scene as a child of parent, depth-first and in list order, recursing into non-null
     * children. Example: [A(children [B]), C] gives parent→A, parent→C, then A→B. It returns null
     * for a null or empty list and parent otherwise; showTreeNode ignores the return value.
     */
    private TreeNode<Scene> setTreeNode(TreeNode<Scene> parent, List<Scene> list) {
        if (list == null || list.size() == 0) {
            return null;
        } else {
            for (Scene scene : list) {
                TreeNode<Scene> node=new TreeNode<>(scene);
                parent.addChild(node);
                if (scene.getChildren() != null) {
                    setTreeNode(node,scene.getChildren());
                }
            }
        }
        return parent;
    }

    private void showDialog( Scene scene) {
        // Taps on scenes without an id are ignored.
        if (this.parentScene == null || scene == null || scene.getSceneId() == null) {
            return;
        }
        // Moving a scene onto itself is refused with a toast instead of a dialog.
        if (this.parentScene.getSceneId().equals(scene.getSceneId())) {
            ToastUtils.show("目标场景与当前场景一致");
            return;
        }
        DialogUtil.showDialog(mContext, "是否移动到" + scene.getName() + "？",
                new OnDialogClickListener() {
                    @Override
                    public void onCancel() { }

                    @Override
                    public void onConfirm() {
                        String moveSceneId = parentScene.getSceneId();
                        // A path is the scene's own path plus "/" plus its id, with a null path
                        // taken as "". Example: path "/A" and id "B" give "/A/B"; a null path with
                        // id "B" gives "/B".
                        String movePath = (parentScene.getPath()==null?"":parentScene.getPath()) + "/" + parentScene.getSceneId();
                        String toSceneId=scene.getSceneId();
                        String toPath=(scene.getPath() != null ? scene.getPath() : "") + "/" + scene.getSceneId();
                        String toHomeId =scene.getHomeId();
                        MoveScene(moveSceneId, movePath,toSceneId, toPath, toHomeId);
                    }
                });
    }
    private void showTreeNode(List<Scene> result ) {
        List<TreeNode> nodes = new ArrayList<>();
        // The prompt node is the single top-level entry and is expanded at once, so the first real
        // level is visible.
        TreeNode root = new TreeNode<>(new Scene("请选择移动位置："));
        root.expand();
        nodes.add(root);
        List<Scene> myTreeList;
        // Scenes without goods use the cached tree, reordered in place by sortTempToLast; only
        // scenes with goods use the server result passed in.
        if(!parentScene.isHasGoods()){
            myTreeList=SceneTreeHelper.getInstance().getSceneTree();
            sortTempToLast(myTreeList);
        }else{
            myTreeList=result;
        }
        setTreeNode(root,myTreeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps on a node go to showDialog with that node's Scene.
        TreeNodeBinder treeViewBinder=new TreeNodeBinder(dirNode -> showDialog((Scene) dirNode.getContent()));
        adapter = new TreeViewAdapter(nodes, Arrays.asList(treeViewBinder));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {
                // Only non-leaf nodes animate their arrow. Returning false leaves the expand and
                // collapse handling to the adapter.
                if (!treeNode.isLeaf()) {
                    //更新箭头的方向
                    onToggle(!treeNode.isExpand(), viewHolder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) holder;
                ImageView arrow = dirViewHolder.getIvArrow();
                // Rotates relative to the current angle, +90 on expand and -90 on collapse, so the
                // arrow tracks each toggle.
                int rotateDegree = isExpand ? 90 : -90;
                arrow.animate().rotationBy(rotateDegree)
                        .start();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the first top-level scene with a non-empty parent id and swaps it with the last
     * element, in place. Only that first match moves. Example: [A, T, B], where T has a parent id,
     * becomes [A, B, T]. A null or empty list is returned unchanged, and the same list object is
     * always returned.
     */
    private List<Scene> sortTempToLast(List<Scene> sceneTree){
        if(sceneTree ==null ||sceneTree.isEmpty())return sceneTree;
        int size =sceneTree.size();
        for (int i = 0; i <size ; i++) {
            if(!StringUtils.isEmpty(sceneTree.get(i).getParentId())){
                Collections.swap(sceneTree,i,--size);
                return sceneTree;
            }
        }
        return sceneTree;
    }

    public static void start(Activity activity, Scene scene) {
        Intent intent = new Intent(activity, SceneMoveActivity.class);
        // The Scene travels as a Serializable under "ParentScene", the key read back in
        // initViewsAndEvents.
        intent.putExtra("ParentScene", scene);
        activity.startActivity(intent);
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_move;
    }

    @Override
    protected String getTitleName() {
        return "移动场景";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        parentScene = (Scene) getIntent().getSerializableExtra("ParentScene");
        // Without a scene no request is made and the list stays empty.
        if (parentScene == null) {
            return;
        }
        getModuleGoodsTree();
    }

}
