/*
 * Shows a dialog, centered and as wide as the screen, with a six-column grid of the child
 * categories under one parent, fetched from the server when the dialog is created. onCreate sets
 * the layout, then setClassifyIconList builds the adapter and RecyclerViewHelper, then
 * getClassifyList requests the children. On success it puts two entries that point at the parent
 * before them and hands the list to the helper. Tapping a cell dismisses the dialog and passes the
 * tapped Classify to the callback. The parent given to the constructor must be non-null, since
 * both the request and the adapter read its id.
 */
package com.bratelio.user.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyFilterDialog extends Dialog {

    private Context mContext;
    private Classify parent; // 一级分类
    /**
     * Receives the tapped entry once per tap, after the dialog has already been dismissed.
     */
    private Callback<Classify> callback;
    private RecyclerViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Classify, BaseViewHolder> mCommonAdapter;

    public ClassifyFilterDialog(Context context, Classify parentClassify, Callback<Classify> callback) {
        super(context);
        this.mContext = context;
        this.parent = parentClassify;
        this.callback = callback;
        // The window attributes are set here, before onCreate, so the dialog fills the screen
        // width and stays centered.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void getClassifyList() {
        Map<String, String> params = new HashMap<>();
        // classifyType is always sent as the fixed value "4"; parentId limits the result to this
        // parent's children.
        params.put("classifyType", "4");
        params.put("parentId", parent.getClassifyId());
        OkHttp.getInstance().get("http://app.example/api/v1/classify/list", params, new ResultCallback<List<Classify>>() {
            @Override
            public void onFailure(String msg) {
                // A failure only shows the server message, so the grid keeps its current data,
                // which after onCreate is empty.
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(List<Classify> classifyList) {
                // A null or empty result returns before onLoadComplete, so the two parent entries
                // appear only when at least one child exists.
                if (classifyList == null || classifyList.isEmpty()) {
                    return;
                }
                // Position 0 is a synthetic "全部" entry that reuses the parent's id, so picking it
                // returns the parent id. Position 1 is a renamed copy of the parent (its id and
                // icon), so the caller's object keeps its names.
                Classify classify = new Classify();
                classify.setName("全部");
                classify.setSecondName("全部");
                classify.setClassifyId(parent.getClassifyId());
                classifyList.add(0, classify);
                Classify first = new Classify();
                first.setName("一级分类");
                first.setSecondName("一级分类");
                first.setClassifyId(parent.getClassifyId());
                first.setIcon(parent.getIcon());
                classifyList.add(1, first);
                mRecyclerViewHelper.onLoadComplete();
                // The helper gets the list with the two added entries, so three children give five
                // cells.
                mRecyclerViewHelper.onLoadData("暂无分类图标", 1, classifyList);
            }
        });
    }

    private BaseQuickAdapter<Classify, BaseViewHolder> getCommonAdapter(List<Classify> datas) {
        return new BaseQuickAdapter<Classify, BaseViewHolder>(R.layout.fragment_classify_filter_dialog_item, datas) {
            @Override
            public void convert(BaseViewHolder helper, Classify item) {
                ImageView ivChildIcon = helper.getView(R.id.ivChildIcon);
                // Both added entries carry the parent's id, so they get icon_all as placeholder
                // while real children get icon_img_load; with parent id "7", a child with id "12"
                // shows icon_img_load.
                ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon,
                        "http://res.example/" + item.getIcon(), item.getClassifyId().equals(parent.getClassifyId()) ? R.mipmap.icon_all : R.mipmap.icon_img_load);
                helper.setText(R.id.tvChildName, StringUtils.noNull(item.getName()));
                // Only the rlItem child is registered, so taps reach the item-child listener set
                // in setClassifyIconList.
                helper.addOnClickListener(R.id.rlItem);
            }
        };
    }

    private void setClassifyIconList() {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        // The adapter starts empty and is filled later through the helper, so it must exist before
        // getClassifyList runs.
        mRecyclerViewHelper = RecyclerViewHelper.init(mContext)
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new GridLayoutManager(mContext, 6))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnItemChildClickListener((adapter, view, position) -> {
                    // The dialog closes before the callback runs; position indexes the adapter's
                    // data, so position 0 returns the "全部" entry.
                    dismiss();
                    callback.onCallback(mCommonAdapter.getItem(position));
                })
                .setComplete();
        getClassifyList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to come before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_classify_filter_dialog);
        setCanceledOnTouchOutside(true);
        // Must run after setContentView, because it looks up swipe_target in the content view.
        setClassifyIconList();
    }
}
