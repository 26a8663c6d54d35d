/*
 * Creates a new scene under a parent scene or shows and edits an existing one, chosen by the
 * "isNewAdd" extra. In add mode parentScene is the parent; in edit mode it is the scene being
 * edited, since its own id, parentId and path are sent. The Save menu checks the name, description
 * and classify JSON, then posts a create or puts an update built from the form, the goods switch,
 * the annex list and the classify selection. After a save succeeds, refresh events go out on
 * EventBus and the optional calendar remind is added, updated or deleted before the screen closes.
 * Photo annexes go through TakePhoto and are uploaded. Classify and annex choices made on other
 * screens arrive through EventBus subscriptions.
 */
package com.bratelio.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventClassify;
import com.bratelio.user.entity.eventbus.EventClassifySelected;
import com.bratelio.user.entity.eventbus.EventSceneAnnex;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.AddScene;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.Remind;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.entity.model.UploadFile;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.RedTipsRecycler;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneRemindHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.CalendarRemindDialog;
import com.bratelio.user.ui.views.ClassifyListView;
import com.bratelio.user.ui.views.RecyclerChooseDialog;
import com.bratelio.user.ui.views.SceneAnnexView;
import com.bratelio.user.ui.views.TipsPopup;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.log.KLog;
import com.bratelio.user.utils.tasks.Tasks;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the TakePhoto result listener and as the permission hook that TakePhoto's invocation
 * handler calls before each pick.
 */
