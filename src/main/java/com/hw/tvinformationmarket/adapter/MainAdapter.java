/*
 * Gives the main pager one fragment per position and names each page after the channel at that
 * position. Fragments come from the caller's list. Titles and ids come from the list set by
 * setPagerTitle, which must hold at least as many channels as there are fragments, in the same
 * order, before the pager asks for titles or ids.
 */
package com.hw.tvinformationmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.hw.tvinformationmarket.entity.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页: one fragment per user channel, titled by the channel at the same position.
 */
public class MainAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private List<ChannelBean> mChannels = new ArrayList<ChannelBean>();

	public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	public void setPagerTitle(List<ChannelBean> channels) {
		this.mChannels = channels;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * Pages are kept by channel id, so that after the channels are reordered each position finds
	 * its own channel's fragment.
	 */
	@Override
	public long getItemId(int position) {
		return mChannels.get(position).id;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mChannels.get(position).title;
	}
}
