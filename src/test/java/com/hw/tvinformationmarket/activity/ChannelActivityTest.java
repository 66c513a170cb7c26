/*
 * Covers the channel editor. A tapped user channel moves to the end of the other grid and a tapped
 * other channel moves to the end of the user grid. Leaving saves both lists and the main screen
 * rebuilds its tabs from the result. A second case checks that the first channel cannot move and
 * that leaving without a change sets no result.
 */
package com.hw.tvinformationmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.hw.tvinformationmarket.AppCase;
import com.hw.tvinformationmarket.AppHost;
import com.hw.tvinformationmarket.R;
import com.hw.tvinformationmarket.dao.ChannelDao;
import com.hw.tvinformationmarket.data.StaticData;
import com.hw.tvinformationmarket.entity.ChannelBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivityTest extends AppCase {

	@Test
	public void movedChannelsAreSavedAndTheMainScreenFollowsThem() {
		MainActivity main = launchToMain();
		main.findViewById(R.id.main_btn_AddMenu).performClick();
		// The editor is built from the intent main started, so the result can later be handed back
		// with that same request.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, request).setup().get();
		GridView user = channels.findViewById(R.id.channel_user_grid);
		GridView other = channels.findViewById(R.id.channel_other_grid);
		assertEquals("[新闻, 新手, 教程, 专题, 专访, 评测]", titles(user));
		assertEquals("[导购, 视频]", titles(other));

		// Position 2 of the user grid moves to the end of the other grid; position 1 of the other
		// grid, which still holds the second original channel, then moves to the end of the user
		// grid.
		tap(user, 2);
		tap(other, 1);
		assertEquals("[新闻, 新手, 专题, 专访, 评测, 视频]", titles(user));
		assertEquals("[导购, 教程]", titles(other));
		channels.onBackPressed();

		assertTrue(channels.isFinishing());
		// Leaving after a change sets CHANNELRESULT, the code main checks for.
		assertEquals(MainActivity.CHANNELRESULT, shadowOf(channels).getResultCode());
		assertEquals("[新闻, 新手, 专题, 专访, 评测, 视频]", titles(new ChannelDao().UserChannelList()));
		assertEquals("[导购, 教程]", titles(new ChannelDao().OtherChannelList()));
		// Robolectric does not deliver results, so main receives this one by hand, with no data.
		shadowOf(main).receiveResult(request, shadowOf(channels).getResultCode(), null);
		assertEquals("[新闻, 新手, 专题, 专访, 评测, 视频]",
				texts(main.findViewById(R.id.view_pager_Indicator)).toString());
	}

	@Test
	public void theHomeChannelStaysAndLeavingUnchangedSetsNoResult() {
		// Built without an intent and without the splash having run first.
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		GridView user = channels.findViewById(R.id.channel_user_grid);
		// Tapping position 0 leaves both grids unchanged, because the first channel does not move.
		tap(user, 0);
		assertEquals("[新闻, 新手, 教程, 专题, 专访, 评测]", titles(user));
		channels.doBack(null);

		assertTrue(channels.isFinishing());
		// Leaving without a change keeps RESULT_CANCELED, the default result code.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(channels).getResultCode());
		assertEquals("[新闻, 新手, 教程, 专题, 专访, 评测]", titles(new ChannelDao().UserChannelList()));
		assertEquals("[导购]", titles(new ChannelDao().OtherChannelList()));
		assertEquals(6, StaticData.getDefaltUserChannel().size());
	}

	private static void tap(GridView grid, int position) {
		// Passes the child at the position as the row view and the position as its id. A condition
		// that is never true makes waitFor simply let 100 ms pass.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppHost.waitFor(() -> false, 100);
	}

	private static String titles(GridView grid) {
		List<ChannelBean> channels = new ArrayList<ChannelBean>();
		// Reads the adapter's items, so the titles cover rows that are not on screen as well.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			channels.add((ChannelBean) grid.getAdapter().getItem(i));
		}
		return titles(channels);
	}

	private static String titles(List<ChannelBean> channels) {
		List<String> titles = new ArrayList<String>();
		for (ChannelBean channel : channels) {
			titles.add(channel.title);
		}
		return titles.toString();
	}
}
