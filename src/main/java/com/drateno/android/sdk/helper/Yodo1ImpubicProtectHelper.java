/*
 * Identifies the player, tracks remaining play time and spending allowance against a server, and
 * reports limits through a listener, all inside one lazily created instance whose fields every
 * method shares. Identification either goes through a channel adapter or, failing that, reads a
 * server config that chooses an age check, a real-name check or neither, using cached results in
 * shared preferences before opening a verification screen. The expected order is init, then
 * indentifyUser, then initImpubicProtectSystem to fetch remaining seconds and cents, then
 * startPlaytimeKeeper to count down once per second. pauseGame, restartGame and stopGame suspend
 * and resume counting, and played seconds are saved per player per day so a restart resumes
 * today's count. Payment checks convert yuan to cents before asking the server.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.drateno.android.ops.impubicprotect.Yodo1OpsImpubicProtectHelper;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1ImpubicProtectListener;
import com.drateno.android.sdk.callback.Yodo1IndentifyUserCallback;
import com.drateno.android.sdk.callback.Yodo1PaymentLimitCallback;
import com.drateno.android.sdk.callback.Yodo1PlayerRemainingCallback;
import com.drateno.android.sdk.callback.Yodo1QueryImpubicProtectConfigCallback;
import com.drateno.android.sdk.callback.Yodo1QueryPlayerRemainingCallback;
import com.drateno.android.sdk.entity.Yodo1ImpubicProtectConfig;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.view.impubic.Yodo1PlayerInfoActivity;
import com.drateno.android.sdk.view.impubic.Yodo1RealNameActivity;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Every field is state of the single instance from getInstance, read and written by public
 * callers, by server callbacks and by the two Timer threads.
 */
public class Yodo1ImpubicProtectHelper {

	/**
	 * Prefix put in front of every log line written by this class.
	 */
	public final static String _NAME = "[drateno-impubic-protect-system] ";
	
	private static final int PLAYED_TIMER_DALAY = 1;
	/**
	 * Number of counted seconds between saves of the played time; because the play timer ticks
	 * once a second, timePlayed is persisted at 60, 120, 180 and so on.
	 */
	private static final int SAVE_PLAYED_TIME_DALAY = 60;

	/**
	 * Integer status codes handed to the query, payment-limit and remaining-resource callbacks: 1
	 * for success, 0 for failure.
	 */
	public static final int ERROR_CODE_FAIELD = 0;
	public static final int ERROR_CODE_SUCCESS = 1;

	// 是否初始化
	private boolean isInit = false;
	/**
	 * Which identity system handled the latest identification; set to Channel when an adapter
	 * accepts the request, or to PlayerInfo, RealName or DISABLED by the server config in
	 * indentifyUserDrateno.
	 */
	private Indentify indentify = Indentify.DISABLED;
	
	// 防沉迷接口回调
	private Yodo1ImpubicProtectListener listener = null;

	//----------------------------- 以下 为默认加载的变量start 
	private final long PAUSE_MAX_TIME = 5 * 60 * 1000; // 暂停超过该时长后，刷新防沉迷规则
	
	// 防沉迷功能开关
	private boolean openAgeCheck = false;
	/**
	 * Seeded by the constructor; openAgeCheck and openRealNameCheck are overwritten from the
	 * server config during identification, the other three only through the protected setters.
	 */
	private boolean openRealNameCheck = false;
	private boolean openPlayedCheck = false;
	private boolean openHoursCheck = false;
	private boolean openPaymentCheck = false;
	//----------------------------- 以上 为默认加载的变量end 

	//----------------------------- 以下 为通过过init 接口传入的参数 start 
	private String appkey = null;
	private String version = null;
	private String publishCode = null;
	private String userId = null;
	/**
	 * -1 means the age is unknown; the play timer does not count while age is negative unless the
	 * player is in guest mode.
	 */
	private int age = -1;
	//----------------------------- 以上 为通过过init 接口传入的参数 end 

	private String realId = null;
	private String realName = null;
	
	//-----------------------------以下 时间和登录状态 start 
	private long timeStart = 0;
	/**
	 * Remaining play seconds from the server; -1 until initImpubicProtectSystem gets an answer,
	 * and the timer counts nothing while this is 0 or below.
	 */
	private int timeRemain = -1;
	/**
	 * Seconds played today, counted locally; it is sent to the server and reset to 0 whenever the
	 * server returns a fresh remaining time.
	 */
	private int timePlayed = 0;
	// 玩家剩余额度，单位为分
	private int moneyRemain = -1;
	
	/**
	 * Watchdog that polls every five seconds and resumes counting when the app is in the
	 * foreground but still marked paused.
	 */
	private Timer defendTimer = null;
	private TimerTask defendTimerTask = null;
	
	/**
	 * One-second countdown timer; both fields are non-null together while counting runs and
	 * cleared together by destoryPlaytimeKeeper.
	 */
	private Timer playTimer = null;
	private TimerTask playTimerTask = null;
	/**
	 * Threshold in seconds: once timeRemain is at or below it, every tick calls onConsumePlaytime,
	 * so with the default 3600 the listener hears from the last hour onward.
	 */
	private long playTimerNotifyTime = 60 * 60; // 一小时
	/**
	 * Set by pauseGame, cleared by restartGame and startPlaytimeKeeper; both timer tasks read it
	 * to decide whether to count or resume.
	 */
	protected boolean isPause = false;
	/**
	 * True after identification is cancelled; it is sent to the server as 1 or 0 and lets the
	 * timer count even when the age is unknown.
	 */
	private boolean isGuestMode = false;
	//-----------------------------以上 时间 end 

	private Yodo1IndentifyUserCallback indentifyUserCallback = null;

	// 标志现在是测试模式
	private boolean isTest = true;
	
	/**
	 * Timestamps in milliseconds from System.currentTimeMillis; only timeGetInitTimeDelay affects
	 * behaviour, as the extra delay before the first timer tick, the rest are logged.
	 */
	private long timeGetTimeStart = 0;
	private long timeGetTimeEnd = 0;
	private long timeGetInitTimeDelay = 0;
	private long timeTimerStart = 0;
	private long timeTimeEnd = 0;
	
	/**
	 * Holds the error from a failed start so startPlaytimeKeeper can report the play time as over
	 * at once.
	 */
	private int initErrorCode = ERROR_CODE_SUCCESS;
	private String initErrorMsg = "";
	
	// 记录游戏暂停的时间，用于判断是否需要重新刷新防沉迷规则
	private long pauseTime = 0;
	
