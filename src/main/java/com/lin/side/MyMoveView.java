package com.lin.side;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑容器: holds CenterView's page; the page slides right to show the left side, left to show
 * the right side (by the buttons, or by dragging it sideways), and back to the middle.
 */
public class MyMoveView extends FrameLayout {
	private static final int MAIN = 0, LEFT = 1, RIGHT = 2;
	private int nowState = MAIN;
	private int screenWidth;
	private boolean isMoved;
	private float lastX;
	private int touchSlop;
	private Scroller scroller;

	public MyMoveView(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		addView(new CenterView(context, this).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initScreenSize(int width, int height) {
		screenWidth = width;
	}

	/** 0: the page is in the middle. */
	public int getNowState() {
		return nowState;
	}

	/** Whether the current touch has dragged the page (a drag is no long press). */
	public boolean getIsMoved() {
		return isMoved;
	}

	public void moveToLeft(boolean animate) {
		moveTo(LEFT, -offset(), animate);
	}

	public void moveToRight(boolean animate) {
		moveTo(RIGHT, offset(), animate);
	}

	public void moveToMain(boolean animate) {
		moveTo(MAIN, 0, animate);
	}

	private int offset() {
		return screenWidth * 2 / 3;
	}

	private void moveTo(int state, int x, boolean animate) {
		nowState = state;
		scroller.forceFinished(true);
		if (animate) {
			scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
			invalidate();
		} else {
			scrollTo(x, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			isMoved = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			isMoved = true;
			lastX = ev.getX();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() - (int) (ev.getX() - lastX);
			scrollTo(Math.max(-offset(), Math.min(offset(), x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getScrollX() < -offset() / 2) {
				moveToLeft(true);
			} else if (getScrollX() > offset() / 2) {
				moveToRight(true);
			} else {
				moveToMain(true);
			}
			break;
		}
		return true;
	}
}
