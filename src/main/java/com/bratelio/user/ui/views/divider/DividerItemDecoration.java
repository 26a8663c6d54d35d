/*
 * Adds dividers to a RecyclerView by asking the DividerLookup for each adapter position.
 * getItemOffsets reserves space to the right of and below each item equal to the divider
 * thickness, and onDraw paints a rectangle of the divider's colour into that same space. Both
 * consult drawsHorizontal and drawsVertical, which decide from the layout manager which sides
 * apply, so the reserved and painted areas agree. Without a lookup nothing is reserved or drawn.
 */
package com.bratelio.user.ui.views.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：每项下方画横线（getHorizontalDivider），横向列表和网格在右侧画竖线（getVerticalDivider）。
 * The lookup gives the divider per adapter position; null means none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private DividerLookup dividerLookup;
    private final Paint paint = new Paint();

    public interface DividerLookup {
        Divider getVerticalDivider(int position);

        Divider getHorizontalDivider(int position);
    }

    public void setDividerLookup(DividerLookup dividerLookup) {
        this.dividerLookup = dividerLookup;
    }

    /**
     * True for grids, for vertical linear lists and for any layout manager that is not a
     * LinearLayoutManager, including none, since instanceof is false for null. The grid test comes
     * first because GridLayoutManager is itself a LinearLayoutManager.
     */
    private boolean drawsHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager || !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    /**
     * True only for grids and horizontal linear lists, so a vertical list never gets a right-side
     * bar and a horizontal list never gets a bottom bar.
     */
    private boolean drawsVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager
                || (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION is returned for views that are not bound to an adapter position, for example
        // while being removed; they get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (dividerLookup == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Divider horizontal = drawsHorizontal(parent) ? dividerLookup.getHorizontalDivider(position) : null;
        Divider vertical = drawsVertical(parent) ? dividerLookup.getVerticalDivider(position) : null;
        // Only right and bottom are set. For example, a grid item with a 2 px vertical divider and
        // a 1 px horizontal one gets the rect (0, 0, 2, 1).
        outRect.set(0, 0, vertical == null ? 0 : vertical.getSize(), horizontal == null ? 0 : horizontal.getSize());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerLookup == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (drawsHorizontal(parent)) {
                Divider divider = dividerLookup.getHorizontalDivider(position);
                if (divider != null) {
                    paint.setColor(divider.getColor());
                    // The bar sits directly under the child, spans its width and fills the bottom
                    // gap reserved by getItemOffsets.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getSize(), paint);
                }
            }
            if (drawsVertical(parent)) {
                Divider divider = dividerLookup.getVerticalDivider(position);
                if (divider != null) {
                    paint.setColor(divider.getColor());
                    // The bar runs down the child's right edge for its full height and fills the
                    // right gap. The single Paint is recoloured before every rectangle.
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + divider.getSize(), child.getBottom(), paint);
                }
            }
        }
    }
}
