/*
 * Keeps a ViewPager and a BottomTab in step. A swipe reaches onPageSelected, which selects the
 * matching tab. A tab tap reaches onTabSelected, which moves the pager. The pages come from
 * MarketFragmentAdapter.
 */
package com.garridor.chahuitong;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garridor.chahuitong.adapter.MarketFragmentAdapter;
import com.garridor.chahuitong.view.BottomTab;

public class MarketActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		BottomTab.OnTabChangeListener {
	private ViewPager mVp;
	private FragmentPagerAdapter mAdapter;
	private BottomTab mBottomTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		mBottomTab = (BottomTab) findViewById(R.id.id_bottom_tab);
		mBottomTab.setOnTabChangeListener(this);
		mVp = (ViewPager) findViewById(R.id.id_vp);
		mAdapter = new MarketFragmentAdapter(getSupportFragmentManager());
		mVp.setAdapter(mAdapter);
		// The listener is attached after the adapter, so the pager has its pages when selection
		// callbacks arrive.
		mVp.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageSelected(int position) {
		mBottomTab.selectItem(position);				
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onTabSelected(int position) {
		mVp.setCurrentItem(position);
	}

}
