/*
 * Connects the game layer to the ZeusPlatform SDK and to two analytics wrappers, TrackingIns and
 * TurboAgentIns. The pf_interface lifecycle callbacks are passed on to ZeusPlatform.Lifecycle, and
 * a few of them also go to UpdateNewVersion, RequestPermissionMgr and TurboAgentIns. The static
 * methods each take one string and answer in one of two ways: by returning a string code, or later
 * through SDKWrapper.n7calltojs with a named sdk_yunbucn callback. vinit must run first, because
 * it stores the Context that the static methods read through getInstance() and cast to Activity.
 * Boolean answers are encoded as "1" for true and "" for false.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.config.api.ZeusRemoteConfig;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import uptnver.UpdateNewVersion;

public class JYunbucn implements pf_interface
{

	private UpdateNewVersion    updateNewVer = null;

	/**
	 * Created lazily on the first getInstance call. The static entry points read context and
	 * updateNewVer through this single instance, so they only work after vinit was called on it.
	 */
	private static JYunbucn mInstance = null;
	public static JYunbucn getInstance(){
		if(mInstance == null){
			mInstance = new JYunbucn();
		}
		return mInstance;
	}

	/**
	 * Entry point of the platform setup. It passes the Context on to onCreate, which must run
	 * before any static method that uses context.
	 */
	@Override
	public void vinit(Context ctx) {
		SDKWrapper.n7jlog("JYunbucn:vinit:");

		onCreate(ctx);
	}
	/**
	 * Set once in onCreate and null before that. Most callers cast it to Activity, so the Context
	 * given to vinit has to be an Activity.
	 */
	private Context context = null;
	/**
	 * The order matters here. context must be stored before setCutOut runs, because setCutOut
	 * reads it back through getInstance(). The phone-state permission is registered with
	 * ZeusPlatform before ZeusPlatform's init call.
	 */
	private void onCreate(Context ctx){
		context = ctx;
		updateNewVer = new UpdateNewVersion(ctx);
		SDKWrapper.n7jlog("JYunbucn:onCreate");

		addPermission((Activity)context);
		ZeusPlatform.getInstance().init((Activity)context);

		// Starts both analytics wrappers only if READ_PHONE_STATE is already granted. The same two
		// init calls also appear in the 120001 branch of
		// RequestPermissionMgr.onRequestPermissionsResult.
		initCheckPermission((Activity)context);

		setCutOut(""); // 刘海屏设置
	}

	@Override
	public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
		SDKWrapper.n7jlog("JYunbucn:onActivityResult:"+requestCode+","+resultCode);
		ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
		// updateNewVer stays null until onCreate runs, so this guard keeps early activity results
		// from throwing.
		if(updateNewVer!=null){
			updateNewVer.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		SDKWrapper.n7jlog("JYunbucn:onConfigurationChanged:");
		ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		SDKWrapper.n7jlog("JYunbucn:onDestroy:");
		ZeusPlatform.Lifecycle.onDestroy();
	}

	@Override
	public void onNewIntent(Context ctx, Intent intent) {
		SDKWrapper.n7jlog("JYunbucn:onNewIntent:");
		ZeusPlatform.Lifecycle.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		SDKWrapper.n7jlog("JYunbucn:onPause:");
		ZeusPlatform.Lifecycle.onPause();

		// If TurboAgentIns is not yet initialised, this page event is queued and replayed later
		// rather than sent now.
		TurboAgentIns.getInstance().onPagePause((Activity)context);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SDKWrapper.n7jlog("JYunbucn:onRequestPermissionsResult:"+requestCode);
		// The same result goes to three receivers, and each one filters by requestCode itself.
		ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(updateNewVer!=null){
			updateNewVer.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		RequestPermissionMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		SDKWrapper.n7jlog("JYunbucn:onRestart:");
		ZeusPlatform.Lifecycle.onRestart();
	}

	@Override
	public void onResume() {
		SDKWrapper.n7jlog("JYunbucn:onResume:");
		ZeusPlatform.Lifecycle.onResume();

		TurboAgentIns.getInstance().onPageResume((Activity)context);
	}

	@Override
	public void onStart() {
		SDKWrapper.n7jlog("JYunbucn:onStart:");
		ZeusPlatform.Lifecycle.onStart();
	}

	@Override
	public void onStop() {
		SDKWrapper.n7jlog("JYunbucn:onStop:");
		ZeusPlatform.Lifecycle.onStop();
	}
	
	@Override
	public void dispatchTouchEvent(MotionEvent ev) {
		AresAdSdk.getInstance().dispatchTouchEvent(ev);
	}
	
	
	/**
	 * The argument is ignored; the channel comes straight from ZeusPlatform.
	 */
	public static String getChannelName(String type) {
		return ZeusPlatform.getInstance().getChannelName();
	}
	/**
	 * Answers through the getVersionName callback, not a return value. The payload is the version
	 * followed by the channel in parentheses, e.g. "1.2.0(test)".
	 */
	public static void getVersionName(String type) {
		String vinfo = SDKWrapper.getVersionName()+"("+ZeusPlatform.getInstance().getChannelName()+")";
		SDKWrapper.n7calltojs("sdk_yunbucn.getVersionName",vinfo);
	}
	public static String getString(String type) {
		String str = ZeusRemoteConfig.getInstance().getString(type);
		// A missing remote key comes back as "" instead of null, so callers always get a string.
		if(str==null){
			str = "";
		}
		return str;
	}
	public static String isAgreePrivacyPolicy(String type) {
		return ZeusSDK.getInstance().isAgreePrivacyPolicy()?"1":"";
	}
	public static String setAgreePrivacyPolicy(String type) {
		// Agreement is recorded only for an exact "1". Any other string counts as disagreeing, and
		// a null argument throws.
		ZeusPlatform.getInstance().setAgreePrivacyPolicy(type.equals("1"));	
		return "";
	}
	public static String showPrivacyPolicy(String type) {
		ZeusPlatform.getInstance().showPrivacyPolicy((Activity)getInstance().context);
		return "";
	}
	public static String showPrivacyPolicyDetail(String type) {
		ZeusPlatform.getInstance().showPrivacyPolicyDetail((Activity)getInstance().context);
		return "";
	}
	public static String showUserProtocolDetail(String type) {
		ZeusPlatform.getInstance().showUserProtocolDetail((Activity)getInstance().context);
		return "";
	}
	/**
	 * Expects JSON with NU and pid, and NU must be present. When NU is "1", registration is sent
	 * to both analytics wrappers; any other value sends only a login event to TrackingIns.
	 */
	public static String registerOrLogin(String jstr) {
		JSONObject ojson = JSON.parseObject(jstr);
		String NU = ojson.getString("NU"); 
		String pid = ojson.getString("pid"); 
		
		if(NU.equals("1")){
			TrackingIns.getInstance().setRegisterWithAccountID(pid);
			TurboAgentIns.getInstance().onRegister(); // register
		}else{
			TrackingIns.getInstance().setLoginSuccessBusiness(pid);
		}

		return "";
	}
	/**
	 * Reads orderid and an integer price from the JSON. The payment is reported to TrackingIns
	 * with type "FREE" in CNY, but only when orderid is not the empty string.
	 */
	public static String paySuccess(String jstr) {
		JSONObject ojson = JSON.parseObject(jstr);
		String orderid = ojson.getString("orderid"); // 游戏内订单号
		Integer price = ojson.getInteger("price");
		if(!"".equals(orderid)){
			TrackingIns.getInstance().setPayment(orderid, "FREE", "CNY", price);
		}
		return "";
	}
	/**
	 * Returns the status bar height in pixels as a decimal string, e.g. "72". Below API 28, or
	 * when the system resource is absent, it returns "0".
	 */
	public static String getStatusBarHeight(String jstr) {
		int height = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			Context ctx = getInstance().context;
			int resourceId = ctx.getResources().getIdentifier("status_bar_height","dimen", "android");
			if(resourceId > 0){
				height = ctx.getResources().getDimensionPixelSize(resourceId);
			}
			SDKWrapper.n7jlog("statusBarHeight："+height);
		}
		return ""+height;
	}
	public static String needWxLogin(String jstr) {
		String cn = getChannelName("");
		String[] wxLoginChannels = new String[]{"test"};
		// Returns "1" only when the current channel name is in wxLoginChannels, which holds just
		// "test".
		if(Arrays.asList(wxLoginChannels).contains(cn)){
			return "1";
		}
		return "";
	}
	/**
	 * On API 28 and above, lets the window lay out into the display cutout along the short edges.
	 * Older versions leave the window unchanged, and both paths return "".
	 */
	public static String setCutOut(String type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Activity ctx = (Activity)getInstance().context;
			WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();    
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;    
			ctx.getWindow().setAttributes(lp);
			
			SDKWrapper.n7jlog("setCutOut.success"); 
        }
        return "";
	}
	public static String leisureGameSubject(String type) {
		ZeusPlatform.getInstance().leisureGameSubject();
		return "";
	}
	private void initCheckPermission(Activity activity){
		// Below API 23, permissions are granted at install, so the check is skipped and both
		// analytics SDKs always start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int permissionState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permissionState!=PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		TrackingIns.getInstance().initTracking();
		TurboAgentIns.getInstance().initTurboAgent(activity);
	}
	/**
	 * Asks ZeusPlatform to include READ_PHONE_STATE only when it is not yet granted, and only on
	 * API 23 or later.
	 */
	private void addPermission(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int permissionState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (permissionState!=PackageManager.PERMISSION_GRANTED) {
				ZeusPlatform.getInstance().addPermission(Manifest.permission.READ_PHONE_STATE);
			}
		}
	}
	public static String openUrl(String jstr){
		try {
			// Uri.parse does not validate its input, so a bad string only fails at startActivity.
			Uri uri = Uri.parse(jstr);
    		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    		getInstance().context.startActivity(intent);
			// "0" when the view intent was started, "1" when an Error was thrown or no app handles it.
			return "0";	
		} catch (Error | ActivityNotFoundException e) {
			return "1";
		}
    }


	static public void logout(String type){
		SDKWrapper.n7jlog("JYunbucn:logout");	
	}
	/**
	 * Each order returned by the query is reported with its own checkPayed callback carrying its
	 * productId. An empty list or a failed query sends nothing.
	 */
	static public void checkPay(String type){
		SDKWrapper.n7jlog("JYunbucn:checkPay: "+type);
		ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> orders) {
                for (int i=0;i<orders.size();i++) {
                    PayOrderInfo info = orders.get(i);
                    SDKWrapper.n7jlog("JYunbucn.checkPay.onResult.productId:;productId:" + info.getProductId());
                    SDKWrapper.n7calltojs("sdk_yunbucn.checkPayed",info.getProductId());
                }
            }

            @Override
            public void onQueryFailed(int retCode, String retMsg) {
            }
        });
	}
	
	static public void login(String type){
		SDKWrapper.n7jlog("JYunbucn:login");	
		// Success and failure both use the logined callback. A success carries the comma-joined
		// string from getLoginParam, while a failure carries only the retCode digits.
		ZeusPlatform.getInstance().login((Activity)getInstance().context, new OnLoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				SDKWrapper.n7calltojs("sdk_yunbucn.logined",getLoginParam(userInfo));
			}

			@Override
			public void onLoginFailed(int retCode, String retMsg) {
				// 登录失败的回调
				SDKWrapper.n7calltojs("sdk_yunbucn.logined",retCode+"");
			}
		});
	}

	static public void gotoMarket(String type) {
		SDKWrapper.n7jlog("JYunbucn:gotoMarket: "+type);	
		// The channel string that the reward callback receives is passed on unchanged as the
		// gotoMarketed payload.
		ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
			@Override
			public void onReward(String channel) {
				// 前往好评回调
				SDKWrapper.n7calltojs("sdk_yunbucn.gotoMarketed",channel);
			}
		});
	}

	static public void useRedemptionCode(String jstr){
		//使用兑换码
		ZeusPlatform.getInstance().useCdKey(jstr, new RequestCallback() {
			@Override
			public void onFailed(int statusCode, String message) {
				SDKWrapper.n7jlog("JYunbucn:useRedemptionCode.onFailed: "+statusCode+" ,msg:"+message);
				SDKWrapper.n7calltojs("sdk_yunbucn.useRedemptionCoded",statusCode+","+message);
			}

			@Override
			public void onSuccess(String s) {
				SDKWrapper.n7jlog("JYunbucn:useRedemptionCode.onSuccess: "+s);	
				SDKWrapper.n7calltojs("sdk_yunbucn.useRedemptionCoded",s);
			}
		});
	}
	
	public static void bindAccount(String type) {
		SDKWrapper.n7jlog("JYunbucn:bindAccount: "+type);
		// Uses the same logined callback and payload format as login, so the receiver handles a
		// bind result like a login result.
		ZeusPlatform.getInstance().bindAccount((Activity)getInstance().context, new OnLoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				SDKWrapper.n7calltojs("sdk_yunbucn.logined",getLoginParam(userInfo));
			}

			@Override
			public void onLoginFailed(int retCode, String retMsg) {
				SDKWrapper.n7calltojs("sdk_yunbucn.logined",retCode+"");
			}
		});
	}

	static public void swichState(String type){
		SDKWrapper.n7jlog("JYunbucn:swichState: "+type);	
		// Answers "1" when ZeusPlatform reports the named switch as on, and "" otherwise.
		SDKWrapper.n7calltojs("sdk_yunbucn.swichStated",ZeusPlatform.getInstance().getSwitchState(type)?"1":"");
	}

	static public void back(String type) {
  		SDKWrapper.n7jlog("JYunbucn:back");	
		// 退出游戏
		if (AresAdSdk.getInstance().onBackPressed()) {
			return;
		}

	
		ZeusPlatform.getInstance().exitGame();
		TrackingIns.getInstance().exitSdk();

	}

	/**
	 * Expects JSON with price as an integer number of yuan, plus productId, productName,
	 * productDesc and orderid. The order is sent to TrackingIns before the platform pay flow
	 * starts.
	 */
	static public void pay(String jstr){
		SDKWrapper.n7jlog("JYunbucn:pay: "+jstr);
		JSONObject ojson = JSON.parseObject(jstr);
		PayParams params = new PayParams();
		params.setPrice(ojson.getInteger("price"));
 		params.setUnit(PayParams.UNIT.RMB_YUAN);//单位，人民币元
 		params.setProductId(ojson.getString("productId"));
 		params.setProductName(ojson.getString("productName"));
 		params.setProductDesc(ojson.getString("productDesc"));

		TrackingIns.getInstance().setOrder(ojson.getString("orderid"), "CNY", params.getPrice());


		// Results go to payResult as follows: "0,productId,orderId" on success (e.g.
		// "0,gem_60,A123"), "1" on failure and "2" on cancel. On success the price from params is
		// also reported to TurboAgentIns.
		OnPayListener payListener  = new OnPayListener() {
			@Override
			public void onPaySuccess(PayOrderInfo info) {
				// 支付成功
				String productid = info.getProductId();
				String orderid = info.getOrderId();

				ZeusPlatform.getInstance().gameReceivePaySuccess(info);

				TurboAgentIns.getInstance().onPay(params.getPrice());
				SDKWrapper.n7calltojs("sdk_yunbucn.payResult","0,"+productid+","+orderid);
			}

			@Override
			public void onPayCancel() {
				// 支付取消
				SDKWrapper.n7calltojs("sdk_yunbucn.payResult","2");
			}

			@Override
			public void onPayFailed(int retCode, String retMsg) {
				SDKWrapper.n7calltojs("sdk_yunbucn.payResult","1");
			}
		};
		ZeusPlatform.getInstance().pay((Activity)getInstance().context, params, payListener);
		
	}

	/**
	 * The argument is URL-encoded. Parsing it into a URL only checks and logs it; start receives
	 * the decoded string. The return codes are "" when started, "1" when UTF-8 decoding is
	 * unsupported and "2" when the URL is malformed.
	 */
	public static  String updateNewVersion(String jstr){
		try {	
			String url = URLDecoder.decode(jstr, "UTF-8");
			URL mUrl = new URL(url);
			SDKWrapper.n7jlog("URL 为：" + mUrl.toString());
			SDKWrapper.n7jlog("协议为：" + mUrl.getProtocol());
			SDKWrapper.n7jlog("验证信息：" + mUrl.getAuthority());		
			getInstance().updateNewVer.start(url);
			return "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "1";
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "2";
		}	
	}

	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Builds "uid,token,userName,test,bind,channel", where the test and bind fields are "1" or "".
	 * For example, a test build that supports binding gives "1001,tok,Tom,1,1,test". Bind is "1"
	 * only when the channel supports binding and the user id does not depend on the account
	 * system.
	 */
	private static String getLoginParam(UserInfo userInfo){
		String uid = userInfo.getUserId();//用户ID
		String sign = userInfo.getToken();//登录验证签名字串
		String uname = userInfo.getUserName();
		boolean isTest = ZeusPlatform.getInstance().isTestEnv();//是否为渠道测试模式，
		boolean isSupportBind = ZeusPlatform.getInstance().isSupportBindAccount(); //渠道是否支持账号绑定

		boolean isDependableUserId = userInfo.isDependableUserId();//userInfo.getUserId()是否是依赖账号体系的。

		String testPackage = "";
		if(isTest){
			testPackage="1";
		}

		if(isSupportBind){
			if(isDependableUserId){
				isSupportBind = false;
			}
		}

		String isSupportBindPackage = "";
		if(isSupportBind){
			isSupportBindPackage = "1";
		}
		String channel = ZeusPlatform.getInstance().getChannelName();

		String parm = "";
		parm+=uid;
		parm+=","+sign;
		parm+=","+uname;
		parm+=","+testPackage;
		parm+=","+isSupportBindPackage;
		parm+=","+channel;
		return parm;
	}
	
}
