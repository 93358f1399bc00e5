/*
 * Shows the "about" screen inside a `BaseFrameHead` frame with only the back button visible, and
 * fills in the version and platform labels. Back closes the activity.
 */
package com.bravatro.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravatro.weibo.config.Define;

public class AboutAct extends Activity implements View.OnClickListener{
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //8: 显示返回按钮
        new BaseFrameHead(this, R.layout.about, 8, "关于我们");
        loadControls();
    }

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void loadControls() {
		findViewById(R.id.back).setOnClickListener(this);
		StringBuilder sBuilder = new StringBuilder();
		// Builds the version label from Define.APP_VER, giving "版本 V2.4.1".
		sBuilder.append("版本 ").append(Define.APP_VER);
		((TextView)findViewById(R.id.version)).setText(sBuilder.toString());
		boolean vlookSelf = "0".equals(SkinDef.APP_CP);
		sBuilder = new StringBuilder();
		((TextView)findViewById(R.id.os_txt)).setText(vlookSelf ? sBuilder.append(getResources().getString(R.string.app_name_cn)).append("Android版").toString() : "Android版");
		findViewById(R.id.support).setVisibility(vlookSelf ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.layout_copyright).setVisibility(vlookSelf ? View.VISIBLE : View.GONE);
	}
}
