/*
 * Base for the app's Robolectric tests. Before each test it starts the server and a fresh process
 * through AppHost. Its helpers launch the splash, wait for the activity it starts, run on to a
 * loaded main screen, and read rows and texts from views. Every splash launched is kept in a
 * static list; after each test the run waits for each one to finish and then clears the list.
 */
package com.hw.tvinformationmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hw.tvinformationmarket.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app as a new process starts it, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Static so that the static launch can add to it. letSplashesMoveOn empties it after every
	 * test, so no splash is carried into the next test.
	 */
	private static final List<Activity> splashes = new ArrayList<Activity>();

	@Before
	public void newProcess() throws Exception {
		AppHost.startServer();
		AppHost.newProcess();
	}

	/** A splash goes on opening the main screen once its time is up: that happens in its own test. */
	@After
	public void letSplashesMoveOn() {
		for (Activity splash : splashes) {
			// Waits up to 10000 ms for each splash. The result is ignored, so a splash that never
			// finishes only slows the test down.
			AppHost.waitFor(() -> splash.isFinishing(), 10000);
		}
		splashes.clear();
	}

	/**
	 * Builds the splash from the launcher intent that the package manager reports and runs it to
	 * resumed. It returns at once and does not wait for anything the splash loads.
	 */
	protected static InitLoadActivity<?> launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hw.tvinformationmarket");
		InitLoadActivity<?> splash = (InitLoadActivity<?>) Robolectric
				.buildActivity(InitLoadActivity.class, launch).setup().get();
		splashes.add(splash);
		return splash;
	}

	/** The next activity that the app starts, which must be of the given class. */
	protected static Intent nextStarted(Class<?> expected) {
		// A one-element array, so that the lambda can store the intent it finds.
		Intent[] next = new Intent[1];
		// Polls for up to 15000 ms. Each call takes the next started intent, so after this one a
		// further call waits for another start.
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, 15000));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Launches the app and lets the splash open the main screen, with its first list loaded. */
	protected static MainActivity launchToMain() {
		launch();
		// Robolectric does not run a start by itself, so MainActivity is built here from the
		// intent the splash started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class))
				.setup().get();
		// Waits up to 10000 ms until the home list shows at least one row.
		assertTrue(AppHost.waitFor(() -> rows(main.findViewById(R.id.def_pull_lv)) > 0, 10000));
		return main;
	}

	/** The rows of a list, or of a pull-to-refresh list, less the headers and footers. */
	protected static int rows(View view) {
		// Any view that is not a ListView is cast to PullToRefreshListView, so any other kind of
		// view throws ClassCastException.
		ListView list = view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
		// A list whose getCount is 12, with one header and one footer, gives 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Collects the text of every TextView depth first in child order, including hidden and empty
	 * ones, unlike the visible-only search in AppStart.
	 */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
