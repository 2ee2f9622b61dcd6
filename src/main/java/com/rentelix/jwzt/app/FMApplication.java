/*
 * Holds process-wide state for the app. Static helpers give access to the context, network type,
 * user settings, device id and version without an instance. Instance fields are shared by screens
 * through the Application object, such as the logged-in user, playback position and download
 * lists. onCreate must run before the static helpers are used, because they read the context it
 * stores. It also starts the image loader and push service, records the network type once and
 * sends the broadcast that starts periodic refreshing.
 */
package com.rentelix.jwzt.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jwzt.dataanaly.DataAnaly;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentelix.jwzt.bean.DownLoadParentBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.bean.RadioStationNowLiveBean;
import com.rentelix.jwzt.bean.VersionManagerBean;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.receiver.UpDataBroadcast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用：全局状态（登录用户、播放状态、网络类型）与启动时的初始化
 */
public class FMApplication extends Application {

	/**
	 * Set to the application in onCreate; setContext can replace it, and every static helper that
	 * reads preferences, settings or the package manager uses whatever is stored here.
	 */
	private static Context context;
	/** -1 无网络，0 蜂窝数据，1 wifi，2 以太网 */
	private static int netType = -1;
	/**
	 * Created when the class loads, so the whole process shares one instance.
	 */
	private static DataAnaly dataanaly = new DataAnaly();
	/**
	 * getShanchuList returns this list itself, not a copy, so a change made by one caller is seen
	 * by all others.
	 */
	private static List<Integer> shanchuList = new ArrayList<Integer>();

	/**
	 * The user object and loginFlag are set separately; nothing here keeps the flag in step with
	 * whether a user object is present.
	 */
	private LoginResultBean loginResultBean;
	private boolean loginFlag;
	private boolean message;
	private boolean systemMessage;
	private VersionManagerBean version;
	/**
	 * Playback state lives here so it outlives any one screen; this class only stores and returns
	 * these values and gives them no meaning of its own.
	 */
	private int playFlag;
	private boolean playIsFlag;
	private int playposition;
	private int playType;
	private List<FindDetailBean> demendplaylist;
	private FindListBean findbean;
	private List<FrequencyBean> listfrequence;
	private List<RadioStationBean> listradio;
	private int livesipnpositon;
	/**
	 * Starts empty and has no setter, so callers fill the returned list in place.
	 */
	private List<RadioStationNowLiveBean> nowLiveRadioStation = new ArrayList<RadioStationNowLiveBean>();
	private List<DownLoadParentBean> downLoadParentList;
	/** 我的下载里下载完成的节目 */
	private List<DownloadTask> downloadCompeleteList;
	/** 正在播放的下载节目 */
	private DownloadTask downloadTask;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so the static helpers can work from here on, including inside the calls
		// that follow.
		context = this;
		// Must happen before any adapter calls displayImage, which is why it runs at application
		// start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// This reflects the network only at startup; later changes reach netType only through
		// setNetType.
		netType = readNetType(this);
		JPushInterface.init(this);
		// 启动定时刷新（UpDataBroadcast 每5分钟启动 RefreshNewDataService）；指明接收者，清单里的接收者才收得到
		sendBroadcast(new Intent("UPDATA").setClass(this, UpDataBroadcast.class));
	}

	/** 读取当前真实的网络类型 */
	private static int readNetType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, both count as -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Only wifi and ethernet are named; mobile data or any other connected type falls into the
		// default and reports 0.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_ETHERNET:
			return 2;
		default:
			return 0;
		}
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	public static int getNetType() {
		return netType;
	}

	/**
	 * The value is stored as given, with no check that it is one of -1, 0, 1 or 2.
	 */
	public static void setNetType(int type) {
		netType = type;
	}

	/** 系统设置：允许使用移动网络播放 */
	public static boolean getAllowPlay() {
		// The setting lives in its own preferences file; before anything has been written it reads
		// as false, so playing over mobile data is off by default.
		return context.getSharedPreferences("allowPlay", MODE_PRIVATE).getBoolean("isAllowPlay", false);
	}

	/** 系统设置：允许使用移动网络下载 */
	public static boolean getAllowDown() {
		return context.getSharedPreferences("allowDown", MODE_PRIVATE).getBoolean("isAllowDown", false);
	}

	public static List<Integer> getShanchuList() {
		return shanchuList;
	}

	public static DataAnaly getDataanaly() {
		return dataanaly;
	}

	/** 统计用的设备标识 */
	public static String getUid() {
		// Reads the system's ANDROID_ID, which stays the same across app restarts.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersion1() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// A missing package or any other failure gives an empty string instead of an
			// exception.
			return "";
		}
	}

	/** 主版本号，如 1.0 中的 1 */
	public static String getMainVersion() {
		// Splits on a literal dot, since the backslash escapes the regular expression, so "x.y.z"
		// gives "x". A name with no dot comes back whole, and the empty fallback gives "".
		return getVersion1().split("\\.")[0];
	}

	public LoginResultBean getLoginResultBean() {
		return loginResultBean;
	}

	public void setLoginResultBean(LoginResultBean loginResultBean) {
		this.loginResultBean = loginResultBean;
	}

	public boolean isLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

	public void setSystemMessage(boolean systemMessage) {
		this.systemMessage = systemMessage;
	}

	public VersionManagerBean getVersion() {
		return version;
	}

	public void setVersion(VersionManagerBean version) {
		this.version = version;
	}

	public int getPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(int playFlag) {
		this.playFlag = playFlag;
	}

	public boolean isPlayIsFlag() {
		return playIsFlag;
	}

	public void setPlayIsFlag(boolean playIsFlag) {
		this.playIsFlag = playIsFlag;
	}

	public int getPlayposition() {
		return playposition;
	}

	public void setPlayposition(int playposition) {
		this.playposition = playposition;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public List<FindDetailBean> getDemendplaylist() {
		return demendplaylist;
	}

	public void setDemendplaylist(List<FindDetailBean> demendplaylist) {
		this.demendplaylist = demendplaylist;
	}

	public FindListBean getFindbean() {
		return findbean;
	}

	public List<FrequencyBean> getListfrequence() {
		return listfrequence;
	}

	public void setListfrequence(List<FrequencyBean> listfrequence) {
		this.listfrequence = listfrequence;
	}

	public List<RadioStationBean> getListradio() {
		return listradio;
	}

	public void setListradio(List<RadioStationBean> listradio) {
		this.listradio = listradio;
	}

	public int getLivesipnpositon() {
		return livesipnpositon;
	}

	public void setLivesipnpositon(int livesipnpositon) {
		this.livesipnpositon = livesipnpositon;
	}

	public List<RadioStationNowLiveBean> getNowLiveRadioStation() {
		return nowLiveRadioStation;
	}

	public void setDownLoadParentList(List<DownLoadParentBean> downLoadParentList) {
		this.downLoadParentList = downLoadParentList;
	}

	public List<DownloadTask> getDownloadCompeleteList() {
		return downloadCompeleteList;
	}

	public void setDownloadCompeleteList(List<DownloadTask> downloadCompeleteList) {
		this.downloadCompeleteList = downloadCompeleteList;
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}

	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}
}
