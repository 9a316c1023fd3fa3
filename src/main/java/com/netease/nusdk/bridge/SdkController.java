package com.netease.nusdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.netease.nusdk.base.BaseObservable;
import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.tracker.TrackerCenter;
import com.netease.nusdk.usercenter.NeUserCenterApi;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * @descript: SDK核心控制器（单例）。渠道的桩类按类名创建，缺少的类为 null；
 * 游戏的每个调用都经由它交给渠道。渠道的登录成功和切换账号先经 NPL 认证和用户信息请求，再交给游戏的 loginListener。
 */
public final class SdkController implements NEOnlineLoginListener
{
	/**
	 * Runs once at the end of init, when set.
	 */
	public interface InitCallback
	{
		void onInit();
	}

	// 渠道桩类所在的包
	private static final String STUB_PACKAGE = "com.netease.nusdk.npsdk.stub.";

	private static SdkController instance;

	public String tag = "NUSDK";
	public NEOnlineLoginListener loginListener;
	public AuthReceiver authReceiver;
	public IntentFilter authFilter;
	public InitCallback initCallback;
	public TrackerCenter trackerCenter = new TrackerCenter();
	public BaseObservable observable = new BaseObservable();
	public IPayResultExpand payResultExpand;

	private INeteaseSDK sdk;
	private SdkWrapper wrapper;
	// The game's activity; the channel's login callbacks carry none.
	private Activity activity;

	/**
	 * Gets the user after the NPL auth: fetches the NU nickname and avatar, then hands the user to
	 * the game's login listener.
	 */
	public NEOnlineLoginListener accountListener = new NEOnlineLoginListener()
	{
		@Override
		public void onLoginSuccess(NEOnlineUser userInfo, Object customParams)
		{
			if (loginListener != null)
				NERequestNplAuth.getNuUserInfo(activity, userInfo, customParams, loginListener, 0);
		}

		@Override
		public void onSwitchAccount(NEOnlineUser userInfo, Object customParams)
		{
			if (loginListener != null)
				NERequestNplAuth.getNuUserInfo(activity, userInfo, customParams, loginListener, 1);
		}

		@Override
		public void onLoginFailed(String reason, Object customParams)
		{
			SdkController.this.onLoginFailed(reason, customParams);
		}

		@Override
		public void onLogout(Object customParams)
		{
			SdkController.this.onLogout(customParams);
		}
	};

	public static SdkController getInstance()
	{
		if (instance == null)
		{
			instance = new SdkController();
		}
		return instance;
	}

	/**
	 * Requests the app configuration (its result goes to listener.onInitCallback) and hands the
	 * listener to the channel, whose stub reports its own init through listener.onResponse.
	 * Returns false when the channel cannot take the listener, so the caller reports success.
	 */
	public final boolean initSdk(Activity activity, NEOnlineInitListener listener)
	{
		this.activity = activity;
		trackerCenter.initComponents();
		NeUserCenterApi.init(activity, listener);
		try
		{
			Class<?> factory = Class.forName(STUB_PACKAGE + "InitListenerFactory");
			factory.getMethod("setInitListener", IInitListener.class).invoke(null, listener);
			return true;
		}
		catch (Exception e)
		{
			Log.w(tag, "initSdk: the channel takes no init listener. e = " + e.toString());
			return false;
		}
	}

	public static boolean hasMethod(Class<?> clazz, String name)
	{
		for (Method method : clazz.getMethods())
		{
			if (method.getName().equals(name))
				return true;
		}
		return false;
	}

	public final INeteaseSDK getSdk(Activity activity)
	{
		return getChannel(activity);
	}

	/**
	 * The channel, created on first use from its stub classes.
	 */
	public final INeteaseSDK getChannel(Context context)
	{
		if (sdk == null)
		{
			sdk = new INeteaseSDK((IActivityStub) newStub("ActivityStubImpl"), (IUserManager) newStub("UserManagerImpl"),
					(ICharger) newStub("ChargerImpl"), (IExtend) newStub("Extend"), (IPayExtend) newStub("PayExtendImpl"));
		}
		return sdk;
	}

	/**
	 * The channel's own billing for payExtend, or null when it has none.
	 */
	public final IPayExtend getPayChannel(Context context)
	{
		return getChannel(context).payExtend();
	}

	/**
	 * The login side of the channel. It also keeps the activity for the login callbacks.
	 */
	public static SdkWrapper getWrapper(SdkController controller, Activity activity)
	{
		controller.activity = activity;
		if (controller.wrapper == null)
		{
			controller.wrapper = new SdkWrapper(controller.getSdk(activity).userManager());
		}
		return controller.wrapper;
	}

	/**
	 * Pays through the channel's billing on the caller's thread; the result goes to listener.
	 */
	public final void pay(Context context, int price, String productId, String currencyType, String itemName, int count,
			String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener)
	{
		PayInfo payInfo = new PayInfo(itemName, price, count, callbackUrl, callbackInfo, listener);
		payInfo.mProductId = productId;
		payInfo.mCurrentcyType = currencyType;
		getChannel(context).charger().pay(context, payInfo);
	}

	/**
	 * A channel offers an extension API as a public method of that name on its IExtend, taking
	 * (Activity, Map) and returning the result. Any other name gives "Error: unsupported api".
	 */
	public final String extendApi(Activity activity, String apiName, Map params)
	{
		try
		{
			IExtend extend = getChannel(activity).extend();
			Method method = extend.getClass().getMethod(apiName, Activity.class, Map.class);
			return (String) method.invoke(extend, activity, params);
		}
		catch (Exception e)
		{
			Log.w(tag, "extendApi: apiName = " + apiName + " e = " + e.toString());
		}
		return "Error: unsupported api";
	}

	/**
	 * No channel stub here switches the game's music off.
	 */
	public final boolean isMusicEnabled(Activity activity)
	{
		return true;
	}

	// 按类名创建渠道桩类，类不存在时为 null
	private static Object newStub(String name)
	{
		try
		{
			return Class.forName(STUB_PACKAGE + name).newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/* 渠道的登录回调：登录和切换账号先做 NPL 认证 */
	@Override
	public final void onLoginSuccess(NEOnlineUser userInfo, Object customParams)
	{
		NERequestNplAuth.doRequestNplAuth(activity, userInfo, true, new LoginSuccessListener(this, customParams));
	}

	@Override
	public final void onSwitchAccount(NEOnlineUser userInfo, Object customParams)
	{
		NERequestNplAuth.doRequestNplAuth(activity, userInfo, true, new SwitchAccountListener(this, customParams));
	}

	@Override
	public final void onLoginFailed(String reason, Object customParams)
	{
		if (loginListener != null)
			loginListener.onLoginFailed(reason, customParams);
	}

	@Override
	public final void onLogout(Object customParams)
	{
		if (loginListener != null)
			loginListener.onLogout(customParams);
	}
}
