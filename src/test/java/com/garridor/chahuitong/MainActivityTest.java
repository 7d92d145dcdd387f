/*
 * Robolectric tests of MainActivity: the home WebView, the side menu, pull to refresh, file
 * picking and the back key. loaded and drag are shared with the other test classes: one waits for
 * a fragment's WebView to get its first URL, the other feeds a straight swipe in as touch events.
 * JUnit builds a new instance for each test, so each test gets a fresh activity from the field
 * initializer. Tests that need the home page call home first, which fills web and client.
 */
package com.garridor.chahuitong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.webkit.*;
import com.garridor.chahuitong.view.TopBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String HOME = "http://www.chahuitong.com/mobile/";

	// waits for the fragment's task to load its page
	static WebView loaded(Activity activity, int id) throws InterruptedException {
		// mWeb is read directly, so the fragment must be a MainFragment whose view has already
		// been built.
		WebView web = ((MainFragment) activity.getFragmentManager().findFragmentById(id)).mWeb;
		// Polls at most 100 times, 20 ms apart (about two seconds), running queued main-looper
		// tasks each time so a background load can post its result. If no URL ever arrives, it
		// still returns the view and the caller's assert fails.
		for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return web;
	}

	static void drag(View view, float x1, float y1, float x2, float y2) {
		// Every event shares the down time t, as one gesture needs.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Four evenly spaced moves; a drag from x 20 to 260 steps through 80, 140, 200 and 260.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x2, y2, 0));
		// A simulated second lets any settling animation or posted callback finish before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private WebView web;
	private WebViewClient client;

	private void home() throws InterruptedException {
		web = loaded(activity, R.id.fragment_main);
		client = shadowOf(web).getWebViewClient();
	}

	@Test
	public void homeScreenLoadsTheShopPage() throws Exception {
		home();
		WebSettings settings = web.getSettings();
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		assertTrue(settings.getUserAgentString().endsWith("/android_client"));
		// Images stay blocked until a page finishes, which pageFinishedShowsImagesAndHidesProgress
		// checks.
		assertTrue(settings.getJavaScriptEnabled() && settings.getBlockNetworkImage());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pb).getVisibility());
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}

	@Test
	public void sideMenuOpensByButtonOrSwipeAndItsLinksOpenContent() throws Exception {
		View content = activity.findViewById(android.R.id.content);
		// The content's first child is the SlidingMenu; the menu sits at index 0, so index 1 is
		// the main view.
		View main = ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(1);
		((TopBar) activity.findViewById(R.id.topBar)).getChildAt(0).performClick();
		// The bar's left button opens the menu.
		assertTrue(main.getTranslationX() > 0);
		// SlidingMenu takes a tap on the content beside the open menu and, with no drag, closes
		// it.
		drag(content, 300, 200, 300, 200);
		assertEquals(0, main.getTranslationX(), 0);
		// A drag from the left edge of the closed screen opens the menu again.
		drag(content, 20, 200, 260, 200);
		assertTrue(main.getTranslationX() > 0);

		WebView cate = (WebView) activity.findViewById(R.id.webCate);
		assertEquals(HOME + "catalog.php", shadowOf(cate).getLastLoadedUrl());
		assertTrue(cate.getSettings().getUserAgentString().endsWith("android_client"));
		client = shadowOf(cate).getWebViewClient();
		// A category link is not loaded in the menu's page; instead it starts a content screen
		// with the link as url.
		assertTrue(client.shouldOverrideUrlLoading(cate, HOME + "category.php?id=3"));
		assertEquals(HOME + "category.php?id=3", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		client.onPageFinished(cate, HOME + "catalog.php");
		// Finishing the catalog page unblocks its images.
		assertFalse(cate.getSettings().getBlockNetworkImage());
	}

	@Test
	public void linksOnTheHomePageAreRouted() throws Exception {
		home();
		// A tel: link is handed to the dialer with the number as data instead of being loaded.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4008001234", call.getAction() + " " + call.getData());
		// the home page opens even a user.php link in a content screen
		assertTrue(client.shouldOverrideUrlLoading(web, HOME + "user.php"));
		// The url extra carries the link unchanged.
		assertEquals(HOME + "user.php", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void pullingThePageDownReloadsIt() throws Exception {
		home();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.id_refresh);
		// A 300-pixel drag down the page starts the refresh spinner.
		drag(activity.findViewById(android.R.id.content), 150, 100, 150, 400);
		assertTrue(refresh.isRefreshing());
		// the spinner's animation, which tells the listener, needs frames that are not drawn here
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
		// The listener reloads the page once and stops the spinner.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void fileInputGetsThePickedFileOrNull() throws Exception {
		home();
		MainFragment.MyWebChromeClient chrome = (MainFragment.MyWebChromeClient) shadowOf(web).getWebChromeClient();
		List<Uri> got = new ArrayList<Uri>();
		// The page's callback records each value it gets, so got lists what every chooser
		// delivered, in order.
		ValueCallback<Uri> page = got::add;
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "tea.jpg");
		// Inserting into the shadow media store gives a content URI to act as the picked image.
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		chrome.openFileChooser(page);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The started intent is a chooser whose inner intent asks for images.
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// A media-store image reaches the page as a file URI of its path, not as the content URI.
		assertTrue(got.get(0).toString().matches("file:///.*/Pictures/tea.*\\.jpg"));

		// a second chooser releases the first one's callback; cancelling gives null
		chrome.openFileChooser(page, "*/*");
		chrome.openFileChooser(page, "*/*", "");
		// Of the two choosers started, the first is discarded and the result goes to the second.
		shadowOf(activity).getNextStartedActivityForResult();
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		// a file that is no media-store image goes to the page as it was picked
		chrome.openFileChooser(page);
		picked = Uri.parse("file:///sdcard/tea.txt");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// The four values: the first image's path, null for the replaced chooser, null for the
		// cancel, and the text file unchanged.
		assertEquals(Arrays.asList(got.get(0), null, null, picked), got);
	}

	@Test
	public void pageFinishedShowsImagesAndHidesProgress() throws Exception {
		home();
		client.onPageFinished(web, HOME);
		assertFalse(web.getSettings().getBlockNetworkImage());
		assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
		// The home page is not reloaded when it finishes.
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, "http://m.wsq.qq.com/264487503?_wv=1");
		// For this address, the finish handler loads a javascript: URL that hides the page's
		// goback element.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("getElementById('goback').style.display='none'"));
	}

	@Test
	public void backKeyWarnsFirstAndAgainAfterTwoSeconds() throws Exception {
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// a second press within two seconds ends the process, which this test can't survive
		Thread.sleep(2100);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// After more than two seconds, the second press warns again instead of exiting.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
