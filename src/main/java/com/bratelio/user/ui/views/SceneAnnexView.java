/*
 * Manages a scene's attachment images inside a FlexboxLayout, with a camera tile kept last as the
 * add button. The list sceneAnnexes and the flex children stay in the same order, both ending with
 * the add tile, so a list position is also a child position when a tile is deleted. Adding inserts
 * just before the add tile in both. Tapping an image opens a full-screen viewer, and
 * getSceneAnnexes joins the names back into a semicolon-separated string. The tile counter index
 * caps the total at 51 tiles.
 */
package com.bratelio.user.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.ui.activity.BigImageActivity;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.log.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneAnnexView {

    /**
     * Marker entry for the add tile; a real annex with exactly this name would be handled as the
     * add tile.
     */
    public static final String TAG_ADD_FILE = "TagAddFile";

    /**
     * Counts the tiles shown, including the add tile (a delete takes one off). A limit of 51
     * therefore means 50 annexes plus the add tile.
     */
    private int index = 0;

    private Context mContext;

    private FlexboxLayout flAnnex;

    private Callback<String> callback;

    /**
     * Names of the shown annexes in display order, followed by TAG_ADD_FILE once setSceneAnnex has
     * run.
     */
    private ArrayList<String> sceneAnnexes;

    public SceneAnnexView(Context context, FlexboxLayout flAnnex, String annexes, Callback<String> callback) {
        this.mContext = context;
        this.flAnnex = flAnnex;
        this.callback = callback;
        // Tiles are built in the constructor, and deletion uses list positions as child positions,
        // so flAnnex must start with no other children.
        sceneAnnexes = getAnnexList(annexes);
        setSceneAnnex();
    }

    private View createAnnex(int index, String annex) {
        View annexView = ViewUtils.inflateView(mContext, R.layout.activity_scene_annex_item);
        ImageView ivTag = annexView.findViewById(R.id.ivTag);
        ImageView ivDelete = annexView.findViewById(R.id.ivDelete);
        if (!annex.equals(TAG_ADD_FILE)) {
            // Images load from "/user/annex/" followed by the stored name.
            ImageProxy.getInstance().loadOnceOriginal(mContext, ivTag, "/user/annex/" + annex, 0);
            ivTag.setOnClickListener(v -> {
                // The position is looked up at tap time and the add tile is left out, since tiles
                // may have been added or deleted since this one was built.
                BigImageActivity.start(mContext, sceneAnnexes.indexOf(annex), new ArrayList<>(sceneAnnexes.subList(0, sceneAnnexes.size() - 1)));
            });
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(v -> {
                // Deletion asks for confirmation first and matches the annex by name once
                // confirmed.
                showDeleteAnnexDialog(annex);
            });
        } else {
            ivTag.setImageResource(R.mipmap.icon_camera_ad);
            // The callback receives TAG_ADD_FILE; new images arrive through AddSceneAnnex or
            // AddSceneAnnexList.
            ivTag.setOnClickListener(v -> {
                KLog.e("ivTag AddSceneAnnex index = " + this.index);
                // With 50 annexes plus the add tile, index is 51 and the tap is refused.
                if (this.index >= 51) {
                    ToastUtils.show("已达最大附件数50张");
                    return;
                }
                callback.onCallback(annex);
            });
            ivDelete.setVisibility(View.GONE);
        }
        return annexView;
    }

    private ArrayList<String> getAnnexList(String annexs) {
        if (StringUtils.isEmpty(annexs)) {
            return new ArrayList<>();
        }
        // split drops trailing empty strings, so "a.jpg;b.jpg;" gives [a.jpg, b.jpg], matching the
        // trailing semicolon that getSceneAnnexes writes.
        String[] strings = annexs.split(";");
        ArrayList<String> results = new ArrayList<>(Arrays.asList(strings));
        return results;
    }

    private void setSceneAnnex() {
        // 最后一张初始为设置的Tag图片
        sceneAnnexes.add(TAG_ADD_FILE);
        // index ends equal to the tile count, for example 3 for two annexes plus the add tile.
        for (String annex : sceneAnnexes) {
            if (annex != null) {
                flAnnex.addView(createAnnex(index, annex));
                index++;
            }
        }
    }

    private void showDeleteAnnexDialog(String sceneAnnex) {
        DialogUtil.showDialog(mContext, "是否删除附件？", new OnDialogClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Only the first entry with an equal name is removed, and because its list
                // position equals its child position, the same i removes its tile.
                for (int i = 0; i < sceneAnnexes.size(); i++) {
                    String annex = sceneAnnexes.get(i);
                    if (sceneAnnex.equals(annex)) {
                        sceneAnnexes.remove(i);
                        flAnnex.removeViewAt(i);
                        index--;
                        break;
                    }
                }
            }
        });
    }

    public void AddSceneAnnex(String annex) {
        if (StringUtils.isEmpty(annex)) {
            return;
        }
        if (this.index >= 51) {
            ToastUtils.show("已达最大附件数50张");
            return;
        }
        KLog.e("AddSceneAnnex index = " + this.index);
        // 去掉前11个字符
        if (annex.length() > 11) {
            annex = annex.substring(11);
        }
        // Inserting at size minus 1 in the list and at child count minus 1 in the layout keeps the
        // add tile last in both.
        sceneAnnexes.add(sceneAnnexes.size() - 1, annex);
        flAnnex.addView(createAnnex(index, annex), flAnnex.getFlexItemCount() - 1);
        index++;
    }

    /**
     * Unlike AddSceneAnnex, this adds names unchanged, and once the limit is reached the rest of
     * the list is dropped after one toast.
     */
    public void AddSceneAnnexList(List<String> annexoList) {
        KLog.json(JsonUtils.toJson(annexoList));
        if (annexoList == null || annexoList.isEmpty()) {
            return;
        }
        for (String annex : annexoList) {
            if (annex != null) {
                KLog.e("AddSceneAnnexList index = " + index);
                if (this.index >= 51) {
                    ToastUtils.show("已达最大附件数50张");
                    return;
                }
                sceneAnnexes.add(sceneAnnexes.size() - 1, annex);
                flAnnex.addView(createAnnex(index, annex), flAnnex.getFlexItemCount() - 1);
                index++;
            }
        }
    }

    public String getSceneAnnexes() {
        if (sceneAnnexes == null && sceneAnnexes.isEmpty()) {
            return "";
        }
        String annexes = "";
        // The add-tile marker is skipped and each name gets a trailing semicolon, so [a, b,
        // marker] gives "a;b;" and no annexes gives "".
        for (String annex : sceneAnnexes) {
            if (!annex.equals(TAG_ADD_FILE)){
                annexes += annex + ";";
            }
        }
        return annexes;
    }
}
