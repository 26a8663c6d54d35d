/*
 * Binds each Classify in a drag-to-reorder list to a row showing its sort number, name and icon,
 * while the base adapter handles the dragging.
 */
package com.bratelio.user.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.ImageProxy;

import java.util.List;

/**
 * 分类拖拽排序
 */
public class ClassifySortAdapter extends BaseItemDraggableAdapter<Classify, BaseViewHolder> {

    public ClassifySortAdapter(@LayoutRes int layoutResId, @Nullable List<Classify> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        // Shows the stored sort id, not the row position, so a Classify with sortId 3 reads "NO.3"
        // wherever it is dragged until getSortId changes.
        helper.setText(R.id.tvNumber, "NO." + item.getSortId());
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        helper.setText(R.id.tvName, item.getName() + "");
        ImageProxy.getInstance().loadListOriginal(mContext,
                (ImageView) helper.getView(R.id.ivIcon),
                "http://res.example/" + item.getIcon(),
                R.mipmap.icon_img_load);
    }
}
