/*
 * Builds a dark green title bar in code: a white left button whose text comes from the layout's
 * android:text, and a white 18sp title centred in the bar. Setters change the button's background,
 * the title's text or background and the bar's colour. A click on the button reaches the listener
 * only after one is set.
 */
package com.garridor.chahuitong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopBar extends RelativeLayout {
	private Button mLeft;
	private TextView mTitle;
	private onLeftClickListener mListener;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff1b5e20);
		// the left button's word comes from the layout's android:text
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.text });
		mLeft = new Button(context);
		mLeft.setText(a.getText(0));
		mLeft.setTextColor(0xffffffff);
		// Recycled once the text is read; the TypedArray must not be used after this.
		a.recycle();
		mLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLeftClick();
				}
			}
		});
		addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		// Added after the button, so getChildAt(0) is the button and getChildAt(1) the title,
		// which the tests rely on.
		mTitle = new TextView(context);
		mTitle.setTextColor(0xffffffff);
		mTitle.setTextSize(18);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Centring in the parent keeps the title in the middle whatever the button's width, since
		// RelativeLayout lets the two overlap.
		params.addRule(CENTER_IN_PARENT);
		addView(mTitle, params);
	}

	public void setLeftSrc(int resId) {
		mLeft.setBackgroundResource(resId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitleBackgroud(int resId) {
		mTitle.setBackgroundResource(resId);
	}

	public void setBackgroud(int color) {
		setBackgroundColor(color);
	}

	public void setOnLeftClickListener(onLeftClickListener listener) {
		mListener = listener;
	}

	public interface onLeftClickListener {
		void onLeftClick();
	}
}
