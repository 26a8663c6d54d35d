/*
 * Lets the user pick categories from a two-level list loaded from the server, and posts the picks
 * on the event bus when the menu button is tapped. Categories chosen earlier arrive through the
 * start intent and are merged into each fetched list by UIHelper. The current selection and the
 * expanded sections are read from the old list before each reload, so they survive refreshes. Each
 * section ends with a placeholder item that opens the add dialog. Long-pressing an item with a
 * user id offers edit, sort or delete, and every successful change reloads the list.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.ClassifyItemClickListener;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventClassify;
import com.bratelio.user.entity.eventbus.EventClassifySelected;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.TransferRefresh;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.adapter.expandable.ClassifyChooseHelper;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.ClassifyIconDialog;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择分类
 */
public class ClassifyChooseActivity extends BaseActivity implements ClassifyItemClickListener {

    // 样式
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    // recyclerView
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;

    // 分类数据
    List<Classify> classifies;
    // 已选择项
    List<Classify> selectedClassifies;
    // 帮助类
    ClassifyChooseHelper classifyChooseHelper;
    // 展开的项
    List<String> expandClassifyIds;

    /**
     * The list goes in as a Serializable extra, so it must be a serializable List implementation;
     * initViewsAndEvents reads it back under the same key.
     */
    public static void start(Activity activity, List<Classify> list) {
        Intent intent = new Intent(activity, ClassifyChooseActivity.class);
        intent.putExtra("SelectedClassifies", (Serializable) list);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_choose;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "选择分类";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected void initViewsAndEvents() {
        // A missing extra becomes an empty list, so selectedClassifies is never null once setup
        // finishes.
        selectedClassifies = (List<Classify>) getIntent().getSerializableExtra("SelectedClassifies");
        if(selectedClassifies == null){
            selectedClassifies = new ArrayList<>();
        }
        KLog.json(JsonUtils.toJson(selectedClassifies));

        // 初始化列表
        initExpandableList();
        // 获取数据
        showWaitDialog();
        // The wait dialog shown just before is dismissed in both callbacks of getClassifyList.
        getClassifyList();
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        // The selection is computed from classifies at tap time; if the list has not loaded yet or
        // is empty, the event carries null.
        return view -> {
            // 选中的节点
            EventBus.getDefault().post(new EventClassifySelected().setClassifies(getSelectedClassifyList(classifies)));
            finish();
        };
    }

    @Override
    protected String getMenuText() {
        return "确定";
    }

    /**
     * 获取选中节点
     */
    private List<Classify> getSelectedClassifyList(List<Classify> classifies) {
        // No data yields null rather than an empty list.
        if (classifies == null || classifies.isEmpty()) {
            return null;
        }
        // Walks top-level items and their direct children only, adding selected ones in order, a
        // parent before its children; for parent A selected with children A1 selected and A2 not,
        // the result is [A, A1].
        List<Classify> selectList = new ArrayList<>();
        for (Classify classify : classifies) {
            List<Classify> childList = classify.getChildren();
            if (classify.getSelected()) {
                // The sort id and user id are reset on the objects in the shared tree itself, not
                // on copies.
                classify.setSortId(0);
                classify.setUserId(null);
                selectList.add(classify);
            }
            if (childList != null && !childList.isEmpty()) {
                for (Classify childClassify : childList) {
                    if (childClassify.getSelected()) {
                        childClassify.setSortId(0);
                        childClassify.setUserId(null);
                        selectList.add(childClassify);
                    }
                }
            }
            // Every parent loses its children after the scan, so classifies is flattened by this
            // call; getClassifyList replaces classifies right after using it.
            classify.setChildren(null);
        }
        return selectList;
    }

    /**
     * 初始化扩展列表
     */
    private void initExpandableList() {
        // 分类列表数据帮助类
        classifyChooseHelper = new ClassifyChooseHelper(this, mRecyclerView, this, 6);
    }

    @Override
    public void onSectionClick(Classify classify) {

    }

    @Override
    public void onSectionLongClick(Classify classify) {

    }

    /**
     * The placeholder item built in setSectionList has no classify id, so tapping it opens the add
     * dialog under its parent; taps on items with an id do nothing here.
     */
    @Override
    public void onItemClick(Classify classify) {
        if (StringUtils.isEmpty(classify.getClassifyId())) {
            // getClassify returns null when the parent id is not among the top-level items.
            showAddDialog(getClassify(classify.getParentId()));
        }
    }

    @Override
    public void onItemLongClick(Classify classify) {
        // Items without a user id are treated as built-in, so the edit, sort and delete menu never
        // opens for them.
        if (StringUtils.isEmpty(classify.getUserId())) {
            ToastUtils.show("无法操作官方分类");
            return;
        }
        showHandlerDialog(classify);
    }

    /**
     * 设置节点数据
     */
    private void setSectionList(List<Classify> classifyList) {
        // A null or empty response leaves the current sections on screen, because clearData is
        // skipped.
        if (classifyList == null || classifyList.isEmpty()) {
            return;
        }
        classifyChooseHelper.clearData();
        for (Classify classify : classifyList) {
            List<Classify> classifys = new ArrayList<>();
            // Each parent must have a non-null children list here; addAll requires it.
            classifys.addAll(classify.getChildren());
            // 添加一个新增项
            Classify newClassify = new Classify();
            // The placeholder gets a name and the parent id but no classify id, and that empty id
            // is what onItemClick checks.
            newClassify.setName("新增");
            newClassify.setParentId(classify.getClassifyId());
            classifys.add(newClassify);
            // 保持节点之前的展开状态
            if (expandClassifyIds != null && !expandClassifyIds.isEmpty()) {
                classify.setExpanded(expandClassifyIds.contains(classify.getClassifyId()));
            }
            classifyChooseHelper.addSection(classify, classifys);
        }
        classifyChooseHelper.notifyDataSetChanged();
    }

    /**
     * 获取展开的列表节点
     */
    private List<String> getExpandClassifyIds(List<Classify> classifyList) {
        if (classifyList == null || classifyList.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (Classify classify : classifyList) {
            if (classify.getExpanded()) {
                ids.add(classify.getClassifyId());
            }
        }
        return ids;
    }

    /**
     * 获取节点
     */
    private Classify getClassify(String classifyId) {
        // Only top-level items are searched, and each must have a non-null classify id for the
        // equals call.
        if (classifies == null || classifies.isEmpty()) {
            return null;
        }
        for (Classify classify : classifies) {
            if (classify.getClassifyId().equals(classifyId)) {
                return classify;
            }
        }
        return null;
    }

    /**
     * 删除分类
     */
    private void deleteClassify(String classifyId) {
        ((BaseActivity) mContext).showWaitDialog("删除中...");
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        // On success the list is reloaded and refresh flags for the scene tree and the category
        // list are posted on the event bus.
        OkHttp.getInstance().delete("http://api.example/api/v1/classify/delete", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String errMessage) {
                ToastUtils.show(errMessage);
                ((BaseActivity) mContext).dismissWaitDialog();
            }

            @Override
            public void onSuccess(Model model) {
                ToastUtils.show("删除成功!");
                ((BaseActivity) mContext).dismissWaitDialog();
                getClassifyList();
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                EventBus.getDefault().post(new EventClassify().setRefreshClassify(true));
            }
        });
    }

