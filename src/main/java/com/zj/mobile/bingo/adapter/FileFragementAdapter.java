/*
 * Backs a pager with a fixed list of fragments and a parallel list of titles, so page i shows
 * fragments.get(i) with the title titles.get(i). The page count comes from fragments, so titles
 * must have at least as many entries for every page title to resolve.
 */
package com.zj.mobile.bingo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FileFragementAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titles;

	public FileFragementAdapter(FragmentManager fm,
			List<Fragment> fragments, List<String> list) {
		super(fm);
		this.fragments = fragments;
		this.titles = list;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