	/**
	 * The publish channel picks which identity check is on by default: age check for GooglePlay,
	 * real-name check for every other channel. The server config read in indentifyUserDrateno can
	 * later overwrite both flags.
	 */
	private Yodo1ImpubicProtectHelper(){
		// The channel code string decides the default check; any code other than exactly
		// GooglePlay, including null, enables the real-name check.
		if("GooglePlay".equals(Yodo1GameUtils.getChannelCodePublish())){
			openAgeCheck = true;
			openRealNameCheck = false;
		}
		else{
			openAgeCheck = false;
			openRealNameCheck = true;		
		}
		
		openPlayedCheck = true;
		openHoursCheck = true;
		openPaymentCheck = true;
	}

	// 单例模式
	
	private static Yodo1ImpubicProtectHelper instance = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static Yodo1ImpubicProtectHelper getInstance(){
		if(instance == null){
			instance = new Yodo1ImpubicProtectHelper();
		}
		return instance;
	}

	// 防沉迷核心接口
	
	/**
	 * 设置是否是测试模式
	 * @param isTest - 是否是测试模式
	 */
	public void setTestMode(boolean isTest){
		this.isTest = isTest;
	}
	/**
	 * @return 是否是测试模式
	 */
	public boolean isTestMode(){
		return isTest;
	}

	/**
	 * 初始化
	 * @param appkey - 游戏的唯一标识
	 * @param version - 游戏的版本
	 * @param publishCode - 游戏的发布渠道
	 * @param userId - 玩家在游戏中的唯一标识符
	 * @param age - 玩家年龄
	 * @return 是否初始化成功。
	 */
	public boolean init(String appkey, String version, String publishCode, String userId, int age) {
		// Stores the values as given without filling empty ones from the builder; returns true on
		// every call.
		this.appkey = appkey;
		this.version = version;
		this.publishCode = publishCode;
		this.userId = userId;
		this.age = age;
		isInit = true;
		return isInit;
	}

	/**
	 * Fills in any missing app key, version and publish channel first, then overwrites the age;
	 * always returns true.
	 */
	public boolean init(int age) {
		init();
		this.age = age;
		return true;
	}

	public void init() {
		// Only empty values are filled in, so values set earlier by another init overload keep
		// priority.
		if(TextUtils.isEmpty(this.appkey)){
			appkey = Yodo1Builder.getInstance().getGameAppkey();
		}
		if(TextUtils.isEmpty(this.version)){
			version = Yodo1GameUtils.getVersionName();
		}
		if(TextUtils.isEmpty(this.publishCode)){
			publishCode = Yodo1GameUtils.getPublishChannelCode();
		}
	}

	/**
	 * The given key is stored before the defaults run, so the builder's key is used only when this
	 * argument is empty.
	 */
	public void init(String appkey) {
		this.appkey = appkey;
		init();
	}
	
	/**
	 * 设置回调接口
	 * @param listener - 回调接口
	 */
	public void setListener(Yodo1ImpubicProtectListener listener){
		this.listener = listener;
	}
	public Yodo1ImpubicProtectListener getListener(){
		return this.listener;
	}
	
	/**
	 * 校验玩家身份
	 * @param activity
	 * @param userId
	 * @param callback
	 */
	public void indentifyUser(final Activity activity, String userId, final Yodo1IndentifyUserCallback callback) {
		// The callback is stored on the instance because the Drateno path and
		// onCallbackIndentifyUser report through this field, not through the parameter.
		indentifyUserCallback = callback;
		// Used as the player id only when the account helper has no non-empty yid; see
		// getPlayerId.
		this.userId = userId;

		YLog.d(_NAME + "indentifyUser, channelAdapter get channel_code = " + Yodo1Builder.getInstance().getChannelCode());
		
		// The adapter is looked up by the builder's channel code and may be null.
		ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
		// Translates the adapter's result into the public callback: success reports the adapter's
		// age, cancel switches to guest mode and reports age 1, anything else reports age -1; the
		// adapter's remain value is passed through as the error code.
		ChannelSDKIndentifyUserCallback cb = new ChannelSDKIndentifyUserCallback() {
			@Override
			public void onResult(int resultType, int remain, IndentifyUserInfo info) {
				// 1: 成功, 2: 取消(游客模式), 其他: 失败
				if(resultType == 1) {
					isGuestMode = false;
					int age = info.age;
					if(callback != null){
						callback.onResult(Yodo1ResultCallback.ResultCode.Success, Indentify.Channel, remain, age);
					}
				} else if(resultType == 2) {
					isGuestMode = true;
					if(callback != null){
						callback.onResult(Yodo1ResultCallback.ResultCode.Cancel, Indentify.Channel, remain, 1);
					}
				} else {
					if(callback != null){
						callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Indentify.Channel, remain, -1);
					}
				}
			}
		};
		YLog.d(_NAME + "indentifyUser, channelAdapter Object = " + channelAdapter);

