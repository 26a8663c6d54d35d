// Stand-in for tellh RecyclerTreeView (tellh.com.recyclertreeview_lib.LayoutItemType): the content
// of a tree node names the row layout that shows it.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
