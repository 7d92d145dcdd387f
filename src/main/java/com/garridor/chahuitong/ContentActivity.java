/*
 * Hosts a MainFragment that shows a URL passed in by another screen, and adapts the top bar to
 * that URL. Once the fragment has resolved its URL it calls setTopBar, which picks a title or logo
 * by testing URL substrings in a fixed order. The bar's left button and the hardware back key
 * share one rule: step back in the fragment's WebView history if it can, otherwise close this
 * screen.
 */
package com.garridor.chahuitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garridor.chahuitong.utils.SysApplication;
import com.garridor.chahuitong.view.TopBar;

public class ContentActivity extends Activity implements
		MainFragment.OnWebViewListener {
	private TopBar topBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		// Registers with SysApplication, whose finishActivity() MainFragment calls when a link
		// leads back to the mobile home page.
		SysApplication.getInstance().addActivity(this);
		topBar = (TopBar) findViewById(R.id.topBar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Toast.makeText(this, "this is activity", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void setTopBar(String mUrl) {
		// The back arrow is the default icon; only the "News/Index/index" branch replaces it.
		topBar.setLeftSrc(R.drawable.btn_back_item_selector);
		// the home page keeps the default bar
		if (!"".equals(mUrl) && !mUrl.endsWith("mobile/")) {
			// Order matters here: every detail URL also contains "group_buy.php", so a URL like
			// "group_buy.php?act=view&id=3" would get the list title if this test came second.
			if (mUrl.contains("group_buy.php?act=view")) {
				topBar.setTitle("闪购商品详情");
			} else if (mUrl.contains("group_buy.php")) {
				topBar.setTitle("闪购");
			} else if (mUrl.contains("user.php")) {
				topBar.setTitle("登录/注册");
			} else if (mUrl.contains("b2b") && mUrl.contains("login")) {
				topBar.setTitle("进入茶市");
			} else if (mUrl.contains("wsq.qq.com")) {
				topBar.setTitle("茶里茶外");
			} else if (mUrl.endsWith("News/Index/index")) {
				// This page gets its own icon, title image and background colour instead of a text
				// title.
				topBar.setLeftSrc(R.drawable.hill_back_btn_normal);
				topBar.setTitleBackgroud(R.drawable.hill_logo);
				topBar.setBackgroud(0xffedb201);
			} else if (mUrl.contains("b2b") && mUrl.endsWith("index")) {
				topBar.setTitle("茶市");
			}else if (mUrl.endsWith("/news")) {
				topBar.setTitle("资讯");
			} else {
				// Any URL that no test above matches shows the logo image as its title.
				topBar.setTitleBackgroud(R.drawable.title_logo);
			}
		}
		topBar.setOnLeftClickListener(new TopBar.onLeftClickListener() {

			@Override
			public void onLeftClick() {
				// The fragment is looked up by its container id on every click rather than cached.
				MainFragment fragment = (MainFragment) getFragmentManager()
						.findFragmentById(R.id.fragment_content);
				if (fragment.mWeb.canGoBack()) {
					fragment.mWeb.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainFragment fragment = (MainFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_content);
			if (fragment.mWeb.canGoBack()) {
				fragment.mWeb.goBack();
			} else {
				finish();
			}
		}
		// The back key is always reported as handled, so the system never adds its own finish on
		// top of the step-back logic. Other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