public class SceneAddActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Created lazily by getTakePhoto; always read through that method so the permission-checking
     * proxy is used.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a TakePhoto permission check answers WAIT, so onRequestPermissionsResult can
     * resume the pending pick.
     */
    private InvokeParam invokeParam;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.switchGoods)
    Switch switchGoods;
    @BindView(R.id.switchRemind)
    Switch switchRemind;
    @BindView(R.id.llInclude)
    LinearLayout llInclude;
    @BindView(R.id.btInclude)
    Button btInclude;
    @BindView(R.id.llMoveRecycler)
    LinearLayout llMoveRecycler;
    @BindView(R.id.flAnnex)
    FlexboxLayout flAnnex;
    @BindView(R.id.llClassifyList)
    LinearLayout llClassifyList;

    @BindView(R.id.rlShowRemind)
    RelativeLayout rlShowRemind;
    @BindView(R.id.tvRemind)
    TextView tvRemind;
    @BindView(R.id.tvRemindEdit)
    TextView tvRemindEdit;

    private boolean isNewAdd; //新增还是修改，如果是修改，则parentScene为被修改的对象
    private Scene parentScene;
    private ClassifyListView classifyView;
    private TipsPopup tipsPopup;
    private TipsPopup tipsGoodsPopup;
    private Remind remind;  //提醒

    /**
     * Set just before setRemindData switches the remind on from code, so the switch listener skips
     * opening the dialog for that one change; the listener then clears it.
     */
    private boolean firstComing;
    private boolean editRemind = false;  //是否已存在提醒，用于判断是调用 addRemind 还是 updateRemind

    private SceneAnnexView sceneAnnexView;
    private RecyclerChooseDialog recyclerChooseDialog;

    /**
     * The extra keys must match those read in getTitleName and initViewsAndEvents; the scene is
     * read back with getSerializableExtra.
     */
    public static void start(Activity context, boolean isNewAdd, Scene scene) {
        Intent intent = new Intent(context, SceneAddActivity.class);
        intent.putExtra("isNewAdd", isNewAdd);
        intent.putExtra("ParentScene", scene);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_add;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        // Checks run in order: empty name, slash, emoji, classify size. The first failure shows a
        // toast and returns, so no request is sent.
        return v -> {
            String name = etName.getText().toString().trim();
            String description = etDescription.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show("请输入场景名称");
                return;
            }

            // Scene paths in this class are joined with "/", as in the remove call, so a slash in
            // a name is refused.
            if (name.contains("/")) {
                ToastUtils.show("名称不能包含斜杆");
                return;
            }

            if (StringUtils.isContainsEmoji(name) || StringUtils.isContainsEmoji(description)) {
                ToastUtils.show("不能输入特殊字符");
                return;
            }

            // Without a scene no classify view was made; the save ends below at "参数错误".
            String classifyString = classifyView == null ? "" : classifyView.createSelectedClassifyJsonString();
            // The limit is on the JSON string length: a 1199-character string passes and a
            // 1200-character string is refused.
            if (classifyString.length() >= 1200) {
                ToastUtils.show("选择的分类过多");
                return;
            }

            // A new scene uses parentScene's id as its parentId and takes the path from
            // ScenePathHelper's stack. An edit sends parentScene's own id, parentId and stored
            // path.
            if (parentScene != null) {
                if (isNewAdd) {
                    AddScene(parentScene.getSceneId(), name, description,
                            classifyString, ScenePathHelper.getInstance().getStackPath());    //新增
                } else {
                    EditScene(parentScene.getSceneId(), parentScene.getParentId(), name,
                            description, classifyString, parentScene.getPath());         //修改
                }
            } else {
                ToastUtils.show("参数错误");
            }
        };
    }

    @Override
    protected String getMenuText() {
        return "保存";
    }

    @Override
    protected String getTitleName() {
        // Read from the intent: the title bar is built before initViewsAndEvents sets isNewAdd.
        return getIntent().getBooleanExtra("isNewAdd", true) ? "新建场景" : "查看/修改";
    }

    @Override
    protected void initViewsAndEvents() {
        // Registered before the early return, so the unregister in onDestroy always has a matching
        // register.
        EventBus.getDefault().register(this);

        isNewAdd = getIntent().getBooleanExtra("isNewAdd", true);
        parentScene = (Scene) getIntent().getSerializableExtra("ParentScene");

        // With no scene nothing below is set up: no classify view, annex view, remind listeners or
        // tips. The Save menu and button clicks rely on their own null checks.
        if (parentScene == null) {
            return;
        }
        initViews();
        initRemindView();
        initPopupWindows();
        initGoodsPopupWindows();
        // Calendar access is requested up front with request code 1, because adding, updating or
        // deleting a remind needs it; the result passes through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR}, 1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Wires the remind dialog, the edit link and the remind switch, then loads any remind the
     * scene already has. It must run after initViews, because setRemindData reads parentScene and
     * the switch.
     */
    private void initRemindView() {
        // On the first pick the dialog's object becomes the remind. If a remind already exists,
        // only repeat mode, week and time are copied into it, so the loaded remind keeps its other
        // fields for a later update or delete.
        CalendarRemindDialog calendarRemindDialog = new CalendarRemindDialog(mContext, tempRemind -> {
            if (remind == null) {
                remind = tempRemind;
            } else {
                remind.setRepeatMode(tempRemind.getRepeatMode());
                remind.setWeek(tempRemind.getWeek());
                remind.setRemindTime(tempRemind.getRemindTime());
            }
            tvRemind.setText(SceneRemindHelper.getInstance().getRemindString(remind));
            switchRemind.setChecked(remind != null);
        });

        // Closing the dialog without choosing leaves the switch off when no remind exists, so the
        // switch never shows on with nothing behind it.
        calendarRemindDialog.setOnDismissListener(dialog -> {
            if (remind == null) {
                switchRemind.setChecked(false);
            }
        });

        // An existing remind is loaded into the dialog first, so editing starts from the saved
        // values.
        tvRemindEdit.setOnClickListener(view -> {
            if (remind != null) {
                calendarRemindDialog.setRemind(remind);
            }
            calendarRemindDialog.show();
        });

        switchRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Without calendar permission the switch is forced back off and permission is asked
            // again. No dialog opens and the remind row is not changed.
            if (ContextCompat.checkSelfPermission(SceneAddActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SceneAddActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR}, 1);
                switchRemind.setChecked(false);
                return;
            }

            // Opens the dialog only when the user turns the switch on, not for the on-switch set
            // from code in setRemindData.
            if (isChecked && !firstComing) {
                calendarRemindDialog.show();
            }

            if (firstComing) {
                firstComing = false;
            }

            // The row is shown or hidden 400 ms later using the isChecked value captured when the
            // switch changed.
            switchRemind.postDelayed(() -> rlShowRemind.setVisibility(isChecked ? View.VISIBLE : View.GONE), 400);
        });

        setRemindData();
    }

    private void initViews() {
        // Edit mode shows the move and recycler row, and add mode shows the include row. Both tip
        // popups check this visibility, so initViews must run before them.
        llMoveRecycler.setVisibility(isNewAdd ? View.GONE : View.VISIBLE);
        llInclude.setVisibility(isNewAdd ? View.VISIBLE : View.GONE);
        // A new scene starts with no classify selected; an edit starts from the scene's stored
        // classify list.
        classifyView = new ClassifyListView(mContext, isNewAdd ? "" : parentScene.getClassifyList(), llClassifyList);

        // Only edit mode starts with the scene's annexes. Tapping the add tile opens the photo
        // menu.
        sceneAnnexView = new SceneAnnexView(mContext, flAnnex, isNewAdd ? null : parentScene == null ? null : parentScene.getSceneAnnexes(), s -> {
            if (s.equals(SceneAnnexView.TAG_ADD_FILE)) {
                showActionSheet();
            }
        });

        if (!isNewAdd && parentScene != null) {
            etName.setText(StringUtils.noNull(parentScene.getName()));
            ViewUtils.setEditTextToRight(etName);
            etDescription.setText(StringUtils.noNull(parentScene.getDescription()));

            switchGoods.setChecked(parentScene.isHasGoods());
            // Edit mode. Turning goods on is allowed only when the parent scene, looked up in
            // SceneTreeHelper by parentId, has goods. Turning it off is allowed only when no
            // direct child has goods. Otherwise a hint toast shows and toggle() moves the switch
            // back, which calls this listener again with the opposite value.
            switchGoods.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String hint;
                if (isChecked) {
                    if (SceneTreeHelper.getInstance().getSceneDetails(parentScene.getParentId()).isHasGoods()) {
                        return;
                    }
                    hint = "请将上层物品开关打开";
                } else {
                    if (!checkSceneChildHasGoods(parentScene)) {
                        return;
                    }
                    hint = "请将子类物品开关关闭";
                }
                ToastUtils.show(hint);
                switchGoods.toggle();
            });
        } else {
            // Add mode, where parentScene is the parent. Goods can be turned on only under a
            // parent with goods. The toggle back to off calls this listener with false, which does
            // nothing.
            switchGoods.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked && !parentScene.isHasGoods()) {
                    ToastUtils.show("请将上层物品开关打开");
                    switchGoods.toggle();
                }
            });
        }
    }

    @OnClick({R.id.btMove, R.id.btInclude, R.id.btRecycler})
    public void onClick(View view) {
        // Without a scene (initViewsAndEvents set nothing up) there is nothing to move, include
        // into or remove.
        if (parentScene == null) {
            ToastUtils.show("参数错误");
            return;
        }
        switch (view.getId()) {
            case R.id.btMove:
                SceneMoveActivity.start(mContext, parentScene);
                break;
            case R.id.btInclude:
                SceneIncludeActivity.start(mContext, parentScene);
                break;
            case R.id.btRecycler:
                // A scene with goods goes through RecyclerChooseDialog, which is created once and
                // reused. Otherwise, after a confirm, the scene is removed with isMore false,
                // recyclerId 1024 and its full path. For example, path "a/b" and id "c" give
                // "a/b/c".
                if (parentScene.isHasGoods()) {   //如果是物品场景，则显示dialog
                    if (recyclerChooseDialog == null) {
                        recyclerChooseDialog = new RecyclerChooseDialog(mContext, parentScene);
                    }
                    recyclerChooseDialog.show();
                } else {
                    DialogUtil.showDialog(mContext, "是否移除到回收站？", new OnDialogClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            removeSceneToRecycler(parentScene.getSceneId(), parentScene.getHomeId(), false,
                                    1024, parentScene.getName(), parentScene.getPath() + "/" + parentScene.getSceneId());
                        }
                    });
                }
                break;
        }
    }

    /**
     * 检查子类中是否有存在物品的场景
     */
    private boolean checkSceneChildHasGoods(Scene scene) {
        // Looks only at direct children; grandchildren are not checked. A null scene or a null
        // child list counts as having no goods.
        if (scene == null || scene.getChildren() == null) {
            return false;
        }
        for (Scene s : scene.getChildren()) {
            if (s.isHasGoods()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The quick-include tip shows only when the current home has no child scenes and the include
     * row is visible, which happens only in add mode. It appears 800 ms later below btInclude.
     */
    private void initPopupWindows() {
        Scene home = SceneTreeHelper.getInstance().getCurrentHome();
        if (home != null && home.getChildren() != null && !home.getChildren().isEmpty()) {
            return;
        }

        if (llInclude.getVisibility() == View.GONE) {
            return;
        }

        View view = ViewUtils.inflateView(mContext, R.layout.view_popwindow_tips);
        TextView tvInTips = view.findViewById(R.id.tipsText);
        tvInTips.setText("点击快速引入标准场景");
        tipsPopup = new TipsPopup(mContext, QMUIPopup.DIRECTION_BOTTOM);
        tipsPopup.view(view);
        tipsPopup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        tipsPopup.offsetYIfTop(ScreenUtils.dip2pix(mContext, 8));

        Tasks.postDelayed(() -> tipsPopup.show(btInclude), 800);
    }

    private void initGoodsPopupWindows() {
        // The goods tip shows only when the current home has no goods and the screen is in add
        // mode. It appears 400 ms later above the goods switch.
        if (SceneTreeHelper.getInstance().isCurrentHomeHasGoods()) {
            return;
        }

        if (llInclude.getVisibility() == View.GONE) {
            return;
        }

        View view = ViewUtils.inflateView(mContext, R.layout.view_popwindow_tips);
        TextView tvInTips = view.findViewById(R.id.tipsText);
        tvInTips.setText("如有物品，点开按钮，\n将标准转换为物品场景！");

        tipsGoodsPopup = new TipsPopup(mContext, QMUIPopup.DIRECTION_TOP);
        tipsGoodsPopup.view(view);
        tipsGoodsPopup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        tipsGoodsPopup.offsetYIfTop(ScreenUtils.dip2pix(mContext, 12));
        Tasks.postDelayed(() -> tipsGoodsPopup.show(switchGoods), 400);
    }

    @Subscribe
    public void onEvent(EventClassifySelected event) {
        // A null event or list is ignored. Otherwise the picked classifies replace the view's
        // selection and may fill in the name.
        if (event == null || event.getClassifies() == null) {
            return;
        }

        KLog.json(JsonUtils.toJson(event.getClassifies()));
        classifyView.setSelectedClassifies(event.getClassifies());
        setEditTextName(event.getClassifies());
    }

    /**
     * Fills the name only when it is empty, so a name the user typed is kept. Names are joined
     * with a full-width comma and the last comma is cut: ["A","B"] builds "A，B，", which becomes
     * "A，B".
     */
    private void setEditTextName(List<Classify> classifies) {
        if (classifies == null || classifies.isEmpty()) {
            return;
        }
        String name = etName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            for (Classify classify : classifies) {
                name += classify.getName() + "，";
            }

            if (!StringUtils.isEmpty(name)) {
                etName.setText(name.substring(0, name.length() - 1));
                ViewUtils.setEditTextToRight(etName);
            }
        }
    }

    @Subscribe
    public void onEvent(EventSceneAnnex event) {
        // A null or empty annex list is ignored. Otherwise the annexes picked on the annex screen
        // are added to those already shown.
        if (event == null || event.getAnnexes() == null || event.getAnnexes().size() <= 0) {
            return;
        }

        sceneAnnexView.AddSceneAnnexList(event.getAnnexes());
    }

    /**
     * 显示拍照菜单选择框
     */
    private void showActionSheet() {
        // The item index is passed on as `which`: 0 takes a photo, 1 picks from the gallery, 2
        // links annexes from existing scenes.
        String[] menuCells = new String[]{"立即拍照", "相册选择", "从已有场景关联"};
        QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(mContext);
        builder.addItems(menuCells, (dialog, which) -> {
            dialog.dismiss();

            setTakePhoto(which);
        });
        builder.create().show();
    }

    /**
     * 设置拍照及裁剪参数
     */
    private void setTakePhoto(int which) {
        //先判断是否获取到获取照片的相关权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for storage permission with request code 2 and returns; after it is granted,
            // the user must choose the menu item again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        // The photo is written to a file named by the current time in milliseconds, in a temp
        // folder on external storage; the folder is created if missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        // Compressed images are kept to at most 1024*1024 = 1,048,576 bytes and 3072 pixels, and
        // the compressed path is what takeSuccess uploads.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(1024 * 1024)
                .setMaxPixel(3072)
                .create();
        getTakePhoto().onEnableCompress(config, true);
        CropOptions cropOptions = new CropOptions.Builder().create();

        switch (which) {
            case 0:
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
                break;
            case 1:
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
                break;
            case 2:
                // Opens the annex picker with the current annex list; its choice comes back
                // through the EventSceneAnnex subscription.
                SceneAnnexActivity.start(this, sceneAnnexView.getSceneAnnexes());
                break;
            default:
        }
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The implementation is wrapped by TakePhotoInvocationHandler, so each pick first goes
            // through invoke for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed copy; once the upload succeeds, its URL is added to the annex
        // view.
        if (result == null) {
            return;
        }
        uploadFile(result.getImage().getCompressPath());
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the check answers WAIT, the call is stored so it can run after the user answers the
        // permission prompt.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so camera and gallery results reach TakePhoto, which then calls
        // takeSuccess, takeCancel or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending capture state, so a recreated activity can still finish
        // the pick.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes through PermissionManager, including this screen's own
        // request codes 1 and 2. When no pick was waiting, invokeParam stays null.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private void uploadFile(String path) {
        // An empty path is ignored. Otherwise a wait dialog covers the upload, and both the
        // failure and success callbacks close it.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        showWaitDialog("正在上传");
        UIHelper.uploadFile(new File(path), new ResultCallback<UploadFile>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                Utils.showTipDialog(mContext, "上传失败", QMUITipDialog.Builder.ICON_TYPE_FAIL);
            }

            @Override
            public void onSuccess(UploadFile uploadFile) {
                dismissWaitDialog();
                Utils.showTipDialog(mContext, "上传成功", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                sceneAnnexView.AddSceneAnnex(uploadFile.getUrl());
            }
        });
    }

    /**
     * 新增场景
     */
    private void AddScene(String parentId, String name, String description,
                          String classifyList, String path) {
        // All values are strings: hasGoods is "true" or "false", and homeId comes from the current
        // home held by Account.
        Map<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        params.put("homeId", Account.getInstance().getHome().getSceneId());
        params.put("name", name);
        params.put("description", description);
        params.put("classifyList", classifyList);
        params.put("hasGoods", String.valueOf(switchGoods.isChecked()));
        params.put("sceneAnnexes", sceneAnnexView.getSceneAnnexes());
        params.put("path", path);

        showWaitDialog();
        OkHttp.getInstance().post("http://api.example/api/v1/user/scene/create", params, new ResultCallback<AddScene>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(AddScene model) {
                // Asks the scene tree to reload so the new scene appears.
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));

                // When no classify was chosen, the new scene id is stored in RedTipsClassify as
                // both key and value.
                if (StringUtils.isEmpty(classifyList)) {
                    RedTipsClassify.getInstance().putData(model.getSceneId(), model.getSceneId());
                }

                // The remind is tied to the new scene id, with the scene name as title and the
                // path as content. The screen closes inside the addRemind callback, whatever its
                // success value is.
                if (switchRemind.isChecked() && remind != null) {
                    remind.setSceneId(model.getSceneId());
                    remind.setTitle(name);
                    remind.setContent(path);
                    SceneRemindHelper.getInstance().addRemind(SceneAddActivity.this, remind, success -> {
                        ToastUtils.show("新建成功");
                        dismissWaitDialog();
                        finish();
                    });
                } else {
                    dismissWaitDialog();
                    ToastUtils.show("新建成功");
                    finish();
                }
            }
        });
    }

    /**
     * 编辑场景
     */
    private void EditScene(String sceneId, String parentId, String name, String description,
                           String classifyList, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("homeId", Account.getInstance().getHome().getSceneId());
        params.put("parentId", parentId);
        params.put("name", name);
        params.put("description", description);
        params.put("classifyList", classifyList);
        params.put("hasGoods", String.valueOf(switchGoods.isChecked()));
        params.put("sceneAnnexes", sceneAnnexView.getSceneAnnexes());
        params.put("path", path);

        showWaitDialog();
        // Sent as PUT. On success the scene tree and the classify lists are told to refresh.
        OkHttp.getInstance().put("http://api.example/api/v1/user/scene/update", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Model model) {
                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                EventBus.getDefault().post(new EventClassify().setRefreshClassify(true));

                if (StringUtils.isEmpty(classifyList)) {
                    RedTipsClassify.getInstance().putData(sceneId, sceneId);
                }

                // editRemind, set when a saved remind was found, chooses between updating that
                // remind and adding a new one.
                if (switchRemind.isChecked() && remind != null) {
                    remind.setSceneId(parentScene.getSceneId());
                    remind.setTitle(name);
                    remind.setContent(path);

                    if (!editRemind) {
                        SceneRemindHelper.getInstance().addRemind(mContext, remind,
                                success -> showEidtSuccess());
                    } else {
                        SceneRemindHelper.getInstance().updateRemind(mContext, remind,
                                success -> showEidtSuccess());
                    }
                } else {
                    // With the switch off, an existing remind is deleted without waiting for the
                    // result, and success is shown at once.
                    if (remind != null) {
                        SceneRemindHelper.getInstance().deleteRemind(mContext, remind, null);
                    }
                    showEidtSuccess();
                }
            }
        });
    }

    /**
     * Closes the wait dialog. When the success tip is dismissed, scene details are refreshed and
     * the screen finishes.
     */
    private void showEidtSuccess() {
        dismissWaitDialog();
        Utils.showTipDialog(mContext, "修改成功", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, dialog -> {
            EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
            finish();
        });
    }

    /**
     * 移除到回收站
     */
    private void removeSceneToRecycler(String sceneId, String homeId, boolean isMore, int recyclerId, String sceneName, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("homeId", homeId);
        // Booleans and ints are sent as text: isMore becomes "false" and recyclerId becomes
        // "1024".
        params.put("isMore", isMore + "");
        params.put("recyclerId", recyclerId + "");
        params.put("path", path);

        showWaitDialog("删除中...");
        OkHttp.getInstance().put("http://api.example/api/v1/user/scene/remove", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                // The scene's classify tip data is dropped, and the scene id is recorded in the
                // recycler tip data as both key and value.
                RedTipsClassify.getInstance().removeSceneData(sceneId);
                RedTipsRecycler.getInstance().putData(sceneId, sceneId);

                // This runs only when the temp station is open. A temp-station key whose path holds
                // the scene id is removed, and scene details are refreshed.
                if (SceneTreeHelper.getInstance().isOpenTempStation()) {
                    String key = RedTipsTempStation.getInstance().getPathContainsIdKey(sceneId);
                    KLog.d("Move sceneId=" + sceneId + "，RedTipsTempStation.getPathContainsIdKey()=" + key);
                    if (!StringUtils.isEmpty(key)) {
                        RedTipsTempStation.getInstance().removeKey(key);
                        EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                    }
                }

                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
                EventBus.getDefault().post(new EventClassify().setRefreshClassify(true));

                // When the tip is dismissed, calendar events are refreshed for the removed scene,
                // and ActivityManager's finishActivity is called twice.
                Utils.showTipDialog(mContext, "已成功移到回收站", QMUITipDialog.Builder.ICON_TYPE_SUCCESS, dialog -> {
                    SceneRemindHelper.getInstance().removeRefreshCalendarEvent(mContext);
                    ActivityManager.getAppManager().finishActivity();
                    ActivityManager.getAppManager().finishActivity();
                });
            }
        });
    }

    /**
     * Runs only in edit mode. A remind cached in SceneRemindHelper is used first; if none is
     * found, the list is refreshed and the lookup is repeated in the callback.
     */
    private void setRemindData() {
        if (isNewAdd || parentScene == null) {
            return;
        }

        remind = SceneRemindHelper.getInstance().getRemind(parentScene.getSceneId());
        if (remind != null) {
            // firstComing is set before setChecked(true), so the listener skips the dialog.
            // editRemind makes a later save call updateRemind instead of addRemind.
            firstComing = true;
            editRemind = true;
            switchRemind.setChecked(true);
            rlShowRemind.setVisibility(View.VISIBLE);
            tvRemind.setText(SceneRemindHelper.getInstance().getRemindString(remind));
            return;
        }
        // The same state is applied here when the refreshed list holds a remind for this scene; if
        // it still has none, the switch stays off.
        SceneRemindHelper.getInstance().refreshRemindList(list -> {
            remind = SceneRemindHelper.getInstance().getRemind(parentScene.getSceneId());
            if (remind != null) {
                firstComing = true;
                editRemind = true;
                switchRemind.setChecked(true);
                rlShowRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(SceneRemindHelper.getInstance().getRemindString(remind));
            }
        });
    }

}
