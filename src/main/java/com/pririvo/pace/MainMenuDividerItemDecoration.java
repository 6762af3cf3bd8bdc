/*
 * Draws a grey divider under each visible item of a RecyclerView. getItemOffsets reserves mHeight
 * pixels below every item, and onDraw fills exactly that gap, inset by the list's left and right
 * padding.
 */
package com.pririvo.pace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row of the drawer's menu.
 */
public class MainMenuDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint mPaint = new Paint();
	private final int mHeight;

	public MainMenuDividerItemDecoration(Context context) {
		mPaint.setColor(Color.parseColor("#9E9E9E"));
		// Gives one density-independent pixel, rounded to whole pixels and never below 1: density
		// 0.75 gives 1, and 2.625 gives 3.
		mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, mHeight);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View lChild = parent.getChildAt(i);
			c.drawRect(parent.getPaddingLeft(), lChild.getBottom(), parent.getWidth() - parent.getPaddingRight(),
					lChild.getBottom() + mHeight, mPaint);
		}
	}
}
