/*
 * Shows one form for a home, a scene with no parent: empty for a new home, or filled from the
 * scene passed in the intent. The save menu checks name and description, then sends a create
 * request when no home was loaded and an update request otherwise. Each request shows a wait
 * dialog that its callbacks dismiss, and on success posts an EventSceneTree refresh and may store
 * the current home in Account. When editing, the goods switch may go off only after a check of the
 * scene tree for children with goods.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.AddScene;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.RecyclerChooseDialog;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.ViewUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Creates or edits a home: a top-level scene, which has no parent. It saves through the same scene
 * create and update requests as SceneAddActivity.
 */
public class HomeAddActivity extends BaseActivity {
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.switchGoods)
    Switch switchGoods;

    /**
     * The home to edit. Null means a new home, also when the caller asked for an edit of no home.
     */
    private Scene homeScene;

    /**
     * Both extras travel in the intent. The scene must be Serializable, since initViewsAndEvents
     * reads it back with getSerializableExtra. Passing isNewAdd false with a null scene still
     * opens the form for a new home.
     */
    public static void start(Activity context, boolean isNewAdd, Scene scene) {
        Intent intent = new Intent(context, HomeAddActivity.class);
        intent.putExtra("isNewAdd", isNewAdd);
        intent.putExtra("ParentScene", scene);
        context.startActivity(intent);
    }

    private boolean isNewAdd() {
        // New when the flag is true (also the default when the flag is missing) or when no scene
        // came with the intent. Example: start(this, false, null) gives false || true, so a new
        // home.
        return getIntent().getBooleanExtra("isNewAdd", true) || getIntent().getSerializableExtra("ParentScene") == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_add;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return isNewAdd() ? "新建家" : "查看/修改";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getMenuText() {
        return "保存";
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return v -> {
            // Both values are trimmed, so a name of only spaces counts as empty.
            String name = etName.getText().toString().trim();
            String description = etDescription.getText().toString().trim();
            // Checks run in order: empty name, slash in the name, then emoji in either field. Only
            // the first failure is shown, and nothing is sent.
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show("请输入名称");
                return;
            }
            if (name.contains("/")) {
                ToastUtils.show("名称不能包含斜杆");
                return;
            }
            if (StringUtils.isContainsEmoji(name) || StringUtils.isContainsEmoji(description)) {
                ToastUtils.show("不能输入特殊字符");
                return;
            }
            // The choice rests on homeScene as set by initViewsAndEvents, which follows isNewAdd:
            // null for a new home, the passed scene for an edit.
            if (homeScene == null) {
                addHome(name, description);
            } else {
                editHome(name, description);
            }
        };
    }

    @Override
    protected void initViewsAndEvents() {
        // Reads the scene only for an edit. For a new home the form keeps its layout defaults, and
        // no listener is attached to the switch.
        homeScene = isNewAdd() ? null : (Scene) getIntent().getSerializableExtra("ParentScene");
        if (homeScene == null) {
            return;
        }
        etName.setText(StringUtils.noNull(homeScene.getName()));
        ViewUtils.setEditTextToRight(etName);
        etDescription.setText(StringUtils.noNull(homeScene.getDescription()));
        // The switch is set before its listener is attached below, so filling in the stored value
        // runs no child check.
        switchGoods.setChecked(homeScene.isHasGoods());
        // A home goes to the recycle bin through RecyclerChooseDialog, which handles the home case.
        View btRecycler = findViewById(R.id.btRecycler);
        btRecycler.setVisibility(View.VISIBLE);
        btRecycler.setOnClickListener(v -> new RecyclerChooseDialog(this, homeScene).show());
        // A home has no parent, so goods may always be turned on; they may be turned off only if
        // no direct child has goods. The children are read from the scene tree, since callers
        // pass a copy without them.
        switchGoods.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Scene home = SceneTreeHelper.getInstance().getSceneDetails(homeScene.getSceneId());
            // A home missing from the tree, or one without children, lets the switch go off
            // unchecked.
            if (isChecked || home == null || home.getChildren() == null) {
                return;
            }
            for (Scene s : home.getChildren()) {
                if (s.isHasGoods()) {
                    ToastUtils.show("请将子类物品开关关闭");
                    // toggle() sets the switch back on and fires this listener again with
                    // isChecked true, which returns at once, so there is no loop.
                    switchGoods.toggle();
                    return;
                }
            }
        });
    }

    /**
     * 新增家
     */
    private void addHome(String name, String description) {
        Map<String, String> params = new HashMap<>();
        // A new home sends empty strings for parent, home, classifies, annexes and path. hasGoods
        // goes as the text true or false.
        params.put("parentId", "");
        params.put("homeId", "");
        params.put("name", name);
        params.put("description", description);
        params.put("classifyList", "");
        params.put("hasGoods", String.valueOf(switchGoods.isChecked()));
        params.put("sceneAnnexes", "");
        params.put("path", "");

        showWaitDialog();
        // The anonymous ResultCallback subclass fixes the reply type as AddScene, which the
        // callback reads from its generic superclass.
        OkHttp.getInstance().post("http://api.example/api/v1/user/scene/create", params, new ResultCallback<AddScene>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(AddScene model) {
                // The first home becomes the current one, which later scene requests send as
                // homeId.
                if (Account.getInstance().getHome() == null) {
                    Account.getInstance().setHome(new Scene(model.getSceneId(), name));
                }
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                dismissWaitDialog();
                ToastUtils.show("新建成功");
                finish();
            }
        });
    }

    /**
     * 编辑家. Classifies, annexes and path are sent back as they are.
     */
    private void editHome(String name, String description) {
        Map<String, String> params = new HashMap<>();
        // A home is its own home, so its scene id goes as both sceneId and homeId.
        params.put("sceneId", homeScene.getSceneId());
        params.put("homeId", homeScene.getSceneId());
        params.put("parentId", StringUtils.noNull(homeScene.getParentId()));
        params.put("name", name);
        params.put("description", description);
        params.put("classifyList", StringUtils.noNull(homeScene.getClassifyList()));
        params.put("hasGoods", String.valueOf(switchGoods.isChecked()));
        params.put("sceneAnnexes", StringUtils.noNull(homeScene.getSceneAnnexes()));
        params.put("path", StringUtils.noNull(homeScene.getPath()));

        showWaitDialog();
        OkHttp.getInstance().put("http://api.example/api/v1/user/scene/update", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Model model) {
                // The title shows the stored home's name, so a renamed current home is stored anew.
                Scene home = Account.getInstance().getHome();
                // Only the stored current home is rewritten; editing another home leaves Account
                // alone. The new Scene carries just the id and name.
                if (home != null && homeScene.getSceneId().equals(home.getSceneId())) {
                    Account.getInstance().setHome(new Scene(homeScene.getSceneId(), name));
                }
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                dismissWaitDialog();
                // finish runs in the tip dialog's callback, so the details refresh is posted and
                // the screen closes only after the success tip.
                Utils.showTipDialog(mContext, "修改成功", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, dialog -> {
                    EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                    finish();
                });
            }
        });
    }
}
