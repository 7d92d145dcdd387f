/*
 * Robolectric tests of ContentActivity, which shows the URL passed as the url extra in a WebView
 * under a TopBar. open builds the activity, waits for its first page load through
 * MainActivityTest.loaded and stores the WebView in a field, so each test calls open before it
 * uses web. title reads the bar's title child for one URL. The tests cover the title chosen for
 * each URL, the back button and key, and which links load in place.
 */
package com.garridor.chahuitong;

import static com.garridor.chahuitong.MainActivityTest.HOME;
import static com.garridor.chahuitong.MainActivityTest.loaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.garridor.chahuitong.view.TopBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
	private ContentActivity activity;
	private WebView web;

	private TopBar open(String url) throws InterruptedException {
		activity = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		// loaded casts the fragment to MainFragment, so fragment_content must hold one.
		web = loaded(activity, R.id.fragment_content);
		return (TopBar) activity.findViewById(R.id.topBar);
	}

	// the title's text, and "logo" where a logo stands instead
	private String title(String url) throws InterruptedException {
		// Index 1 is the title, because TopBar adds it after its button.
		TextView title = (TextView) open(url).getChildAt(1);
		// A title with a background image and no text gives "logo", as for goods.php.
		return title.getText() + (title.getBackground() == null ? "" : "logo");
	}

	@Test
	public void contentScreenLoadsItsUrlUnderItsTitle() throws Exception {
		assertEquals("返回", ((TextView) open(HOME + "group_buy.php").getChildAt(0)).getText());
		assertEquals(HOME + "group_buy.php", shadowOf(web).getLastLoadedUrl());
		assertEquals("闪购", title(HOME + "group_buy.php"));
		assertEquals("闪购商品详情", title(HOME + "group_buy.php?act=view&id=2"));
		assertEquals("登录/注册", title(HOME + "user.php"));
		assertEquals("进入茶市", title(HOME + "app/b2b/login"));
		assertEquals("茶市", title(HOME + "app/b2b/index"));
		assertEquals("资讯", title(HOME + "app/news"));
		assertEquals("logo", title(HOME + "goods.php"));
		// the default bar stays for an empty URL and the home page
		assertEquals("", title(""));
		assertEquals("", title(HOME));
		// This address is loaded as a different mobile URL, which the next assert checks.
		assertEquals("茶里茶外", title("http://wsq.qq.com/reflow/1"));
		assertEquals("http://m.wsq.qq.com/264487503?_wv=1", shadowOf(web).getLastLoadedUrl());
		assertEquals("logo", title(HOME + "app/News/Index/index"));
		// After the last open, the bar no longer has TopBar's default green but this set colour.
		assertEquals(0xffedb201, ((ColorDrawable) activity.findViewById(R.id.topBar).getBackground()).getColor());
	}

	@Test
	public void backGoesBackInThePageElseCloses() throws Exception {
		TopBar bar = open(HOME + "goods.php");
		shadowOf(web).pushEntryToHistory(HOME + "goods.php");
		shadowOf(web).pushEntryToHistory(HOME + "article.php");
		bar.getChildAt(0).performClick();
		// With history in the page, the bar's button calls goBack once instead of closing the
		// screen.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contentPageLoadsLoginAndMarketInPlaceAndHomeClosesContent() throws Exception {
		open(HOME + "goods.php");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// False lets the WebView load the login page itself rather than opening a new screen.
		assertFalse(client.shouldOverrideUrlLoading(web, HOME + "user.php"));
		assertEquals(HOME + "user.php", shadowOf(web).getLastLoadedUrl());
		assertFalse(client.shouldOverrideUrlLoading(web, HOME + "app/b2b/index"));
		// The market link likewise opens no new screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ContentActivity first = activity;
		open(HOME + "article.php");
		// client still belongs to the first screen's page, yet both screens finish, so a home link
		// closes every open content screen and not only its own.
		assertTrue(client.shouldOverrideUrlLoading(web, HOME));
		assertTrue(first.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
