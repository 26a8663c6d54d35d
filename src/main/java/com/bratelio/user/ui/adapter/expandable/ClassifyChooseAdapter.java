/*
 * Binds a flat list of Classify entries into a grid. Entries with an empty parent id become
 * section headers that span a full row, and all other entries become one-cell tiles. The list is
 * held by reference, so its owner rebuilds it in place and then calls notifyDataSetChanged. Header
 * expand clicks and checkbox toggles are not applied here: they go to
 * ClassifyChooseStateChangeListener with the requested expanded and selected values, and that
 * listener updates the model and refreshes. Taps on add tiles and long presses on normal tiles go
 * to ClassifyItemClickListener.
 */
package com.bratelio.user.ui.adapter.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.R;
import com.bratelio.user.callback.ClassifyChooseStateChangeListener;
import com.bratelio.user.callback.ClassifyItemClickListener;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.utils.StringUtils;

import java.util.List;

public class ClassifyChooseAdapter extends RecyclerView.Adapter<ClassifyChooseAdapter.ViewHolder> {

    /**
     * View types are the layout resource ids themselves, so onCreateViewHolder can inflate the
     * viewType it receives without a lookup table.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.activity_classify_choose_list_item;
    private static final int VIEW_TYPE_ITEM = R.layout.activity_classify_choose_list_item_icon;
    /**
     * This list is shared with the caller and never copied, and positions index straight into it,
     * so it must not change without a following notify call.
     */
    private List<Classify> mDataArrayList;
    private final Context mContext;
    private final ClassifyItemClickListener mClassifyItemClickListener;
    private final ClassifyChooseStateChangeListener classifyChooseStateChangeListener;

    public ClassifyChooseAdapter(Context context, List<Classify> dataArrayList, final GridLayoutManager gridLayoutManager,
                                 ClassifyItemClickListener mClassifyItemClickListener,
                                 ClassifyChooseStateChangeListener classifyChooseStateChangeListener) {
        mContext = context;
        this.mClassifyItemClickListener = mClassifyItemClickListener;
        this.classifyChooseStateChangeListener = classifyChooseStateChangeListener;
        mDataArrayList = dataArrayList;
        // Headers take the whole row and tiles take one span each; with a span count of 4, a
        // header fills its own row and the tiles after it sit four to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSection(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * A header is any entry whose parent id is empty, and this one test decides both the view type
     * and the span size, so the two always agree.
     */
    private boolean isSection(int position) {
        return StringUtils.isEmpty(mDataArrayList.get(position).getParentId());
    }

    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        switch (holder.viewType) {
            case VIEW_TYPE_ITEM: {
                final Classify classify = mDataArrayList.get(position);
                holder.tvChildName.setText(classify.getName());
                // An entry with no classify id is drawn as an add tile: it falls back to the add
                // icon, forwards a tap to onItemClick, hides the checkbox and clears any
                // long-click listener left on the recycled holder.
                if (StringUtils.isEmpty(classify.getClassifyId())) {
                    ImageProxy.getInstance().loadListOriginal(mContext, holder.ivChildIcon, "http://res.example/" + classify.getIcon(), R.mipmap.icon_classify_add);
                    holder.view.setOnClickListener((v) -> mClassifyItemClickListener.onItemClick(classify));
                    holder.view.setOnLongClickListener(null);
                    holder.cbChild.setVisibility(View.GONE);
                } else {
                    ImageProxy.getInstance().loadListOriginal(mContext, holder.ivChildIcon, "http://res.example/" + classify.getIcon(), 0);
                    // On a normal tile a tap only flips the checkbox, and the checkbox's change
                    // listener then reports the new state.
                    holder.view.setOnClickListener((v) -> holder.cbChild.setChecked(!holder.cbChild.isChecked()));
                    holder.view.setOnLongClickListener((v) -> {
                        mClassifyItemClickListener.onItemLongClick(classify);
                        // Returning false reports the long press as not consumed.
                        return false;
                    });
                    holder.cbChild.setVisibility(View.VISIBLE);
                    holder.cbChild.setChecked(classify.getSelected());
                    // The selected value sent is the model's flipped value rather than isChecked,
                    // and expansion is passed through unchanged.
                    holder.cbChild.setOnCheckedChangeListener((v, isChecked) -> classifyChooseStateChangeListener.onSectionStateChanged(classify,classify.getExpanded(),!classify.getSelected()));

                }
                break;
            }
            case VIEW_TYPE_SECTION: {
                final Classify classify = mDataArrayList.get(position);
                holder.tvHeadName.setText(classify.getName());
                ImageProxy.getInstance().loadListOriginal(mContext, holder.ivHeadIcon, "http://res.example/" + classify.getIcon(), 0);
                holder.cbHeader.setChecked(classify.getSelected());
                // Like the tile checkbox, this asks for the selected flag to flip while keeping
                // expansion as it is.
                holder.cbHeader.setOnCheckedChangeListener((v,isChecked)->classifyChooseStateChangeListener.onSectionStateChanged(classify,classify.getExpanded(),!classify.getSelected()));
                // The toggle only shows the expanded state; its own clicks are disabled, so the
                // row click below is the single way to expand or collapse.
                holder.tbHead.setClickable(false);
                holder.tbHead.setChecked(classify.getExpanded());
                // A row click flips expanded and keeps selected, and the listener then regenerates
                // the list so the child tiles appear or vanish.
                holder.view.setOnClickListener((v) -> classifyChooseStateChangeListener.onSectionStateChanged(classify,!classify.getExpanded(),classify.getSelected()));
                break;
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(viewType, parent, false), viewType);
    }

    /**
     * The view holder simply acts as a cache
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the views of this holder's own type are looked up and the others stay null, so
         * binding must switch on viewType, as onBindViewHolder does.
         */
        int viewType;
        View view;
        //item
        ImageView ivChildIcon;
        TextView tvChildName;
        CheckBox cbChild;
        //section
        CheckBox cbHeader;
        ImageView ivHeadIcon;
        TextView tvHeadName;
        ToggleButton tbHead;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.view = itemView;
            if (viewType == VIEW_TYPE_ITEM) {
                ivChildIcon = (ImageView) itemView.findViewById(R.id.ivChildIcon);
                tvChildName = (TextView) itemView.findViewById(R.id.tvChildName);
                cbChild = (CheckBox) itemView.findViewById(R.id.cbChild);
            } else {
                cbHeader = (CheckBox) itemView.findViewById(R.id.cbHeader);
                ivHeadIcon = (ImageView) itemView.findViewById(R.id.ivHeadIcon);
                tvHeadName = (TextView) itemView.findViewById(R.id.tvHeadName);
                tbHead = (ToggleButton) itemView.findViewById(R.id.tbHead);
            }
        }
    }
}
