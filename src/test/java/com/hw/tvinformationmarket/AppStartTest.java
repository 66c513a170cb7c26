/*
 * Checks that a launch reaches the main screen and that its tab indicator lists the six channel
 * titles in order.
 */
package com.hw.tvinformationmarket;

import static org.junit.Assert.assertEquals;

import com.hw.tvinformationmarket.activity.MainActivity;

import org.junit.Test;

public class AppStartTest extends AppCase {

	@Test
	public void launcherActivityRunsOnToMainActivityWithTheChannelTabs() {
		MainActivity main = launchToMain();
		assertEquals("[新闻, 新手, 教程, 专题, 专访, 评测]", texts(main.findViewById(R.id.view_pager_Indicator)).toString());
	}
}
