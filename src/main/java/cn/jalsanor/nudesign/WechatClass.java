/*
 * Bridges Unity to WeChat payment. GetInstance attaches one headless Fragment to the current Unity
 * activity and builds the shared static IWXAPI client. WXPay fills a PayReq from server-signed
 * fields and sends it through that client. HandleIntent passes incoming intents to the SDK, which
 * then calls onResp on the same instance. GetInstance must run first, since the other methods read
 * the static api and Instance.
 */
package cn.jalsanor.nudesign;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WechatClass extends Fragment implements IWXAPIEventHandler {

	private static final String RESULT_SUCCESS = "9000";

	private static final String TAG = "WechatClass";

	private static final String TIP_PAY_FAILED = "支付失败";

	private static final String TIP_PAY_SUCCESS = "支付成功";

	private static WechatClass Instance = null;

	/**
	 * 接收回调消息的 Unity 对象名
	 **/
	private String gameObjectName;

	static private IWXAPI api;

	private static String WX_APP_ID = "";

  /**
   * Returns null without creating anything when the app id is empty. The fragment is created and
   * added only on the first call, so later calls keep the first gameObjectName but replace the app
   * id and the api client.
   */
  public static WechatClass GetInstance(
			String gameObjectName, String wx_app_id) {

		if (TextUtils.isEmpty(wx_app_id)) {
			Toast.makeText(UnityPlayer.currentActivity, "WX_APP_ID 是空的", Toast.LENGTH_SHORT).show();
			return null;
		}

		if (Instance == null) {
			Instance = new WechatClass();
			Instance.gameObjectName = gameObjectName;
			UnityPlayer.currentActivity.getFragmentManager().beginTransaction()
					.add(Instance, TAG).commit();
		}

		WX_APP_ID = wx_app_id;
		api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, WX_APP_ID);

		return Instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the same instance, and its gameObjectName, when the activity is re-created.
		setRetainInstance(true);
		
	}

	public void WXPay(
							 final String partnerid,
							 final String prepayid,
							 final String nonceStr,
							 final String time,
							 final String sign,
							 final String extData
	) {

		PayReq req = new PayReq();
		req.appId			= WX_APP_ID;
		req.partnerId		= partnerid;
		req.prepayId		= prepayid;
		req.nonceStr		= nonceStr;
		req.timeStamp		= time;
		req.packageValue	= "Sign=WXPay";
		req.sign			= sign;
		req.extData			= extData;
		// 支付之前先将应用注册到微信
		api.registerApp(WX_APP_ID);
		api.sendReq(req);

	}

	public static void HandleIntent(Intent intent) {
		// Instance is the event handler here, so pay results come back through onResp.
		api.handleIntent(intent, Instance);
	}

	public void GetWxAppSupportAPI(){
		Toast.makeText(UnityPlayer.currentActivity, "GetWxAppSupportAPI is working..", Toast.LENGTH_SHORT).show();
	}

	private static final int SDK_PAY_FLAG = 1;

  @Override
  public void onReq(BaseReq baseReq) {
    
  }

  @Override
  public void onResp(BaseResp baseResp) {
    //支付回调
    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      Log.d(TAG, "onPayFinish,errCode=" + baseResp.errCode);
      // Only a successful pay result reaches Unity, as a PayResult message to gameObjectName;
      // other error codes are just logged.
      if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
        UnityPlayer.UnitySendMessage(
          gameObjectName, "PayResult", "微信支付成功");
      }
    }
  }
}
