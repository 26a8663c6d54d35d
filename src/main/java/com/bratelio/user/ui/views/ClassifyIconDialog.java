/*
 * Shows a dialog for creating or editing a category: a name field, a six-column grid of icons from
 * the server, and a preview of the chosen icon. In add mode parentClassify is the optional parent
 * of the new category. In edit mode it is the category being edited and must be non-null. Confirm
 * checks that a name and an icon are present, dismisses the dialog, then sends a create (POST) or
 * update (PUT) request whose outcome reaches the callback as true or false. The context must be a
 * BaseActivity, since both requests show and hide its wait dialog.
 */
package com.bratelio.user.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyIcon;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyIconDialog extends Dialog {

    private Context mContext;
    /**
     * true selects create, false selects edit; it decides the title, the starting field values and
     * which request confirm sends.
     */
    private boolean isAddClassify;
    /**
     * In edit mode this is the edited category itself: its name fills the field and its id is the
     * one updated.
     */
    private Classify parentClassify;
    private Callback<Boolean> callback;
    private RecyclerViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<ClassifyIcon, BaseViewHolder> mCommonAdapter;
    private TextView tvSelectIcon;
    private ImageView ivSelectIcon;
    /**
     * Icon path relative to the resource host, set by an icon tap or, in edit mode, from the
     * existing icon; confirm stops while it is empty.
     */
    private String selectIconUrl;

    public ClassifyIconDialog(Context context, boolean isAddClassify, Classify parentClassify, Callback<Boolean> callback) {
        super(context);
        this.mContext = context;
        this.parentClassify = parentClassify;
        this.isAddClassify = isAddClassify;
        this.callback = callback;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void getClassifyIconList() {
        // The icon list takes no query parameters, so null is passed as the map.
        OkHttp.getInstance().get("http://app.example/api/v1/classifyicon/list", null, new ResultCallback<List<ClassifyIcon>>() {
            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(List<ClassifyIcon> classifyIconList) {
                // The list goes to the helper as it arrives, with no early return, so an empty
                // result reaches the helper too.
                mRecyclerViewHelper.onLoadComplete();
                mRecyclerViewHelper.onLoadData("暂无分类图标", 1, classifyIconList);
            }
        });
    }

    private BaseQuickAdapter<ClassifyIcon, BaseViewHolder> getCommonAdapter(List<ClassifyIcon> datas) {
        return new BaseQuickAdapter<ClassifyIcon, BaseViewHolder>(R.layout.fragment_classify_icon_dialog_list_item, datas) {
            @Override
            public void convert(BaseViewHolder helper, ClassifyIcon item) {
                ImageView ivIcon = helper.getView(R.id.ivIcon);
                ImageProxy.getInstance().loadListOriginal(mContext, ivIcon,
                        "http://res.example/" + item.getUrl(), 0);
                // The listener is set in convert, so each rebind replaces it with one for the item
                // now shown, and the last tapped icon wins.
                ivIcon.setOnClickListener(view -> {
                    selectIconUrl = item.getUrl();
                    // On a pick, the label switches to its chosen-icon text and the preview loads
                    // the same path as the tapped cell.
                    tvSelectIcon.setText("已选择图标：");
                    ImageProxy.getInstance().loadOnceOriginal(mContext, ivSelectIcon,
                            "http://res.example/" + item.getUrl(), 0);
                });
            }
        };
    }

    private void setClassifyIconList() {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerViewHelper.init(mContext)
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new GridLayoutManager(mContext, 6))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setComplete();
        getClassifyIconList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_classify_icon_dialog);
        // Touching outside does not close this dialog, so typed input is dropped only through the
        // cancel button.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvSelectIcon = findViewById(R.id.tvSelectIcon);
        ivSelectIcon = findViewById(R.id.ivSelectIcon);
        TextView tvCancle = findViewById(R.id.tvCancle);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        EditText etName = findViewById(R.id.etName);
        if (isAddClassify) {
            tvTitle.setText("新增分类");
        } else {
            tvTitle.setText("编辑分类");
            // In edit mode the field, label and preview start from the existing category, so
            // confirming without a new pick keeps its current icon.
            etName.setText(parentClassify.getName());
            ViewUtils.setEditTextToRight(etName);
            tvSelectIcon.setText("已选择图标：");
            selectIconUrl = parentClassify.getIcon();
            ImageProxy.getInstance().loadOnceOriginal(mContext, ivSelectIcon,
                    "http://res.example/" + selectIconUrl, 0);
        }
        tvCancle.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            // The name is trimmed, so input made only of spaces counts as empty and brings up the
            // name prompt.
            String name = etName.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show("请输入分类名称");
                return;
            }
            if (StringUtils.isEmpty(selectIconUrl)) {
                ToastUtils.show("请选择分类图标");
                return;
            }
            // The dialog closes before the request is sent; the outcome shows up only as a toast
            // and through the callback.
            dismiss();
            if (isAddClassify) {
                if (parentClassify == null) {
                    // A new top-level category: secondName equals name and parentId is sent as an
                    // empty string.
                    addClassify(name, name, "", selectIconUrl);
                } else {
                    // A child's secondName joins the parent's name and its own, so parent "Food"
                    // and name "Fruit" give "Food/Fruit".
                    addClassify(name, parentClassify.getName() + "/" + name,
                            parentClassify.getClassifyId(), selectIconUrl);
                }
            } else {
                String secondName;
                // An edited category with no parentId is top-level, so its secondName is just the
                // new name.
                if (StringUtils.isEmpty(parentClassify.getParentId())) {
                    secondName = name;
                } else {
                    String oldSecondName = parentClassify.getSecondName();
                    // A child keeps the text before the first "/" of its old secondName and swaps
                    // in the new name: "Food/Fruit" renamed to "Berries" becomes "Food/Berries".
                    secondName = oldSecondName.substring(0, oldSecondName.indexOf("/")) + "/" + name;
                }
                // The existing parentId is sent back unchanged, so an edit never moves a category
                // under another parent.
                updateClassify(parentClassify.getClassifyId(), name, secondName, parentClassify.getParentId(), selectIconUrl);
            }
        });
        setClassifyIconList();
    }

    private void addClassify(String name, String secondName, String parentId, String icon) {
        ((BaseActivity) mContext).showWaitDialog("新建中...");
        // The wait dialog shown just before this stays up until one of the two callbacks below
        // hides it.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("secondName", secondName);
        params.put("parentId", parentId);
        params.put("icon", icon);
        OkHttp.getInstance().post("http://app.example/api/v1/classify/create", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                // Both outcomes hide the wait dialog before reporting, so the caller's callback
                // runs with it gone.
                ToastUtils.show(msg);
                ((BaseActivity) mContext).dismissWaitDialog();
                callback.onCallback(false);
            }

            @Override
            public void onSuccess(Model model) {
                ToastUtils.show("新增成功!");
                ((BaseActivity) mContext).dismissWaitDialog();
                callback.onCallback(true);
            }
        });
    }

    private void updateClassify(String classifyId, String name, String secondName, String parentId, String icon) {
        ((BaseActivity) mContext).showWaitDialog("修改中...");
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", classifyId);
        params.put("name", name);
        params.put("secondName", secondName);
        params.put("parentId", parentId);
        params.put("icon", icon);
        // The update goes out as PUT, with classifyId in the parameters to identify the category.
        OkHttp.getInstance().put("http://app.example/api/v1/classify/update", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
                ((BaseActivity) mContext).dismissWaitDialog();
                callback.onCallback(false);
            }

            @Override
            public void onSuccess(Model model) {
                ToastUtils.show("修改成功!");
                ((BaseActivity) mContext).dismissWaitDialog();
                callback.onCallback(true);
            }
        });
    }
}