		// A channel adapter that accepts the request takes over identification. If there is no
		// adapter, or it returns false, the Drateno real-name or player-info flow runs instead.
		if(channelAdapter != null && channelAdapter.getAccountAdapter().indentifyUser(activity, "", cb)) {
			// The result arrives later through cb; only the indentify field is updated here.
			indentify = Indentify.Channel;
		} else {
			 indentifyUserDrateno(activity);
		}
	}
	
	/**
	 * 查询当前接入的防沉迷配置
	 * @param callback - 查询结果
	 */
	public void queryImpubicProtectInfo(final Yodo1QueryImpubicProtectConfigCallback callback){
		// An empty config is what every failure path hands back.
		final Yodo1ImpubicProtectConfig config = new Yodo1ImpubicProtectConfig();

		// All three game values must be present; these are filled by the init overloads.
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version) || TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "查询防沉迷规则失败，因为游戏信息未配置");
			if (callback != null) {
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "查询防沉迷规则失败，因为游戏信息未配置");
			}
			return;
		}
		
		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "查询防沉迷规则失败，因为玩家id没有传入");
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "查询防沉迷规则失败，因为玩家id没有传入");
			}
			return;
		}
		
		YLog.d(_NAME + "queryImpubicProtectInfo, 查询防沉迷规则, 该玩家的年龄 = " + this.age);
		
		// The response is JSON whose data object carries code, age, isHoliday and template; on
		// success the config is built from this instance's age, not from the age in the response.
		Yodo1OpsImpubicProtectHelper.getInstance().queryProtectTemplate(0, appkey, version, publishCode, getPlayerId(), new Yodo1OpsCallback() {
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME + "indentifyUser-queryImpubicProtectInfo callback, resultCode = " + resultCode + ", msg = " + msg);
				boolean isHoliday = false;
				String defendTemplateCode = "1";
				int resultCodeMap = -1;
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String error = jsonObject.optString("error");
						String data = jsonObject.optString("data");
						// Success needs both a Success result code and a non-empty data field;
						// anything else reports Failed with the empty config.
						if (resultCode == Yodo1OpsCallback.ResultCode.Success && !TextUtils.isEmpty(data)) {
							JSONObject jsonObjectData = new JSONObject(data);
							resultCodeMap = jsonObjectData.optInt("code");
							int age = jsonObjectData.optInt("age");
							isHoliday = jsonObjectData.optBoolean("isHoliday");
							defendTemplateCode = jsonObjectData.optString("template");

							Yodo1QueryImpubicProtectConfigCallback.TodayType tType = Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow;
							tType = isHoliday ? Yodo1QueryImpubicProtectConfigCallback.TodayType.Holiday : Yodo1QueryImpubicProtectConfigCallback.TodayType.Workday;
							Yodo1ImpubicProtectConfig config = new Yodo1ImpubicProtectConfig().create(Yodo1ImpubicProtectHelper.this.age, isHoliday, defendTemplateCode);
							
							if(callback != null){
								callback.onResult(Yodo1ResultCallback.ResultCode.Success, tType, config, "查询防沉迷规则成功");
							}
						}
						else{
							if(callback != null){
								callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "未查询到防沉迷规则信息");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null){
							callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "服务器异常");
						}
					}
				}
				else{
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if(callback != null){
						callback.onResult(Yodo1ResultCallback.ResultCode.Failed, Yodo1QueryImpubicProtectConfigCallback.TodayType.Unknow, config, "服务器异常");
					}
				}
			}
		});
	}
	
	/**
	 * 查询剩余游戏时间
	 * @param callback - 查询结果回调接口
	 */
	public void queryPlayerRemainingTime(Yodo1QueryPlayerRemainingCallback callback){
		
		// Nothing is sent to the server here: the cached timeRemain is returned, which is -1
		// before initImpubicProtectSystem has an answer and 0 after the time has run out.
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "查询剩余时间失败， 游戏信息没有配置。 appkey = " + appkey + ", gameVersion = " + version);
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过游戏配置");
			}
			return;
		}
		
		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "查询剩余时间失败， 发布渠道没有传入");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过发布渠道");
			}
			return;
		}

		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "查询剩余时间失败， 因为playeId为空");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过玩家id");
			}
			return;
		}
		
		if(callback != null){
			callback.onResult(ERROR_CODE_SUCCESS, timeRemain, "查询成功");
		}
	}
	
	/**
	 * 查询剩余游戏额度
	 * @param callback - 查询结果回调接口
	 */
	public void queryPlayerRemainingCost(final Yodo1QueryPlayerRemainingCallback callback){
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "查询剩余金额失败， 游戏信息没有传入。 appkey = " + appkey + ", gameVersion = " + version);
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过游戏配置");
			}
			return;
		}

		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "查询剩余金额失败， 发布渠道没有传入");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过发布渠道");
			}
			return;
		}

		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "查询剩余金额失败， 因为playeId为空");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, -1, "查询失败，没有设置过玩家id");
			}
			return;
		}
		
		// Sending an empty order list asks the server for the current allowance only, and on
		// success synchronizedPaymentAmount refreshes moneyRemain before this callback runs.
		ArrayList<Yodo1OpsImpubicProtectHelper.NotifyOrder> orders = new ArrayList<Yodo1OpsImpubicProtectHelper.NotifyOrder>();
		Yodo1ImpubicProtectHelper.getInstance().synchronizedPaymentAmount(orders, new Yodo1ResultCallback() {
			@Override
			public void onResult(Yodo1ResultCallback.ResultCode resultCode, String msg) {
				if(resultCode == Yodo1ResultCallback.ResultCode.Success){
					// moneyRemain is in cents; positive values become yuan rounded half-up to two
					// places, for example 12345 becomes 123.45, while 0 and -1 pass through
					// unchanged as 0.0 and -1.0.
					double remain = moneyRemain;
					if(moneyRemain > 0){
						double money = moneyRemain / 100.0;
						BigDecimal b = new BigDecimal(money);
						remain = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					}
					if(callback != null){
						callback.onResult(ERROR_CODE_SUCCESS, remain, "查询成功");
					}
				}
				else{
					if(callback != null){
						callback.onResult(ERROR_CODE_FAIELD, 0, "查询失败，数据解析错误");
					}
				}
			}
		});
	}
	
	/**
	 * 清空sp中保存的该玩家的验证信息
	 * @param context - context
	 * @param playerId - 玩家id
	 */
	public void clearSavedPlayerConfig(Context context, String playerId) {
		// Each key is the prefix with the player id appended, so only this player's saved age,
		// pass flags, attempt count and time are reset; indentifyUserDrateno reads the pass and
		// age keys back.
		Yodo1SharedPreferences.put(context, "drateno_playerinfo_ispass" + playerId, false);
		Yodo1SharedPreferences.put(context, "drateno_playerinfo_age" + playerId, -1);
		Yodo1SharedPreferences.put(context, "drateno_realname_age" + playerId, -1);
		Yodo1SharedPreferences.put(context, "drateno_realname_ispass" + playerId, false);
		Yodo1SharedPreferences.put(context, "drateno_realname_num" + playerId, 0);
		Yodo1SharedPreferences.put(context, "drateno_realname_time" + playerId, System.currentTimeMillis());
	}
	
	//----------------------------------------------------------------------------------
	//========================== private method of indentifyUser ===================================

	/**
	 * 校验身份接口, 需要初始化后使用
	 * @param activity
	 */
	private void indentifyUserDrateno(final Activity activity) {
		
		// Failures before the server request are reported through the callback stored by
		// indentifyUser, with DISABLED as the identity system.
		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "indentifyUserDrateno, 错误，用户id没有传入");
			if (indentifyUserCallback != null) {
				indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, Indentify.DISABLED, ERROR_CODE_FAIELD, -1);
			}
			return;
		}
		
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version) || TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "indentifyUserDrateno, 错误，游戏尚未初始化");
			if (indentifyUserCallback != null) {
				indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, Indentify.DISABLED, ERROR_CODE_FAIELD, -1);
			}
			return;
		}
		
		// The config response's data object holds verify_age_enabled, verify_idcode_enabled,
		// forced, verifier, max_count and level; these pick the branch below and are passed on to
		// the real-name screen.
		Yodo1OpsImpubicProtectHelper.getInstance().verifyRealNameConfig(appkey, version, publishCode, new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME + "indentifyUser-getRealNameConfig callback, resultCode = " + resultCode + ", msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String data = jsonObject.optString("data");
						if (!TextUtils.isEmpty(data)) {
							JSONObject jsObject = new JSONObject(data);
							boolean ageIsOpen = jsObject.optBoolean("verify_age_enabled");
							boolean idIsOpen = jsObject.optBoolean("verify_idcode_enabled");
							final boolean force = jsObject.optBoolean("forced");
							final String verifier = jsObject.optString("verifier");
							final int maxCount = jsObject.optInt("max_count");
							final int level = jsObject.optInt("level");

							// 年龄和实名验证互斥，不能同时打开
							if (ageIsOpen && idIsOpen) {
								// Returning here sends no result to indentifyUserCallback and
								// leaves both check flags unchanged.
								YLog.e(_NAME + "错误，同时开启了实名和年龄认证功能");
								return;
							}

							// The server config replaces the defaults chosen by the constructor.
							openAgeCheck = ageIsOpen;
							openRealNameCheck = idIsOpen;
							YLog.d(_NAME + "indentifyUser, ageOpen:" + ageIsOpen + ", idOpen:" + idIsOpen + ", force:" + force + ", verifier:" + verifier
									+ ", max_count:" + maxCount + ", level : " + level);

							if (ageIsOpen) {
								indentify = Indentify.PlayerInfo;
								// 年龄验证时先从sp取，如果没取到，再进入玩家信息界面
								boolean pass = Yodo1SharedPreferences.getBoolean(activity, "drateno_playerinfo_ispass" + getPlayerId());
								int age = Yodo1SharedPreferences.getInt(activity, "drateno_playerinfo_age" + getPlayerId());
								// The cached age must be positive; a stored pass with an age of 0
								// or below still opens the player info screen.
								if (pass && (age > 0)) {
									if (indentifyUserCallback != null) {
										indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, ERROR_CODE_FAIELD, age);
									}
								} else {
									verifiedPlayerInfo(activity);
								}
							} else {
								if (idIsOpen) {
									indentify = Indentify.RealName;
									// An age above 0 at the top level of this response means the
									// player is already verified; it is cached under
									// drateno_realname_age, which the no-check branch below reads
									// first. Otherwise the real-name screen opens with the
									// server's forced, verifier, max_count and level values.
									Yodo1OpsImpubicProtectHelper.getInstance().queryPlayerRealnameState(appkey, getPlayerId(), new Yodo1OpsCallback() {
										@Override
										public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
											YLog.d(_NAME + "indentifyUserDrateno, queryPlayerRealnameState, 查询用户是否已经实名， resultCode = " + resultCode + ", msg = " + msg);
											if (!TextUtils.isEmpty(msg)) {
												try {
													JSONObject jsonObject = new JSONObject(msg);
													int errorCode = jsonObject.optInt("error_code");
													String error = jsonObject.optString("error");
													int age = jsonObject.optInt("age");
													if (age > 0) {
														Yodo1SharedPreferences.put(activity, "drateno_realname_age" + getPlayerId(), age);
														if (indentifyUserCallback != null) {
															indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, ERROR_CODE_FAIELD, age);
														}
													} else {
														verifiedRealName(activity, force, verifier, maxCount, level);
													}
												} catch (Exception e) {
													YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
													e.printStackTrace();
													if (indentifyUserCallback != null) {
														// On these failures the server's level value is
														// passed in the error-code position.
														indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, level, -1);
													}
												}
											} else {
												YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
												if (indentifyUserCallback != null) {
													indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, level, -1);
												}
											}
										}
									});
								} else {
									// With neither check enabled, the age comes from the real-name
									// cache, then from the player-info cache, and a stored 0 is
									// reported as -1; for example a real-name age of -1 with a
									// player-info age of 17 reports 17.
									indentify = Indentify.DISABLED;
									// 使用sp中保存的年龄
									int age = Yodo1SharedPreferences.getInt(activity, "drateno_realname_age" + getPlayerId());
									if (age <=0 ){
										age = Yodo1SharedPreferences.getInt(activity, "drateno_playerinfo_age" + getPlayerId());
									}
									if (age == 0) {
										age = -1;
									}
									if (indentifyUserCallback != null) {
										indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Success, indentify, level, age);
									}
								}
							}
						} else {
							YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
							if (indentifyUserCallback != null) {
								indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, ERROR_CODE_FAIELD, -1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (indentifyUserCallback != null) {
							indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, ERROR_CODE_FAIELD, -1);
						}
					}
				} else {
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if (indentifyUserCallback != null) {
						indentifyUserCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, indentify, ERROR_CODE_FAIELD, -1);
					}
				}
			}
		});
	}
	
	//-----------------------------以上 为autoIndentity接口中的方法 end

	//========================= end of autoIdendity init ====================================
	
	private void verifiedRealName(final Activity activity, final boolean force, final String verifier, final int maxCount, final int level){
		// Called from a server callback, so the screen is started on the activity's UI thread; the
		// extras carry the current orientation, the player id and the server's real-name settings.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//---------------------- 进入实名登录界面
				Intent intent = new Intent(activity, Yodo1RealNameActivity.class);
				intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
				
				intent.putExtra("forced", force);
				intent.putExtra("playerId", getPlayerId());
				intent.putExtra("verifier", verifier);
				intent.putExtra("maxCount", maxCount);
				intent.putExtra("level", level);
				
				activity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Unlike the real-name screen, only the current orientation is passed.
	 */
	private void verifiedPlayerInfo(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//---------------------- 进入玩家信息界面
				Intent intent = new Intent(activity, Yodo1PlayerInfoActivity.class);
				intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
				activity.startActivity(intent);
			}
		});
	}

	// 防沉迷核心模块
	/**
	 * 查询服务器返回的玩家剩余资源
	 * @param type - 剩余类型，1为支付额度，其他为游戏时间
	 * @param callback - 查询接口回调
	 */
	protected void getPlayerRemainingResources(final int type, final Yodo1PlayerRemainingCallback callback){
		// The type chooses which callback hears a failure; a successful response calls both, cost
		// first and then time, whatever the type.
		if (TextUtils.isEmpty(getPlayerId())) {
			YLog.e(_NAME + "playtime, 获取用户剩余资源失败, 由于没有取到用户id");
			if(callback != null){
				if(type == 1){
					callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "用户没有登录");
				}
				else{
					callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "用户没有登录");
				}
			}
			return;
		}
		
		// The request carries the locally counted played seconds, the age and the guest flag as 1
		// or 0, so the server's answer already accounts for time played since the last report.
		Yodo1OpsImpubicProtectHelper.getInstance().queryPlayedRemainingResources(appkey, version, publishCode, getPlayerId(), age, timePlayed, isGuestMode ? 1 : 0, new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME + "indentifyUser-getPlayerRemainingResources callback, resultCode = " + resultCode + ", msg = " + msg);
				if (!TextUtils.isEmpty(msg)) {
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String error = jsonObject.optString("error");
						if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
							String data = jsonObject.optString("data");
							
							JSONObject jsDataObject = new JSONObject(data);
							// remaining_time is read as a long and narrowed to int seconds.
							int resultRemainingTime = (int)jsDataObject.optLong("remaining_time");
							int resultRemainingCost = jsDataObject.optInt("remaining_cost");
							
							if(callback != null){
								callback.onRemainingCostResult(ERROR_CODE_SUCCESS, resultRemainingCost, "successful");
								callback.onRemainingTimeResult(ERROR_CODE_SUCCESS, resultRemainingTime, "successful");
							}
						}
						else{
							if(callback != null){
								if(type == 1){
									callback.onRemainingCostResult(errorCode, 0, error);
								}
								else{
									callback.onRemainingTimeResult(errorCode, 0, error);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null){
							if(type == 1){
								callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
							}
							else{
								callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
							}
						}
					}
				}
				else{
					YLog.e(_NAME + "indentifyUserDrateno error, 服务器异常");
					if(callback != null){
						if(type == 1){
							callback.onRemainingCostResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
						}
						else{
							callback.onRemainingTimeResult(ERROR_CODE_FAIELD, 0, "数据解析异常");
						}
					}
				}
			}
		});
	}

	/**
	 * 停止游戏时间控制
	 */
	private void destoryPlaytimeKeeper(){
		// Both fields are nulled after cancelling so startPlaytimeKeeper, which returns early
		// while either is set, can build a new timer; the watchdog timer is left running.
		try {
			if(playTimerTask != null)playTimerTask.cancel();
			if(playTimer != null)playTimer.cancel();
			playTimerTask = null;
			playTimer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 每5秒检查一次，游戏回到前台且处于暂停状态时，恢复计时
	 */
	private void startDefendTimer(){
		// Only one watchdog is ever created; nothing in this class cancels it.
		if(defendTimer != null || defendTimerTask != null){
			return;
		}
		defendTimer = new Timer();
		defendTimerTask = new TimerTask() {
			@Override
			public void run() {
				// restartGame clears isPause at once for short pauses, but after a pause over five
				// minutes it stays set until the server answers.
				if(Yodo1CoreHelper.getInstance().isForeground() && isPause){
					YLog.d(_NAME + " defendTimer, restartGameKeeper");
					restartGame(Yodo1Builder.getInstance().getApplication());
				}
			}
		};
		// First check after 5000 ms, then every 5000 ms.
		defendTimer.schedule(defendTimerTask, 5000, 5000);
		
	}

	/**
	 * 启动防沉迷系统，游戏的第一次防沉迷初始化请求
	 * 目前标记为此接口，需要在正确的玩家身份验证之后才能使用。
	 * @param activity 具有游戏最上层上下文环境的activity
	 * @param callback 初始化后的回调接口，
	 */
	public void initImpubicProtectSystem(final Activity activity, final Yodo1ResultCallback callback){
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "防沉迷系统启动失败， 游戏配置无效。 appkey = " + appkey + ", gameVersion = " + version);
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 游戏配置无效");
			}
			return;
		}

		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "防沉迷系统启动失败， 发布渠道没有传入");
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 没有发布渠道");
			}
			return;
		}

		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "防沉迷系统启动失败， 因为playeId为空");
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "防沉迷系统启动失败， 没有设置玩家ID");
			}
			return;
		}
		
		// Clears any error from an earlier start before the new request.
		initErrorCode = ERROR_CODE_SUCCESS;
		initErrorMsg = "";
		// Today's saved played seconds are sent with the request; a count saved on an earlier day
		// is discarded and read as 0.
		timePlayed = loadPlaytimed();
		YLog.i(_NAME + ", 一开始取到的已玩时间 = " + timePlayed);
		// 记录向防沉迷后台请求剩余时间的初始时间
		timeGetTimeStart = System.currentTimeMillis();
		YLog.d(_NAME + ", getTime, 首次与服务器请求拿取剩余时间的时间: " + timeGetTimeStart);
		
		// Type 0 sends failures to the time callback; the cost callback only runs when the request
		// succeeds.
		getPlayerRemainingResources(0, new Yodo1PlayerRemainingCallback() {
			@Override
			public void onRemainingTimeResult(int errorCode, int remainingTime, String msg) {
				if(errorCode == ERROR_CODE_SUCCESS){
					// The server has counted the played seconds just sent, so the local count
					// restarts at 0; the round trip, for example 1350 - 1000 = 350 ms, later
					// delays the first tick.
					if(remainingTime > 0){
						// 拿到剩余时间后，把当日已玩时间清零
						timePlayed = 0;
						savePlaytimed();
						// 记录首次拿到剩余时间的时间
						timeGetTimeEnd = System.currentTimeMillis();
						YLog.d(_NAME + ", getTime, 首次拿到剩余时间并赋值时: " + timeGetTimeEnd);
						// 赋值时间
						timeRemain = remainingTime;
						// 比对时间误差
						timeGetInitTimeDelay = timeGetTimeEnd - timeGetTimeStart;
						YLog.d(_NAME + ", getTime, 拿剩余时间经过了: " + timeGetInitTimeDelay);
					}
					else if(remainingTime == 0){
						timeRemain = 0;
						if(listener != null){
							listener.onPlaytimeOver(ERROR_CODE_FAIELD, "数据解析失败", timePlayed);
						}
					}
				}
				else{
					// The error is kept for startPlaytimeKeeper, which reports it to the listener
					// when counting starts.
					YLog.w(_NAME + "initImpubicProtectSystem, 玩家上线时已无剩余游戏时间。");
					timeRemain = 0;
					initErrorCode = errorCode;
					initErrorMsg = msg;
				}
				
				// Success is reported after every server answer, including failures, since
				// failures are handed on through initErrorCode.
				if(callback != null){
					callback.onResult(Yodo1ResultCallback.ResultCode.Success, "初始化成功");
				}
			}
			
			@Override
			public void onRemainingCostResult(int errorCode, int remainingCost, String msg) {
				moneyRemain = remainingCost;
			}
		});
	}

	/**
	 * 启动游戏时间统计
	 */
	public void startPlaytimeKeeper(){
		YLog.i(_NAME + "call startPlaytimeKeeper ... remainTime = " + timeRemain + ", age = " + age);
		// Cleared even when the timer already exists, so a second call resumes a paused countdown.
		isPause = false;
		if(playTimer != null || playTimerTask != null) return;

		timeStart = System.currentTimeMillis();
		
		playTimer = new Timer();
		playTimerTask = new TimerTask() {
			@Override
			public void run() {
				// 记录计时器第一次运行的时间
				if(timeTimerStart == 0){
					timeTimerStart = System.currentTimeMillis();
					YLog.d(_NAME + ", getTime, 启动计时器的时间:" + timeTimerStart);
				}
				// A tick is skipped while paused, while no time remains, or while the age is
				// unknown for a non-guest player.
				if(isPause || timeRemain <= 0 || (age < 0 && !isGuestMode)) return;
				timePlayed++;
				timeRemain--;
				
				// With a 60-tick interval this saves at 60, 120, 180 counted seconds.
				if(timePlayed % SAVE_PLAYED_TIME_DALAY == 0){
					savePlaytimed();
				}
				
				if(timeRemain <= playTimerNotifyTime){
					if(listener != null){
						listener.onConsumePlaytime(timePlayed, timeRemain);
					}
				}
				
				// After reaching 0 the checks above skip every tick until the server's answer sets
				// a new timeRemain.
				if(timeRemain <= 0){
					// 开始通知服务器
					notifyServerPlaytime();
				}
			}
		};
		
		// 如果初始化时已经出错且没有剩余时间，则直接通知到结束
		if(timeRemain == 0 && initErrorCode != ERROR_CODE_SUCCESS && (age >= 0 || isGuestMode)){
			YLog.i(_NAME + "启动时已检查到没有剩余时间，直接通知。");
			if(listener != null){
				listener.onPlaytimeOver(initErrorCode, initErrorMsg, 0);
			}
			timePlayed = 0;
			savePlaytimed();
		}
		
		
		// The first tick waits 1000 ms plus the start request's round trip, then ticks every 1000
		// ms.
		playTimer.schedule(playTimerTask, getInitDelay(), 1 * 1000);
		startDefendTimer();
	}
	
	// 服务器校时
	/**
	 * 校正剩余时间之后，会有一个误差，将该误差带入计时器的重新计划
	 * @return 返回一个时间补偿。
	 */
	private long getInitDelay(){
		YLog.d(_NAME + "init后和服务器误差时间 : " + timeGetInitTimeDelay);
		// For example a 350 ms round trip gives a 1350 ms first delay; before any successful start
		// it is 1000 ms.
		return  1000 + timeGetInitTimeDelay;
	}
	
	/**
	 * 通知服务器，游戏时间耗尽
	 */
	private void notifyServerPlaytime(){
		// The server's answer is judged by error_code in the body, not by the result code: 0
		// grants more time and resets the played count, anything else ends play, reports the
		// seconds played to the listener and saves a reset count.
		timeTimeEnd = System.currentTimeMillis();
		YLog.d(_NAME + ", getTime, 同步服务器的时间: " + timeTimeEnd);
		YLog.d(_NAME + ", getTime, 从启动计时到同步服务器总共经过了 : " + (timeTimeEnd - timeStart) + "毫秒");
		notifyServerPlayerRemaining(new Yodo1OpsCallback() {
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME + "startPlaytimeKeeper, notifyServerPlayerRemaining, msg = " + msg);
				if(!TextUtils.isEmpty(msg)){
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String error = jsonObject.optString("error");
						if(errorCode == 0){
							String data = jsonObject.optString("data");
							JSONObject object = new JSONObject(data);
							int resultRemainingTime = (int)object.optLong("remaining_time");
							
							timePlayed = 0;
							timeRemain = resultRemainingTime;
						}
						else{
							timeRemain = 0;
							int played = timePlayed;
							YLog.i(_NAME + "notify game, timeover");
							if(listener != null){
								listener.onPlaytimeOver(errorCode, error, played);
							}
							timePlayed = 0;
							savePlaytimed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onPlaytimeOver(0, "数据解析异常", timePlayed);
						}						
					}
				}
				else{
					if(listener != null){
						listener.onPlaytimeOver(0, "数据解析异常", timePlayed);
					}
				}
			}
		});
	}
	
	private void notifyServerPlayerRemaining(Yodo1OpsCallback callback){
		// Sends the played seconds, age and guest flag as 1 or 0 to the server helper.
		Yodo1OpsImpubicProtectHelper.getInstance().notifyPlayerRemainingTime(appkey, version, publishCode, getPlayerId(), age, timePlayed, isGuestMode ? 1 : 0, callback);
	}
	
	private void notifyServerPaymentRemaining(List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orders, Yodo1OpsCallback callback){
		// A null list is only logged; the request is still sent with it.
		if(orders == null){
			YLog.e(_NAME + "notifyServerPaymentRemaining, 同步失败， 传入订单数组为空");
		}
		Yodo1OpsImpubicProtectHelper.getInstance().notifyPlayerRemainingCost(appkey, version, publishCode, getPlayerId(), age, orders, callback);
	}

	/**
	 * 主动验证玩家支付额度
	 * @param amount - 需要验证的金额，单位为元
	 * @param callback - 金额验证接口
	 */
	public void verifyPaymentAmount(double amount, final Yodo1PaymentLimitCallback callback){
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "付款验证失败， 游戏信息没有传入。 appkey = " + appkey + ", gameVersion = " + version);
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 游戏信息没有传入。");
			}
			return;
		}

		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "付款验证失败， 发布渠道没有传入");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 发布渠道没有传入");
			}
			return;
		}

		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "付款验证失败， 因为playeId为空");
			if(callback != null){
				callback.onResult(ERROR_CODE_FAIELD, "付款验证失败， 玩家id没有传入");
			}
			return;
		}
		
		// Yuan become cents, for example 12.5 becomes 1250; zero or negative amounts send 0, and
		// the int cast truncates toward zero.
		double amountResult = 0;
		if(!(amount <= 0)){
			amountResult = amount * 100;
		}
		
		Yodo1OpsImpubicProtectHelper.getInstance().queryPlayerRemainingMoney(appkey, version, publishCode, getPlayerId(), age, (int)amountResult, "", isGuestMode ? 1 : 0, new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				if(!TextUtils.isEmpty(msg)){
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String error = jsonObject.optString("error");
						// error_code 0 in the body means the amount is within the limit; any other
						// code is passed on with the server's error text.
						if(errorCode == 0){
							if(callback != null){
								callback.onResult(ERROR_CODE_SUCCESS, "可支付金额并未达到上限");
							}
						}
						else{
							if(callback != null){
								callback.onResult(errorCode, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(callback != null){
							callback.onResult(ERROR_CODE_FAIELD, "解析数据异常");
						}
					}
				}
				else{
					if(callback != null){
						callback.onResult(ERROR_CODE_FAIELD, "解析数据异常");
					}
				}
			}
		});
	}	

	/**
	 * 验证支付，内部调用
	 * @param orderId 需要累加的订单号
	 * @param amount 订单金额，单位为元
	 * @param callback 回调接口
	 */
	public void synchronizedPaymentAmount(String orderId, double amount, Yodo1ResultCallback callback){
		// One order in cents, rounded to the nearest cent, for example 6.0 becomes 600; with an
		// empty order id the empty list still goes to the server and refreshes moneyRemain.
		List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orders = new ArrayList<Yodo1OpsImpubicProtectHelper.NotifyOrder>();
		if(!TextUtils.isEmpty(orderId)){
			orders.add(new Yodo1OpsImpubicProtectHelper.NotifyOrder(orderId, (int)Math.round(amount * 100)));
		}
		else{
			YLog.d(_NAME + "veryifyPayment, synchronizedPaymentAmount,  同步错误，传入订单号为空");
		}
		synchronizedPaymentAmount(orders, callback);
	}
	
	/**
	 * 支付验证，内部调用
	 * @param orders 需要累加的订单数组
	 * @param callback 回调接口
	 */
	public void synchronizedPaymentAmount(List<Yodo1OpsImpubicProtectHelper.NotifyOrder> orders, final Yodo1ResultCallback callback){
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(version)) {
			YLog.e(_NAME + "同步支付信息失败， 游戏配置没有传入。 appkey = " + appkey + ", gameVersion = " + version);
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 游戏配置没有传入");
			}
			return;
		}

		if (TextUtils.isEmpty(publishCode)) {
			YLog.e(_NAME + "同步支付信息失败， 发布渠道没有传入");
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 没有找到发布渠道");
			}
			return;
		}

		if(TextUtils.isEmpty(getPlayerId())){
			YLog.e(_NAME + "同步支付信息失败， 因为playeId为空");
			if(callback != null){
				callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "同步支付信息失败， 玩家id没有传入");
			}
			return;
		}
		
		// On error_code 0 the remaining allowance in cents replaces moneyRemain; each reporting
		// branch returns, so the failure report at the end runs for an empty response.
		notifyServerPaymentRemaining(orders, new Yodo1OpsCallback() {
			
			@Override
			public void onResult(Yodo1OpsCallback.ResultCode resultCode, String msg) {
				YLog.d(_NAME + "veryifyPayment, synchronizedPaymentAmount, msg = " + msg);
				if(!TextUtils.isEmpty(msg)){
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int errorCode = jsonObject.optInt("error_code");
						String error = jsonObject.optString("error");
						if(errorCode == 0){
							String data = jsonObject.optString("data");
							JSONObject object = new JSONObject(data);
							
							int remainingCost = object.optInt("remaining_cost");
							moneyRemain = remainingCost;
							
							if(callback != null){
								callback.onResult(Yodo1ResultCallback.ResultCode.Success, "订单同步成功");
								return;
							}
						}
						else{
							if(callback != null){
								callback.onResult(Yodo1ResultCallback.ResultCode.Failed, error);
								
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						if(callback != null){
							callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "数据传输异常");							
							return;
						}
					}
				}
				
				if(callback != null){
					callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "数据传输异常");
				}
			}
		});
	}
	/**
	 * 保存游戏时长统计
	 */
	protected void savePlaytimed(){
		// Without an application context nothing is saved, and loadPlaytimed returns 0 in the same
		// case.
		if(Yodo1Builder.getInstance().getApplication() == null){
			YLog.e(_NAME + "时长系统异常！ application为空，请检查是否接入Yodo1Application");
			return;
		}

		YLog.d(_NAME + "储存的时间：time_played_day_" + getPlayerId() + " = " + System.currentTimeMillis());
		YLog.d(_NAME + "储存的已玩时长：time_played_" + getPlayerId() + " = " + timePlayed);
		
		// The save time and the played seconds are stored under keys ending in the player id; the
		// time lets loadPlaytimed tell whether the count belongs to today.
		Yodo1SharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_day_" + getPlayerId(), System.currentTimeMillis());
		Yodo1SharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_" + getPlayerId(), timePlayed);
	}
	/**
	 * 读取游戏时间统计
	 * @return
	 */
	private int loadPlaytimed(){
		if(Yodo1Builder.getInstance().getApplication() == null){
			YLog.e(_NAME + "时长系统异常！ application为空，请检查是否接入Yodo1Application");
			return 0;
		}
		
		long day = Yodo1SharedPreferences.getLong(Yodo1Builder.getInstance().getApplication(), "time_played_day_" + getPlayerId());
		int played = Yodo1SharedPreferences.getInt(Yodo1Builder.getInstance().getApplication(), "time_played_" + getPlayerId());
		
		YLog.d(_NAME + "取到的储存的时间：time_played_day_" + getPlayerId() + " = " + day);
		YLog.d(_NAME + "取到的储存的已玩时长：time_played_" + getPlayerId() + " = " + played);
		// 如果时间是同一天，那么取出已玩时间，否则，清除已玩时间，返回
		if(DateUtils.isToday(day)){
			YLog.d(_NAME + "拿取时间，还是同一天");
			return played;
		}
		YLog.d(_NAME + "拿取当前时间时已不在当天。。。");
		Yodo1SharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_day_" + getPlayerId(), System.currentTimeMillis());
		Yodo1SharedPreferences.put(Yodo1Builder.getInstance().getApplication(), "time_played_" + getPlayerId(), 0);
		return 0;
	}
	
	/**
	 * The timers keep running but the play tick skips while isPause is set; pauseTime lets
	 * restartGame measure how long the pause lasted.
	 */
	public void pauseGame(){
		YLog.d(_NAME + " pauseGame, " + timePlayed);
		// 记录暂停时间
		isPause = true;
		pauseTime = System.currentTimeMillis();
		savePlaytimed();
	}
	
	/**
	 * 如果暂停时间超过PAUSE_MAX_TIME，那么刷新防沉迷规则，否则直接恢复计时
	 */
	public void restartGame(Context context){
		// 重启游戏时，同步一下已玩时长
		timePlayed = loadPlaytimed();
		YLog.d(_NAME + " restartGame, " + timePlayed);
		
		if(isPause && pauseTime > 0){
			// For example a pause from 10:00:00 to 10:06:00 gives 360000 ms, above the 300000 ms
			// limit, so the rules are fetched again.
			long delay = System.currentTimeMillis() - pauseTime;
			YLog.d(_NAME + " restartGame, delay = " + delay);
			if(delay > PAUSE_MAX_TIME){
				// 重新刷新下防沉迷规则
				getPlayerRemainingResources(0, new Yodo1PlayerRemainingCallback() {
					
					@Override
					public void onRemainingTimeResult(int errorCode, int remainingTime, String msg) {
						if(errorCode == ERROR_CODE_SUCCESS){
							if(remainingTime > 0){
								// 拿到剩余时间后，把当日已玩时间清零
								timePlayed = 0;
								savePlaytimed();
								timeRemain = remainingTime;
							}						
						}
						else{
							YLog.w(_NAME + "restartGame, 玩家重新回到游戏时已无剩余游戏时间。");
							// 保留少量剩余时间，让计时器很快再次向服务器同步
							timeRemain = 6;
						}
						// Counting resumes only after the server answers; a successful answer of 0
						// or less keeps the old timeRemain.
						isPause = false;
					}
					
					@Override
					public void onRemainingCostResult(int errorCode, int remainingCost, String msg) {
						moneyRemain = remainingCost;
					}
				});
			}
			else{
				isPause = false;
			}
		}
		else{
			isPause = false;
		}
	}

	/**
	 * 暂停计时并停止游戏时间统计
	 */
	public void stopGame(){
		// pauseGame runs first so the played seconds are saved before the play timer is cancelled.
		pauseGame();
		destoryPlaytimeKeeper();
	}
	
	public Indentify getIndentifySystemType(){
		if(indentify == null){
			YLog.e(_NAME + "当前没有配置任何验证系统，这是由于没有初始化。请在适当位置调用indentifyUser()接口对用户身份进行验证！");
		}
		return indentify;
	}

	// 一些公共方法
	public boolean isOpenAgeCheck() {
		return openAgeCheck;
	}
	protected void setOpenAgeCheck(boolean openAgeCheck) {
		this.openAgeCheck = openAgeCheck;
	}
	public boolean isOpenRealNameCheck() {
		return openRealNameCheck;
	}
	protected void setOpenRealNameCheck(boolean openRealNameCheck) {
		this.openRealNameCheck = openRealNameCheck;
	}
	public boolean isOpenPlayedCheck() {
		return openPlayedCheck;
	}
	protected void setOpenPlayedCheck(boolean openPlayedCheck) {
		this.openPlayedCheck = openPlayedCheck;
	}
	public boolean isOpenHoursCheck() {
		return openHoursCheck;
	}
	protected void setOpenHoursCheck(boolean openHoursCheck) {
		this.openHoursCheck = openHoursCheck;
	}
	public boolean isOpenPaymentCheck() {
		return openPaymentCheck;
	}
	protected void setOpenPaymentCheck(boolean openPaymentCheck) {
		this.openPaymentCheck = openPaymentCheck;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	
	public long getTimeRemain() {
		return timeRemain;
	}
	public long getTimePlayed() {
		return timePlayed;
	}
	
	public long getPlayTimerNotifyTime() {
		return playTimerNotifyTime;
	}
	public void setPlayTimerNotifyTime(long playTimerNotifyTime) {
		this.playTimerNotifyTime = playTimerNotifyTime;
	}

	public Yodo1IndentifyUserCallback getIndentifyUserCallback() {
		return indentifyUserCallback;
	}
	/**
	 * 身份验证结果的回调处理
	 * @param resultCode - 返回码
	 * @param indentity - 身份系统
	 * @param errorCode - 错误码
	 * @param age - 年龄
	 */
	public void onCallbackIndentifyUser(Yodo1ResultCallback.ResultCode resultCode, Indentify indentity, final int errorCode, final int age){
		// Cancel switches to guest mode, Success leaves it, and Failed keeps the current mode; the
		// result goes to the callback stored by the latest indentifyUser.
		if(resultCode == Yodo1ResultCallback.ResultCode.Cancel){
			isGuestMode = true;
		}
		else if(resultCode == Yodo1ResultCallback.ResultCode.Success){
			isGuestMode = false;
		}
		if(indentifyUserCallback != null){
			indentifyUserCallback.onResult(resultCode, indentity, errorCode, age);
		}
	}
	
	/**
	 * 获取有效的id
	 * @return
	 */
	public String getPlayerId() {
		// The account yid wins over the userId passed to init or indentifyUser; every server
		// request and preference key uses this value, so a change of yid switches which saved play
		// time is read.
		if(!TextUtils.isEmpty(Yodo1AccountHelper.getInstance().getYid())){
			return Yodo1AccountHelper.getInstance().getYid();
		}
		return userId;
	}
	
	public boolean isGuestMode() {
		return isGuestMode;
	}


	// ---------- 一些公用定义 start --------------

	public enum Indentify{
		/**
		 * Each constant carries a display name, returned by toString, and a numeric code, returned
		 * by value().
		 */
		PlayerInfo("玩家信息系统", 1),
		RealName("实名制系统", 2),
		Channel("渠道实名系统", 3),
		DISABLED("禁用", 0);
		private String name;
		private int value;
		private Indentify(String name, int value) {
			this.name = name;
			this.value = value;
		}
		
		@Override
		public String toString() {
			return name;
		}
		
		public int value(){
			return value;
		}
	}
	// ---------- 一些公用定义 end --------------
}
