/*
 * Shows a fixed-size list popup under the toolbar with the names of the given scenes and reports
 * the picked Scene or the dismissal to the listener. The popup and its adapter are built once in
 * the constructor; each show call refills the adapter and stores the list, so a tapped row's
 * position maps back to the same Scene.
 */
package com.bratelio.user.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnPopMenuDismissListener;
import com.bratelio.user.entity.model.Scene;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页切换场景弹窗
 */
public class ToolbarPopMenu {

    private Activity mContext;

    private QMUIPopup mListPopup;

    private ArrayAdapter<String> adapter;
    private OnPopMenuDismissListener listener;
    private List<Scene> mHomeList;


    public ToolbarPopMenu(Activity activity, OnPopMenuDismissListener listener) {
        this.mContext = activity;
        this.listener = listener;
        initListPopup();
    }

    private void initListPopup() {
        adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, new ArrayList<>());
        // The popup is 140 × 240 dp, converted to pixels for the current screen density.
        mListPopup = QMUIPopups.listPopup(mContext, QMUIDisplayHelper.dp2px(mContext, 140), QMUIDisplayHelper.dp2px(mContext, 240), adapter, (parent, view, position, id) -> {
            mListPopup.dismiss();
            // Rows are added in homeList order, so position indexes mHomeList directly.
            listener.onClick(mHomeList.get(position));
        });

        mListPopup.onDismiss(() -> listener.onDismiss());
    }

    public void show(View toolbar, List<Scene> homeList) {
        // A null or empty list shows nothing and keeps the previously stored list.
        if (homeList == null || homeList.size() == 0) return;
        this.mHomeList = homeList;

        List<String> data = new ArrayList<>();
        for (Scene scene : homeList) {
            data.add(scene.getName());
        }

        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();


        mListPopup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        mListPopup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        // When the popup opens below the toolbar it is raised by 30 dp so it overlaps the bar.
        mListPopup.offsetYIfBottom(-QMUIDisplayHelper.dp2px(mContext, 30));
        mListPopup.show(toolbar);

    }


}
