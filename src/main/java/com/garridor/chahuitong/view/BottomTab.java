/*
 * Builds a row of four equal-width text tabs and tracks the chosen one through each child's
 * selected state, which the tab_text colour list can render. A click selects its tab, then passes
 * the index to the listener if one is set; selectItem alone changes only the look and never calls
 * the listener.
 */
package com.garridor.chahuitong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garridor.chahuitong.R;

public class BottomTab extends LinearLayout {
	private static final String[] TABS = { "发布", "茶市", "消息", "我的" };
	private OnTabChangeListener mListener;

	public BottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < TABS.length; i++) {
			// A final copy, so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(context);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectItem(position);
					if (mListener != null) {
						mListener.onTabSelected(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectItem(0);
	}

	public void selectItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}

	public interface OnTabChangeListener {
		void onTabSelected(int position);
	}
}
