/*
 * Stand-in for the sliding menu library, which no registry serves: the members
 * that the app calls. The content slides right over the menu, leaving
 * behindOffset of it in sight; a drag opens and closes it, a tap on it closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private View mContent;
	private int mTouchMode;
	private int mShadowWidth;
	private Drawable mShadow;
	private int mBehindOffset;
	private float mFadeDegree;
	private float mDownX;
	private float mDownOffset;
	private boolean mDragging;
	private final int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	// the menu always lies at the left
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * slideStyle is ignored here and the content is always the view moved, as for SLIDING_CONTENT;
	 * the library moves the window's decor child instead for SLIDING_WINDOW.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = parent.getChildAt(0);
		parent.removeView(mContent);
		addView(mContent);
		parent.addView(this);
	}

	public void setMenu(View menu) {
		addView(menu, 0);
	}

	/**
	 * Opens at once, whereas the library's showMenu animates the slide.
	 */
	public void showMenu() {
		setOffset(getOpenOffset());
	}

	private int getOpenOffset() {
		return getWidth() - mBehindOffset;
	}

	private void setOffset(float offset) {
		mContent.setTranslationX(Math.max(0, Math.min(offset, getOpenOffset())));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTouchMode != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOffset = mContent.getTranslationX();
			mDragging = false;
			// a touch on the content that shows beside the open menu is ours
			return mDownOffset > 0 && mDownX >= mDownOffset;
		case MotionEvent.ACTION_MOVE:
			mDragging = Math.abs(ev.getX() - mDownX) > mTouchSlop;
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragging |= Math.abs(ev.getX() - mDownX) > mTouchSlop;
			if (mDragging) {
				setOffset(mDownOffset + ev.getX() - mDownX);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = mDragging
					&& mContent.getTranslationX() > getOpenOffset() / 2;
			setOffset(open ? getOpenOffset() : 0);
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) mContent.getTranslationX();
		if (left > 0) {
			// the menu fades in as it opens
			int alpha = (int) (255 * mFadeDegree * (1 - (float) left / getOpenOffset()));
			canvas.save();
			canvas.clipRect(0, 0, left, getHeight());
			canvas.drawARGB(alpha, 0, 0, 0);
			canvas.restore();
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}
}
