/*
 * Binds scenes in a drag-to-reorder list, labelling each row with its position-based number and
 * its name.
 */
package com.bratelio.user.ui.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.entity.model.Scene;

import java.util.List;

/**
 * 埋点拖拽排序
 */
public class SceneSortAdapter extends BaseItemDraggableAdapter<Scene, BaseViewHolder> {

    public SceneSortAdapter(@LayoutRes int layoutResId, @Nullable List<Scene> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Scene item) {
        // Numbers come from the adapter position, not the model: position 0 shows "1.", and a
        // moved row shows its new place once it is rebound.
        helper.setText(R.id.tvNumber, (helper.getAdapterPosition() + 1) + ".");
        helper.setText(R.id.tvName, item.getName() + "");
    }
}
