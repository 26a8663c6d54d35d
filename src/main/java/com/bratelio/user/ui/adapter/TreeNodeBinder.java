/*
 * Binds Scene nodes of a tree list to rows with an arrow and a name; the tree library calls
 * getLayoutId, provideViewHolder and bindView. The arrow points right when collapsed, is turned 90
 * degrees when expanded and is hidden for leaves. Tapping the name hands the node to the supplied
 * callback.
 */
package com.bratelio.user.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.entity.model.Scene;

import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.TreeNode;

public class TreeNodeBinder extends TreeViewBinder<TreeNodeBinder.ViewHolder> {

    /**
     * May be null, in which case no tap listener is set on the name.
     */
    private Callback<TreeNode> callback;

    public TreeNodeBinder(Callback<TreeNode> callback) {
        this.callback = callback;
    }

    static public class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Reset before the icon changes so a recycled row does not carry an earlier angle; it ends
        // at 90 or 0 by node.isExpand().
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.mipmap.ic_keyboard_arrow_right_black_18dp);
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);
        // The node content is cast to Scene, so every node given to this binder must carry a
        // Scene.
        Scene entity = (Scene) node.getContent();
        holder.tvName.setText(entity.getName());

        // INVISIBLE rather than GONE keeps the arrow's space, so leaf names stay aligned with
        // parent names.
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);

        //点击事件
        if (callback != null) {
            // Only the name view gets the listener, and it passes along the node bound in this
            // call.
            holder.tvName.setOnClickListener(view -> callback.onCallback(node));
        }
    }

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_module_tree_item;
    }
}
