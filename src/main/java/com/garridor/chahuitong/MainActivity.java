/*
 * Launch screen: MainFragment shows the mobile home page in the content area, and a left sliding
 * menu holds a second WebView with the catalog page. Links tapped in the catalog never load inside
 * the menu. Each one starts a ContentActivity with the URL in the "url" extra, and that activity's
 * MainFragment reads the extra. onCreate also asks the Umeng update agent to check for an app
 * update, and leaving the app takes two back presses within two seconds.
 */
package com.garridor.chahuitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garridor.chahuitong.view.TopBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends Activity implements MainFragment.OnWebViewListener {
	private long backTime = 0;
	private SlidingMenu menu;
	private TopBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(this);
		setSlidingMenu();
	}

	@Override
	public void setTopBar(String mUrl) {
		// The bar is looked up here, not in onCreate, because the fragment calls this only after
		// its URL is resolved. The URL is ignored: this screen always shows the menu icon and the
		// logo.
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setLeftSrc(R.drawable.btn_menu_item_selector);
		topBar.setTitleBackgroud(R.drawable.title_logo);
		topBar.setOnLeftClickListener(new TopBar.onLeftClickListener() {

			@Override
			public void onLeftClick() {
				// menu is assigned in onCreate, which ends before the fragment's background task
				// can post its result to the main thread.
				menu.showMenu();
			}
		});
	}

	private void setSlidingMenu() {
		View layout = LayoutInflater.from(MainActivity.this).inflate(R.layout.left_menu, null);
		final WebView webCate = (WebView) layout.findViewById(R.id.webCate);
		webCate.getSettings().setJavaScriptEnabled(true);
		// Images stay blocked until the first page finishes, so the text shows first.
		// onPageFinished unblocks them.
		webCate.getSettings().setBlockNetworkImage(true);
		// The check keeps the suffix from being appended a second time when the settings already
		// carry it.
		if (!webCate.getSettings().getUserAgentString()
				.endsWith("android_client")) {
			webCate.getSettings().setUserAgentString(
					webCate.getSettings().getUserAgentString()
							+ "android_client");
		}
		webCate.loadUrl("http://www.chahuitong.com/mobile/catalog.php");
		webCate.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(MainActivity.this,
						ContentActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				// Returning true cancels navigation in the menu WebView; the URL only travels in
				// the intent.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webCate.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}
		});
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not.
		 */
		menu.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_CONTENT);
		// 为侧滑菜单设置布局
		menu.setMenu(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currTime = System.currentTimeMillis();
			// Example: backTime is 0 and the first press comes at 10000 ms. The gap is over 2000,
			// so the toast shows and backTime becomes 10000. A press at 11500 gives a gap of 1500
			// and exits. A press at 12500 would have shown the toast again.
			if (currTime - backTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				backTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		}
		// The back key is always consumed, so the system's default finish never runs alongside the
		// two-press logic.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
