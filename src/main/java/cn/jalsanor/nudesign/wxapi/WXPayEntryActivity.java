/*
 * Passes the intent it was launched with to WechatClass.HandleIntent, then finishes at once so the
 * activity never stays on screen.
 */
package cn.jalsanor.nudesign.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.jalsanor.nudesign.WechatClass;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatClass.HandleIntent(getIntent());
		finish();
	}
}
