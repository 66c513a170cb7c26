/*
 * Drives the app through a scripted session in one Robolectric test. Each activity the app starts
 * is built here on a stack of controllers, and its lifecycle is moved as Android would move it
 * when another covers it or when it finishes. The steps come from a system property: each runs
 * through perform, then settle keeps calling follow for a fixed time so that started and finished
 * activities are handled, and show records every shown window as a picture and as text. The lists
 * stack, requestCodes and requestIntents grow and shrink together, so entry i of each belongs to
 * the same activity.
 */
package com.hw.tvinformationmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the stand-in news server, then the app as Android does, from its launcher
 * activity, on the Android host here (Robolectric) with a 720 x 1280 screen. It follows the
 * activities that the app opens, and for each screen it reaches prints the visible text and writes
 * a PNG under target/screens. What a user does next comes as -Dsteps="step;step;...":
 * click:ID, text:TEXT (tap what shows it), type:TEXT, enter, back, touch:ID, swipe:ID, pullup:ID,
 * pulldown:ID, dialog:positive|negative, wait:MS, restart. -Doffline=true starts with no network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Only log entries carrying one of these tags are printed by show; all other log lines are
	 * skipped.
	 */
	private static final String[] SHARE_TAGS = { "WXAPI", "WeiboShareSDK" };
	/**
	 * Controllers of the open activities, oldest first. The last one is the top and the only one
	 * left resumed, because open pauses and stops the previous top.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Request code each activity was opened with, or -1 for the launcher. follow passes a result
	 * to the activity below only for a code of 0 or more.
	 */
	private final List<Integer> requestCodes = new ArrayList<>();
	/**
	 * Intent each activity was opened with. It is given back to receiveResult so that the activity
	 * below can match the result to its request.
	 */
	private final List<Intent> requestIntents = new ArrayList<>();
	private final File screens = new File("target/screens");
	/**
	 * Running count of screenshots, used as the two-digit prefix of each file name so that the
	 * files sort in step order.
	 */
	private int shots = 0;
	/**
	 * Index of the first ShadowLog entry not yet looked at, so each log line is printed only once
	 * across calls to show.
	 */
	private int logsSeen = 0;
	/**
	 * Toast count at the last show, so a toast is printed only when a new one has appeared since
	 * then.
	 */
	private int toastsSeen = 0;

	@Test
	public void start() throws Exception {
		// Both run before any activity is built; launch is what opens the first screen.
		AppHost.startServer();
		AppHost.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		// In offline mode the connectivity manager reports no active network, so app code that
		// checks for one sees none.
		if (Boolean.getBoolean("offline")) {
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			// and nothing answers: the proxy points at a port of this machine where no one listens
			System.setProperty("http.proxyPort", "1");
		}
		// The folder is created first because listFiles returns null for a folder that does not
		// exist. Old screenshots are then removed so the folder holds only this run's files.
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		launch();
		// An empty property gives one empty step, which the length check skips, so a run with no
		// steps records only the start and main screens.
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				perform(step.trim());
				// A wait step settles for its own time, so wait:5000 settles for 5000 ms. Every
				// other step settles for 2500 ms before its screen is recorded.
				settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 2500);
				show(step.trim());
			}
		}
	}

	/** Starts the app from its launcher and lets the splash run on to the main screen. */
	private void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent is opened with request code -1, so no result is ever handed back
		// when it finishes.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle(2000);
		show("start");
		// Polls follow for at most 15000 ms until the top is no longer the splash. Through follow,
		// whatever the splash starts is opened during the wait.
		AppHost.waitFor(() -> follow() && !(top() instanceof InitLoadActivity), 15000);
		// A further 3000 ms lets the main screen load before it is recorded.
		settle(3000);
		show("main");
	}

	/**
	 * Throws when the stack is empty, so this works only once launch has opened an activity.
	 */
	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * Pauses and stops the current top before the new activity is built, as when one screen covers
	 * another. setup then creates, starts and resumes the new activity, which becomes the resumed
	 * top, and its controller, code and intent are stored at the same index.
	 */
	private void open(Intent intent, int requestCode) throws ClassNotFoundException {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		// Class.forName throws for a class it cannot load; follow wraps that in an
		// IllegalStateException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.add(requestCode);
		requestIntents.add(intent);
	}

	/** Opens what the app started and closes what it finished; always true, so waits go on. */
	private boolean follow() {
		try {
			ShadowActivity.IntentForResult next;
			// Each started intent is returned once. Because open changes the top, the next pass
			// asks the new activity, so a chain of starts is followed within one call.
			while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
				Intent intent = next.intent;
				// Only explicit intents aimed at the app's own package are built here; implicit
				// intents and intents for other packages are only printed.
				if (intent.getComponent() != null
						&& intent.getComponent().getPackageName().equals(top().getPackageName())) {
					System.out.println(">> opens " + intent.getComponent().getShortClassName());
					open(intent, next.requestCode);
				} else {
					System.out.println(">> hands to the system: " + intent);
				}
			}
			// Walks down from the top and stops once one activity is left, so the bottom activity
			// is never closed, even if it finishes.
			for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
				Activity activity = stack.get(i).get();
				if (activity.isFinishing()) {
					// Read before the removal: only when the top finishes does the one below get a
					// result and resume. A finished activity lower down is just destroyed.
					boolean wasTop = i == stack.size() - 1;
					System.out.println(">> closes " + activity.getClass().getSimpleName());
					stack.remove(i).pause().stop().destroy();
					int requestCode = requestCodes.remove(i);
					Intent requestIntent = requestIntents.remove(i);
					if (wasTop) {
						if (requestCode >= 0) {
							// Hands the finished activity's result code and data to the new top
							// together with the original request intent, as the framework does for
							// startActivityForResult.
							shadowOf(top()).receiveResult(requestIntent, shadowOf(activity).getResultCode(),
									shadowOf(activity).getResultIntent());
						}
						// restart runs onRestart and onStart, then resume follows, undoing the
						// pause and stop that open applied when this activity was covered.
						stack.get(stack.size() - 1).restart().resume();
					}
				}
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Keeps calling follow until millis have passed. The extra 1000 ms on the limit stops
		// waitFor from giving up before the end time: settle(2500) polls for 2500 ms under a 3500
		// ms limit.
		AppHost.waitFor(() -> follow() && System.currentTimeMillis() > end, millis + 1000);
	}

	@SuppressWarnings("unchecked")
	private List<View> windows() throws Exception {
		// WindowManagerGlobal keeps its root views in the private field mViews, in the order they
		// were added, so the field is read by reflection.
		Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
		field.setAccessible(true);
		List<View> shown = new ArrayList<>();
		View decor = top().getWindow().getDecorView();
		boolean above = false;
		// Keeps the shown roots from the top activity's decor view onward, which drops the windows
		// of covered activities and keeps anything added over the top activity.
		for (View root : (List<View>) field.get(WindowManagerGlobal.getInstance())) {
			above |= root == decor;
			if (above && root.isShown()) {
				shown.add(root);
			}
		}
		return shown;
	}

	/**
	 * The most recently added shown root. When nothing is shown the list is empty and get throws.
	 */
	private View topWindow() throws Exception {
		List<View> shown = windows();
		return shown.get(shown.size() - 1);
	}

	private void show(String label) throws Exception {
		// Each run of characters other than letters, digits and underscore becomes a single
		// underscore, so the third shot of click:main_btn_AddMenu is saved as
		// 03-click_main_btn_AddMenu.
		String name = String.format("%02d-%s", ++shots, label.replaceAll("[^A-Za-z0-9_]+", "_"));
		System.out.println("== " + name + ": " + top().getClass().getSimpleName());
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (View root : windows()) {
			// A root that has never been laid out has width 0. It is measured at no more than the
			// screen size and laid out at its measured size so that it can be drawn.
			if (root.getWidth() == 0) {
				root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
				root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			}
			// save and restoreToCount keep the translation of one root from shifting the next one.
			int save = canvas.save();
			// Centres each root: a 600 x 400 root lands at (60, 440), and a full-screen root at
			// (0, 0).
			canvas.translate((720 - root.getWidth()) / 2f, (1280 - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restoreToCount(save);
			List<String> lines = new ArrayList<>();
			visibleText(root, lines);
			System.out.println("   [" + root.getClass().getSimpleName() + "] " + String.join(" | ", lines));
		}
		try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Only the latest toast's text is printed, so when several toasts appear between two
		// shows, only the last one is printed.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Continues from logsSeen, so every log entry is inspected exactly once.
		for (; logsSeen < logs.size(); logsSeen++) {
			for (String tag : SHARE_TAGS) {
				if (tag.equals(logs.get(logsSeen).tag)) {
					System.out.println("   log " + tag + ": " + logs.get(logsSeen).msg);
				}
			}
		}
	}

	private static boolean visible(View view) {
		// isShown needs the view and all its ancestors to be visible and attached.
		// getGlobalVisibleRect adds that some part of the view lies inside the window, so views
		// scrolled out of sight fail.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	/**
	 * Collects non-empty texts depth first in child order, and skips a whole subtree when its root
	 * is not visible.
	 */
	private static void visibleText(View view, List<String> out) {
		if (!visible(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Looks on screen, or for a text also in what is shown off it, such as a tab scrolled away. */
	private static View find(View view, String id, String text, boolean onScreen) {
		if (!(onScreen ? visible(view) : view.isShown())) {
			return null;
		}
		// getId() > 0 skips views that have no id. Ids are matched by resource entry name, so the
		// name menu_search_content finds R.id.menu_search_content.
		if (id != null && view.getId() > 0
				&& id.equals(view.getResources().getResourceEntryName(view.getId()))) {
			return view;
		}
		if (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched from last to first, so where views overlap, the one drawn on
			// top is found first.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View found = find(((ViewGroup) view).getChildAt(i), id, text, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View need(String id, String text) throws Exception {
		View view = find(topWindow(), id, text, true);
		// Only a text search gets the second pass over shown but off-screen views; an id has to be
		// visible.
		if (view == null && text != null) {
			view = find(topWindow(), id, text, false);
		}
		if (view == null) {
			throw new IllegalStateException("nothing on screen shows " + (id != null ? id : text));
		}
		return view;
	}

	private void perform(String step) throws Exception {
		System.out.println("-> " + step);
		// The verb is everything before the first colon and the argument is the rest, which may
		// hold more colons: text:a:b gives verb text and argument a:b, while back gives verb back
		// and an empty argument.
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length()).replaceFirst("^:", "");
		switch (verb) {
		case "click":
			need(arg, null).performClick();
			break;
		case "text":
			tap(need(null, arg));
			break;
		case "type":
			((EditText) need("menu_search_content", null)).setText(arg);
			break;
		case "enter":
			key(need("menu_search_content", null), KeyEvent.KEYCODE_ENTER);
			break;
		case "back":
			// The key goes to the top window, so an open dialog gets it before the activity.
			key(topWindow(), KeyEvent.KEYCODE_BACK);
			break;
		case "touch":
			AppHost.drag(need(arg, null), 0.5f, 0.5f, 0.5f, 0.5f);
			break;
		case "swipe":
			AppHost.drag(need(arg, null), 0.8f, 0.5f, 0.1f, 0.5f);
			break;
		case "pullup":
		case "pulldown":
			// The cast fails for any view that is not a PullToRefreshBase; pullup passes true and
			// pulldown passes false.
			AppHost.pull((PullToRefreshBase<?>) need(arg, null), verb.equals("pullup"));
			break;
		case "dialog":
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(arg.equals("positive")
					? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "wait":
			break;
		case "restart":
			// The process ends and a new one starts the app again; what the app saved stays.
			for (int i = stack.size() - 1; i >= 0; i--) {
				(i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
			}
			// The three lists are cleared together so that their indexes stay in step for the
			// relaunch.
			stack.clear();
			requestCodes.clear();
			requestIntents.clear();
			AppHost.newProcess();
			// launch records the start and main screens again, so a restart step adds three
			// screenshots counting its own.
			launch();
			break;
		default:
			// An unknown verb stops the run instead of being skipped.
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A tap on what shows the text: a row of a list or grid, or the nearest clickable view. */
	private static void tap(View view) {
		// Climbs from the view itself toward the root. A view whose parent is an AdapterView is
		// clicked as that row, with its position and item id; otherwise the first clickable view
		// is clicked. If neither is found below the root, nothing happens.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
	}

	private static void key(View target, int keyCode) {
		// Down and up share one timestamp and have no repeat, so they arrive as a single press.
		long now = SystemClock.uptimeMillis();
		target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
	}
}
