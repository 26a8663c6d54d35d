package com.bratelio.user.ui.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.TreeNodeBinder;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeNode;

public class ModuleTreeActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private TreeViewAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_tree;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getTitleName() {
        return "我的模块树";
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        getModuleGoodsTree();
    }

    private void getModuleGoodsTree(){
        showWaitDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userId", Account.getInstance().getUserId());
        OkHttp.getInstance().get("http://app.example/api/v1/user/scene/goods/tree", map, new ResultCallback<List<Scene>>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(List<Scene> result) {
                dismissWaitDialog();
                showTreeNode(result);
            }
        });
    }

    /**
     * 递归构建树
     * @param nodeScene 节点
     * @param sceneList 子节点列表
     */
    private TreeNode<Scene> setTreeNode(TreeNode<Scene> nodeScene,List<Scene> sceneList){
        if(sceneList == null || sceneList.size() == 0) return null;
        for (Scene scene : sceneList){
            TreeNode<Scene> childNodeScene = new TreeNode<>(scene);
            nodeScene.addChild(childNodeScene);
            if (scene.getChildren() != null){
                setTreeNode(childNodeScene,scene.getChildren());
            }
        }
        return nodeScene;
    }

    /**
     * 展示树形结构图
     * @param moduleGoodsTrees 模块物品树
     */
    private void showTreeNode(List<Scene> moduleGoodsTrees){
        //场景
        List<TreeNode> list = new ArrayList<>();
        TreeNode<Scene> root = new TreeNode<>(new Scene("所有场景树"));
        list.add(root);
        setTreeNode(root,SceneTreeHelper.getInstance().getSceneTree());
        //物品
        if (moduleGoodsTrees != null && !moduleGoodsTrees.isEmpty()){
            TreeNode<Scene> rootGoods = new TreeNode<>(new Scene("所有物品树"));
            list.add(rootGoods);
            setTreeNode(rootGoods,moduleGoodsTrees);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(
                list, Arrays.asList(new TreeNodeBinder(null)));
        // 设置节点点击事件
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                TreeNodeBinder.ViewHolder dirViewHolder = (TreeNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree).start();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
