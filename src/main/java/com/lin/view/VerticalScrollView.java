/*
 * Keeps sideways drags for the views inside this vertical scroller: the down point is saved, and
 * any move that has gone further across than down is not intercepted.
 */
package com.lin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** ScrollView that takes over only vertical moves, so sideways swipes reach the pagers in it. */
public class VerticalScrollView extends ScrollView {
	private float downX, downY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// Down at (100,100), then a move to (140,120): 40 across beats 20 down, so the child
			// keeps the gesture.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
