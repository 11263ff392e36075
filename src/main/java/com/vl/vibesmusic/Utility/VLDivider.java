/*
 * Draws a divider drawable across a RecyclerView below its laid-out rows.
 */
package com.vl.vibesmusic.Utility;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VLDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public VLDivider(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        // The bound childCount - 2 skips the last laid-out child: with 3 children, dividers go
        // under children 0 and 1; with 0 or 1 child, none are drawn.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, is as tall as the drawable's
            // intrinsic height, and spans the width inside the parent's padding.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