    /**
     * 获取分类列表
     */
    private void getClassifyList() {
        Map<String, String> params = new HashMap<>();
        params.put("classifyType", "1");
        OkHttp.getInstance().get("http://api.example/api/v1/classify/list", params, new ResultCallback<List<Classify>>() {
            @Override
            public void onFailure(String errMessage) {
                dismissWaitDialog();
                ToastUtils.show(errMessage);
            }

            @Override
            public void onSuccess(List<Classify> classifyBasicModels) {
                // The order matters: expanded ids and the selection must be read from the old
                // classifies before it is replaced. Reading the selection also flattens the old
                // tree. On the first load classifies is null, so the selection from the intent is
                // kept. The new list is then rebuilt from the server data with that selection.
                dismissWaitDialog();
                // 记录当前展开的分类
                expandClassifyIds = getExpandClassifyIds(classifies);
                // 记录当前选中的分类
                if (classifies != null) selectedClassifies = getSelectedClassifyList(classifies);
                // 设置新的数据
                classifies = UIHelper.listToMap(UIHelper.setSelectedClassify(classifyBasicModels, selectedClassifies));
                setSectionList(classifies);
            }
        });
    }

    @Override
    public void onResume() {
        // The flag is set elsewhere, for example by ClassifySortActivity after a sort succeeds. It
        // is cleared before reloading, so each set flag triggers one reload.
        if (TransferRefresh.getInstance().isRefreshClassify()) {
            TransferRefresh.getInstance().setRefreshClassify(false);
            showWaitDialog();
            getClassifyList();
        }
        super.onResume();
    }

    /**
     * 显示添加对话框
     */
    private void showAddDialog(Classify parentClassify) {
        // The list reloads only when the dialog reports success; a cancelled or failed add leaves
        // it unchanged.
        new ClassifyIconDialog(mContext, true, parentClassify, success -> {
            if (success) {
                getClassifyList();
            }
        }).show();
    }

    /**
     * 显示编辑对话框
     */
    private void showEditDialog(Classify classify) {
        KLog.d(JsonUtils.toJson(classify));
        new ClassifyIconDialog(mContext, false, classify, success -> {
            if (success) {
                getClassifyList();
            }
        }).show();
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(Classify classify) {
        DialogUtil.showDialog(mContext, "是否删除" + classify.getName() + "分类？", new OnDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                deleteClassify(classify.getClassifyId());
            }
        });
    }

    /**
     * 显示操作对话框
     */
    private void showHandlerDialog(Classify classify) {
        // The tapped item's index selects the case below, so the order of this array and the
        // switch cases must match.
        final String[] items = new String[]{"修改", "排序", "删除"};
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(mContext);
        builder.addItems(items, (dialog1, which) -> {
            dialog1.dismiss();
            switch (which) {
                case 0:// 修改
                    showEditDialog(classify);
                    break;
                case 1:// 排序
                    // Sorting works on siblings under a parent, so the option does nothing for
                    // items without a parent id.
                    if (!StringUtils.isEmpty(classify.getParentId())) {
                        ClassifySortActivity.start(mContext, classify.getParentId());
                    }
                    break;
                case 2:// 删除
                    showDeleteDialog(classify);
                    break;
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }
}
