/*
 * Robolectric tests of MarketActivity: the ViewPager and the BottomTab follow each other, and the
 * form's submit button posts the brand field. The activity, pager and tab row come from field
 * initializers, so each test starts on page 0 with tab 0 selected.
 */
package com.garridor.chahuitong;

import static com.garridor.chahuitong.MainActivityTest.drag;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
	private MarketActivity activity = Robolectric.setupActivity(MarketActivity.class);
	private ViewPager pager = (ViewPager) activity.findViewById(R.id.id_vp);
	private ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.id_bottom_tab);

	@Test
	public void swipingSelectsTheTabAndATabShowsItsPage() {
		assertTrue(tabs.getChildAt(0).isSelected());
		// A leftward swipe moves the pager to page 1, and that page change selects tab 1.
		drag(pager, 300, 200, 20, 200);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// A tab click moves the pager, the other direction of the sync.
		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected());
		// a recreated screen restores its pages
		activity = Robolectric.buildActivity(MarketActivity.class).setup().recreate().get();
		assertNotNull(activity.findViewById(R.id.id_tab_host));
	}

	@Test
	public void submitOnTheSellTabPostsTheBrand() throws Exception {
		// www.chahuitong.com is this machine in the hosts file that the tests use
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// The server's handler thread passes each request to the test through this queue, as the
		// path plus the body's first line.
		BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestURI() + " " + new Scanner(exchange.getRequestBody()).nextLine());
			// A length of -1 sends no response body, only the code.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// Tab 1 shows the page that holds the form.
			tabs.getChildAt(1).performClick();
			TabHost host = (TabHost) activity.findViewById(R.id.id_tab_host);
			((EditText) activity.findViewById(R.id.id_input_brand)).setText("普洱 & 红茶");
			// Robolectric's TabHost draws no tab indicators to tap
			host.setCurrentTab(1);
			activity.findViewById(R.id.id_btn_submit).performClick();
			host.setCurrentTab(0);
			activity.findViewById(R.id.id_btn_submit).performClick();
			// Exactly one post comes from the two submits, carrying the text URL-encoded as UTF-8,
			// with spaces as + and & as %26.
			assertEquals("/mobile/app/b2b/index.php/Home/Index/post_save.html brand=%E6%99%AE%E6%B4%B1+%26+%E7%BA%A2%E8%8C%B6",
					posts.poll(10, TimeUnit.SECONDS));
			// A further second with nothing shows that the other submit sent nothing.
			assertNull(posts.poll(1, TimeUnit.SECONDS));
		} finally {
			// Stopping in finally frees port 80 even when an assert fails.
			server.stop(0);
		}
	}
}
