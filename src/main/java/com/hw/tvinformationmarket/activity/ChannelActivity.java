/*
 * Lets the user move channels between two grids, the user channels and the other channels, and
 * stores both lists when leaving. onCreate copies both lists from ChannelManage into local lists,
 * each shown by its own ChannelAdapter. A tap on either grid calls moveChannel, which changes both
 * lists and sets isChanged. Both ways out, the back key and doBack, go through saveChannel before
 * finish, so the stored lists and the result code are set before the activity closes.
 */
package com.hw.tvinformationmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.base.BaseActivity;
import com.hw.tvinformationmarket.entity.ChannelBean;
import com.hw.tvinformationmarket.entity.ChannelManage;
import com.hw.tvinformationmarket.utils.AdaptationTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理: a tap on a user channel moves it to the other channels, a tap on another channel
 * adds it at the end of the user channels. The first user channel, the home page, stays.
 * Leaving saves both lists and answers CHANNELRESULT when something changed.
 */
public class ChannelActivity extends BaseActivity<ChannelBean> {

	private List<ChannelBean> userChannelList;
	private List<ChannelBean> otherChannelList;
	private ChannelAdapter userAdapter;
	private ChannelAdapter otherAdapter;
	/**
	 * Set by any move and never reset, so a channel moved out and back again still counts as a
	 * change.
	 */
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// The user channels first: getOtherChannel relies on it. Copies, since the default lists
		// are shared.
		ChannelManage manage = ChannelManage.getManage();
		userChannelList = new ArrayList<ChannelBean>(manage.getUserChannel());
		otherChannelList = new ArrayList<ChannelBean>(manage.getOtherChannel());
		userAdapter = new ChannelAdapter(userChannelList);
		otherAdapter = new ChannelAdapter(otherChannelList);
		GridView userGrid = (GridView) findViewById(R.id.channel_user_grid);
		GridView otherGrid = (GridView) findViewById(R.id.channel_other_grid);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped here rather than in moveChannel, so the other grid can
				// still give up any of its items.
				if (position > 0) {
					moveChannel(userChannelList, otherChannelList, position);
				}
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moveChannel(otherChannelList, userChannelList, position);
			}
		});
		AdaptationTools.adapter((LinearLayout) findViewById(R.id.activity_channel));
	}

	/**
	 * Removes the item at position and appends it to the other list, so the rest keep their order
	 * and the moved channel always lands last. Example: user [A, B, C] and other [D]; tapping B
	 * gives user [A, C] and other [D, B]. Both adapters are notified because an ArrayAdapter built
	 * on a List shows that same list, and both lists changed.
	 */
	private void moveChannel(List<ChannelBean> from, List<ChannelBean> to, int position) {
		to.add(from.remove(position));
		isChanged = true;
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	private void saveChannel() {
		ChannelManage manage = ChannelManage.getManage();
		manage.saveUserChannel(userChannelList);
		manage.saveOtherChannel(otherChannelList);
		// Without a change no result is set, so the caller gets the default result code.
		if (isChanged) {
			setResult(MainActivity.CHANNELRESULT);
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through doBack so that the back key saves as well.
		doBack(null);
	}

	@Override
	public void doBack(View view) {
		saveChannel();
		finish();
	}

	private class ChannelAdapter extends ArrayAdapter<ChannelBean> {

		ChannelAdapter(List<ChannelBean> channels) {
			super(ChannelActivity.this, R.layout.channel_item, channels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super builds or reuses the row from the item layout, whose root must be a TextView
			// for this cast, and sets it to the item's toString. The title then replaces that
			// text.
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).gettitle());
			return view;
		}
	}
}
