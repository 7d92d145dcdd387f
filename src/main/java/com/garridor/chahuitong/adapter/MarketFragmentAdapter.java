/*
 * Feeds a ViewPager a fixed four pages, each a new MarketFragment built for its index by the
 * support-library FragmentPagerAdapter.
 */
package com.garridor.chahuitong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garridor.chahuitong.MarketFragment;

public class MarketFragmentAdapter extends FragmentPagerAdapter {

	public MarketFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the pager holds no fragment for this index yet; position runs 0 to 3.
		return new MarketFragment(position);
	}

	// publish, market, messages, mine
	@Override
	public int getCount() {
		return 4;
	}
}
