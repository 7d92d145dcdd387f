/*
 * One fragment class serves every market pager page. The page index is kept in the arguments
 * bundle and read back in onCreateView to pick a layout. Index 1 builds a two-tab form whose
 * submit button posts the brand field's text through HttpPostUtil, but only while the first tab is
 * showing.
 */
package com.garridor.chahuitong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garridor.chahuitong.utils.HttpPostUtil;

public class MarketFragment extends Fragment {
	private int index;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private Button mSubmit;
	private EditText mBrand;
	
	public MarketFragment() {
	}

	/**
	 * The index goes into the arguments bundle because the framework recreates fragments through
	 * the no-argument constructor and restores only their arguments.
	 */
	public MarketFragment(int index) {
		this.index = index;
		setArguments(new Bundle());
		getArguments().putInt("index", index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The bundle, not the field, is the source here: a recreated instance has index 0 in the
		// field but the right value in its arguments.
		index = getArguments().getInt("index");
		switch (index) {
		case 0:
			view = inflater.inflate(R.layout.tab_item_fragment_publish, null);
			break;
		case 1:
			final View marketView = inflater.inflate(R.layout.tab_item_fragment_market, null);
			mTabHost = (TabHost) marketView.findViewById(R.id.id_tab_host);
			mSubmit = (Button) marketView.findViewById(R.id.id_btn_submit);
			// setup() must come before addTab when the TabHost is found with findViewById rather
			// than hosted by a TabActivity.
			mTabHost.setup();
			mTabWidget = mTabHost.getTabWidget();
			View customTabWidgetOne = inflater.inflate(R.layout.custom_tab, null);
			((TextView) customTabWidgetOne.findViewById(R.id.tv)).setText("卖");
			View customTabWidgetSecond = inflater.inflate(R.layout.custom_tab, null);
			((TextView) customTabWidgetSecond.findViewById(R.id.tv)).setText("买");
			// Each tab pairs a custom indicator view, with its own label, with one content layout
			// inside the TabHost.
			TabHost.TabSpec spec1 = mTabHost.newTabSpec("tab1").setIndicator(customTabWidgetOne).setContent(R.id.widget_layout_green);
			TabHost.TabSpec spec2 = mTabHost.newTabSpec("tab2").setIndicator(customTabWidgetSecond).setContent(R.id.widget_layout_yellow);
			mTabHost.addTab(spec1);
			mTabHost.addTab(spec2);
			mSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int currentTab = mTabHost.getCurrentTab();
					// Only the first tab's form is sent; pressing submit on the second tab does
					// nothing.
					if (currentTab == 0) {
						// The field is looked up on each click from the view captured when the
						// page was built.
						mBrand = (EditText) marketView.findViewById(R.id.id_input_brand);
						String brand = mBrand.getText().toString();
						Log.d("out", "aaa" + brand);
						HttpPostUtil postUtil = new HttpPostUtil();
						// The brand text goes as it is, even when empty; no check runs before
						// posting.
						postUtil.execute("http://www.chahuitong.com/mobile/app/b2b/index.php/Home/Index/post_save.html", brand);
					}
					
				}
			});
			view = marketView;
			break;
		case 2:
			view = inflater.inflate(R.layout.tab_item_fragment_msg, null);
			break;
		case 3:
			view = inflater.inflate(R.layout.tab_item_fragment_mine, null);
			break;
		default:
			// Any index outside 0 to 3 falls back to the same layout as index 0.
			view = inflater.inflate(R.layout.tab_item_fragment_publish, null);
			break;
		}
		return view;
	}
	
}
