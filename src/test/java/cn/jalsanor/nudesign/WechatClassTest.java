/*
 * Tests WechatClass under Robolectric, with a shadow standing in for the WeChat SDK's API class so
 * that no WeChat app is needed. Each test starts from a cleared singleton and a fresh activity.
 * Payment results travel through WXPayEntryActivity and are checked in the log that the
 * UnityPlayer stub writes.
 */
package cn.jalsanor.nudesign;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import cn.jalsanor.nudesign.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.*;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WechatClassTest.WeChatApp.class)
public class WechatClassTest {

	/** Stands in for the WeChat app, which is not on this machine. */
	@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
	public static class WeChatApp {
		/**
		 * Holds the last request passed to sendReq. It is static, so it keeps a value from an
		 * earlier test until it is overwritten.
		 */
		static BaseReq sent;

		@Implementation
		protected boolean sendReq(BaseReq req) {
			sent = req;
			return true;
		}

		@Implementation
		protected boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Rebuilds the PayResp from the extras that pay() wrote with toBundle, so errCode
			// reaches the handler unchanged.
			handler.onResp(new PayResp(intent.getExtras()));
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Clears the private static Instance by reflection, so GetInstance does not return an
		// object left over from an earlier test.
		Field instance = WechatClass.class.getDeclaredField("Instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void getInstance() {
		// An empty app ID gives null and a toast instead of an instance.
		assertNull(WechatClass.GetInstance("Shop", ""));
		assertEquals("WX_APP_ID 是空的", ShadowToast.getTextOfLatestToast());
		WechatClass wechat = WechatClass.GetInstance("Shop", "wx1");
		// Runs pending main-looper tasks so the fragment is committed before it is looked up by
		// tag.
		ShadowLooper.idleMainLooper();
		assertSame(wechat, UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("WechatClass"));
		assertSame(wechat, WechatClass.GetInstance("Shop", "wx1"));
	}

	@Test
	public void wxPaySendsPayReq() {
		WechatClass.GetInstance("Shop", "wx1").WXPay("p", "pp", "n", "t", "s", "e");
		PayReq r = (PayReq) WeChatApp.sent;
		assertEquals("wx1 p pp n t Sign=WXPay s e", String.join(" ", r.appId, r.partnerId, r.prepayId,
				r.nonceStr, r.timeStamp, r.packageValue, r.sign, r.extData));
	}

	@Test
	public void getWxAppSupportApiShowsToast() {
		WechatClass.GetInstance("Shop", "wx1").GetWxAppSupportAPI();
		assertEquals("GetWxAppSupportAPI is working..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payResultReachesUnityOnlyWhenPaid() {
		WechatClass.GetInstance("Shop", "wx1");
		// An errCode of -2 writes nothing to the Unity log. Only 0 writes the PayResult message.
		pay(-2);
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
		pay(0);
		assertEquals("Shop.PayResult: 微信支付成功", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	private static void pay(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(b)).create();
	}
}
