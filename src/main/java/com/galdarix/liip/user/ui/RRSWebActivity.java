/*
 * Shows a web page in a WebView with a back button that only finishes the activity, and registers
 * itself with the application on creation. Only an intent extra which equal to 2 loads
 * Constans.RRS_MALL; a missing extra defaults to 0, so any other launch leaves the view empty.
 */
package com.galdarix.liip.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galdarix.liip.user.R;
import com.galdarix.liip.user.app.OurApplication;
import com.galdarix.liip.user.common.Constans;

/**
 *LIIP_USER
 * 网页Activity（which = 2：在线商城）
 */

public class RRSWebActivity extends Activity implements View.OnClickListener{

	private Button fanhui_btn;
	private WebView webView;
	private OurApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (OurApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.rrs_web_activity);

		fanhui_btn = (Button) findViewById(R.id.rrs_web_back_btn);
		webView = (WebView) findViewById(R.id.rrs_web_view);
		fanhui_btn.setOnClickListener(this);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		if (getIntent().getIntExtra("which", 0) == 2) {
			webView.loadUrl(Constans.RRS_MALL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrs_web_back_btn:
			finish();
			break;
		}
	}

}
