/*
 * Shows the page from the Url extra in a WebView, titled by the Title extra, and closes on the
 * back view.
 */
package com.bravatro.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class WebviewAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		new BaseFrameHead(this, R.layout.ad_webview, 8, intent.getStringExtra("Title"));
		findViewById(R.id.back).setOnClickListener(this);
		((WebView) findViewById(R.id.web_view)).loadUrl(intent.getStringExtra("Url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view closes the screen; other clicks routed here are ignored.
		if (v.getId() == R.id.back) finish();
	}
}
