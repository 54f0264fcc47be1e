/*
 * Makes the calls a Unity game would make, under Robolectric. It sets a current activity, gets the
 * plug-in instance and checks API support, printing the resulting toast. It then starts a payment
 * with sample order values.
 */
package cn.jalsanor.nudesign;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Does a Unity game's part: mvn -B test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() {
		// Sends Log output, including the Unity stub's messages, to the console.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		WechatClass wechat = WechatClass.GetInstance("Shop", "wx0123456789abcdef");
		wechat.GetWxAppSupportAPI();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		wechat.WXPay("1230000109", "wx2026121600001", "f3a9c2d1", "1765846800", "9A0B8C7D6E5F", "order-1001");
	}
}
