// Stand-in for tellh RecyclerTreeView (tellh.com.recyclertreeview_lib.TreeViewAdapter): shows a
// tree of TreeNodes as an indented list; tapping a branch row expands or collapses it.
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** @return true when the click is handled here, so the adapter does not toggle the node */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /**
         * This stub never calls onToggle when a tap expands or collapses a node, unlike the
         * library's TreeViewAdapter, which passes the node's new expanded state to it after
         * toggling.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 20;

    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            for (TreeNode node : nodes) {
                displayNodes.add(node);
                if (node.isExpand()) addChildNodes(node, displayNodes.size());
            }
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** Inserts the shown descendants of an expanded node at index; returns how many. */
    private int addChildNodes(TreeNode node, int index) {
        int added = 0;
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            displayNodes.add(index + added++, child);
            if (child.isExpand()) added += addChildNodes(child, index + added);
        }
        return added;
    }

    /** Removes the shown descendants of a node (listed right after it); returns how many. */
    private int removeChildNodes(TreeNode node) {
        int start = displayNodes.indexOf(node) + 1;
        int height = node.getHeight();
        int end = start;
        while (end < displayNodes.size() && displayNodes.get(end).getHeight() > height) end++;
        displayNodes.subList(start, end).clear();
        return end - start;
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("no TreeViewBinder for layout " + layoutId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View item = holder.itemView;
        int indent = (int) (node.getHeight() * INDENT_DP * item.getResources().getDisplayMetrics().density);
        item.setPaddingRelative(indent, item.getPaddingTop(), item.getPaddingEnd(), item.getPaddingBottom());
        item.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            TreeNode selected = displayNodes.get(pos);
            if (onTreeNodeListener != null && onTreeNodeListener.onClick(selected, holder)) return;
            if (selected.isLeaf()) return;
            if (selected.isExpand()) {
                selected.collapse();
                notifyItemRangeRemoved(pos + 1, removeChildNodes(selected));
            } else {
                selected.expand();
                notifyItemRangeInserted(pos + 1, addChildNodes(selected, pos + 1));
            }
        });
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }
}
