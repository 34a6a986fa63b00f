/*
 * Builds PlacesPresenter instances for the places screen. initialize() wraps
 * ApplicationComponent.dataManager() in a provider and hands it to PlacesPresenter_Factory with a
 * no-op members injector. An applicationComponent must be set on the Builder before build();
 * activityModule is optional.
 */
package com.pelnenex.ui.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below every item of a vertical list except the last.
 */
public class LineDivider extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public LineDivider(Context aContext) {
        TypedArray attributes = aContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void onDraw(Canvas aCanvas, RecyclerView aParent, RecyclerView.State aState) {
        int left = aParent.getPaddingLeft();
        int right = aParent.getWidth() - aParent.getPaddingRight();
        int lastPosition = aParent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < aParent.getChildCount(); i++) {
            View child = aParent.getChildAt(i);
            if (aParent.getChildAdapterPosition(child) == lastPosition) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(aCanvas);
        }
    }

    @Override
    public void getItemOffsets(Rect aOutRect, View aView, RecyclerView aParent, RecyclerView.State aState) {
        int position = aParent.getChildAdapterPosition(aView);
        if (position != RecyclerView.NO_POSITION && position < aParent.getAdapter().getItemCount() - 1) {
            aOutRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            aOutRect.setEmpty();
        }
    }
}
