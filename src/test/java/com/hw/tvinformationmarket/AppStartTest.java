package com.hw.tvinformationmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hw.tvinformationmarket.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.newProcess();
	}

	@Test
	public void launcherOpensMainActivityWithChannelTabs() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hw.tvinformationmarket");
		InitLoadActivity<?> splash = (InitLoadActivity<?>) Robolectric
				.buildActivity(InitLoadActivity.class, launch).setup().get();
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		List<String> tabs = new ArrayList<String>();
		collectText(main.findViewById(R.id.view_pager_Indicator), tabs);
		assertEquals("[新闻, 新手, 教程, 专题, 专访, 评测]", tabs.toString());
	}

	static void collectText(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
