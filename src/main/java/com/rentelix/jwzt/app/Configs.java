/*
 * Holds the app's shared configuration and process-wide state as static fields of one class:
 * service endpoint strings, integer request and attribute codes, playback type codes, and mutable
 * fields that screens read and write to pass player, scroll and upload state to one another.
 * Endpoints containing %s are templates meant for String.format, which fills placeholders strictly
 * left to right. Endpoints ending in "=" expect the caller to append one value. Derived strings
 * are concatenated once, when the class loads and in textual order, so a field can only be built
 * from fields declared above it. Nothing here is final or synchronized, so any writer changes the
 * value every reader sees.
 */
package com.rentelix.jwzt.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.rentelix.jwzt.bean.FindDetailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SdCardPath is the lint check that flags hard-coded storage paths, such as the literal data
 * directory in DOWNLOAD_PATH_NAME; suppressing it at class level silences that warning for every
 * field below.
 */
@SuppressLint("SdCardPath")
public class Configs {
	/** Activity 启动时接受参数的常量名称 */
	public static final String EXTRA_BUNDLE = "launchBundle";
	public static final String PREFERENCES_NAME = "JWZT_HYTT";

	/** 闹钟重复的日期 */
	public static final int clockMonday = 1;
	public static final int clockTuesday = 2;
	public static final int clockWednesday = 3;
	public static final int clockThursday = 4;
	public static final int clockFriday = 5;
	public static final int clockSaturday = 6;
	public static final int clockSunday = 7;
	public static final int clockEveryday = 8;
	public static final int clockweekday = 9;

	/**
	 * Until assigned, these hold the JVM defaults: false for the booleans, 0 for the int, and null
	 * for the two Strings. Readers of UploadFileUUID and fileid must therefore handle null.
	 */
	public static boolean isClickFirst;
	public static boolean isClickFirstRecommend;
	public static int isFirstClickRadiostation;
	public static String UploadFileUUID;
	public static String fileid;
	
	/**
	 * Null until some screen stores an id here. Because the field is static, the last value
	 * written stays visible to every later reader.
	 */
	public static String liveId;

	/**
	 * Starts with the same text as liveType below, so an equals check between the two succeeds
	 * until one of them is reassigned.
	 */
	public static String huiFang = "live";

	public static String notifycationName;

	public static String nowPlayUrl;

	/**
	 * Static and null until assigned. Whatever Activity is stored here stays referenced by the
	 * class until the field is overwritten or cleared.
	 */
	public static Activity mActivity;
	
	public static boolean isFirst;
	
	/**
	 * Null until assigned. The field only holds a File reference, and nothing here creates or
	 * deletes the file on disk.
	 */
	public static File tempFile;
	
	public static String channelId;
	
	/**
	 * These two hold times as text, while current and duration below hold ints. The class does not
	 * keep the pairs in step, so whoever updates one must update the other.
	 */
	public static String currentTime;
	
	public static String totalTime;
	
	public static String stationID;
	
	/**
	 * Both ints start at 0 and are not tied to each other or to the String times above by any code
	 * here.
	 */
	public static int  current;
	
	public static int duration;
	/** 点播的播放位置 */
	public static int playDemondPosition;

	/**
	 * Null until assigned, unlike activityList further down, which is created at class load.
	 * Iterating it before a screen sets it throws NullPointerException.
	 */
	public static List<FindDetailBean> UpDemandList;
	// 需要的需求ID
	public static String UpDemandPlayFileId;
	// 需求的来自论坛的ID
	public static String demondBBSID;
	// 发布录音或者是发布需求的论坛的ID
	public static String BBSID;

	/**
	 * Both default to 0, so a restore before any save scrolls to the top item.
	 */
	public static int scrollPosition;
	
	public static int scrollPositionRecommend;

	// 是否发布录音
	public static boolean showbaoliao = false;
	// 发布录音
	public static String voiceType = "voice";

	/**
	 * The two type strings below are plain values with no placeholders, and they can be reassigned
	 * at runtime like the other fields.
	 */
	public static String liveType = "live";

	public static String commentType = "comment";
	
	/**
	 * Both are null until set. The Bitmap is held only by this static reference, so it stays in
	 * memory until the field is replaced.
	 */
	public static String filePath;
	
	public static Bitmap bitmap;

	/**
	 * isPause is a boolean defaulting to false, while isClose on the next field is a String that
	 * stays null until set.
	 */
	public static boolean isPause;
	
	public static String isClose;
	
	
	/**
	 * Concatenating the File with "" converts it through File.toString, which returns its path.
	 * This is evaluated once at class load, so the three cache paths below are fixed to the
	 * storage root found at that moment.
	 */
	public static String getStorage = Environment.getExternalStorageDirectory()
			+ "";
	/**
	 * All three are absolute paths under getStorage. Only FileCache_guangao_imgs ends with a
	 * slash, so a file name can be appended to it directly, while the other two need a separator
	 * added first.
	 */
	public static String FileCache = getStorage + "/rentelix/diskcache";
	public static String FileCache_imgs = getStorage + "/rentelix/images";
	public static String FileCache_guangao_imgs = getStorage
			+ "/rentelix/guangao/images/";
	/**
	 * This is a suffix with no storage root. Prefixing it with getStorage gives exactly the same
	 * text as FileCache_imgs.
	 */
	public static String FileCache_imgs_untils = "/rentelix/images";
	public static String DOWNLOAD_PATH_NAME = "data/data/com.rentelix.jwzt";

	/**
	 * Root for every field below that is built with "Base_Url +". Those fields are concatenated
	 * once at class load, so assigning a new Base_Url later does not change them. Many other
	 * endpoints repeat the host as a literal, so they are not affected by this field at all.
	 */
	public static String Base_Url = "http://www.media-portal.example:88/";

	/**
	 * Ends with "downloadUrl=", so the caller appends the resource location directly after it.
	 */
	public static String Base_img = Base_Url
			+ "bvradio_app/service/downloadResourceService?type=1&downloadUrl=";

	/**
	 * Ends with "userId=", so the user id is appended after it rather than formatted in.
	 */
	public static String Base_jifenjiemian = "http://wei.fm.radio-station.example:81/bvRadioBBS//credit/v_info.jspx?userId=";
	/**
	 * 推送
	 */
	public static String Base_TuiSong_jpush = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getJPushRecommend&JWZTID=";
	/** 推荐首页滚动图片 */
	public static String Url_Home_Scroll_img = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1002&currpage=1&pageSize=5";
	/** 首页第一个直播 */
	public static String Url_Home_live = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1003";
	/** 首页 混排 中间横图 */
	public static String Url_home_hunpai_middle = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1007";
	/** 首页 军政 底部 */
	public static String Url_home_junzhen_dibu = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1034";
	/** 首页 混排 底部 */
	public static String Url_home_hunpai_dibu = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1035";

	/** 首页 小横图的 Url */
	public static String Url_Home_Xiao_hengtu = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1007&currpage=%s&pageSize=%s";

	/**
	 * Takes two %s, nodeId first and newsId second. For example, String.format(newsDetailsUrl, n,
	 * m) puts n into nodeId and m into newsId.
	 */
	public static String newsDetailsUrl = "http://www.media-portal.example:88/bvradio_app/service/sitenodeNewsservice?functionName=getCurrentNewsByFile&nodeId=%s&newsId=%s";

	/**
	 * The attr value in this query (120) equals arrt_guess_like further down.
	 * Url_Home_Xiao_recommend likewise uses 130, which equals arrt_xiao_recommend.
	 */
	public static String Url_Home_Guess_like = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=120&terminalType=android";
	/** 猜你喜欢 */
	public static String Url_Guess_typeid = Base_Url
			+ "/bvradio_app/service/cms?functionName=getNodeInfoRecommend&typeID=%s&isRandom=1&isBBS=0&pageSize=3";
	/** 电声吧 Url */
	public static String Url_Home_Xiao_recommend = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=130&terminalType=android";

	/** 社区 推荐 Url */
	public static String Url_Home_shequ = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=150&terminalType=android";
	/** 社区 推广 Url */
	public static String Url_Home_shequ_tuiguang = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=160&terminalType=android";

	/** 精品博客 */
	public static String Url_Home_jingpinboke = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=170&terminalType=android";

	/**
	 * Has no placeholders and no trailing "=", so it is requested exactly as written.
	 */
	public static String Url_Advers = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getAd";

	/** 名嘴秀 */
	public static String Url_Home_mingzuixiu = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommend&attr=180&terminalType=android";

	/** 电台 */
	public static String Url_Radio_Station = Base_Url
			+ "bvradio_app/service/cms?functionName=getStation&terminalType=android";
	/** 广播推荐Url */
	public static String Url_Radio_Recommand = "http://app.fm.radio-station.example/bvradio_app/service/cms?functionName=getRecommendLiveInfo&attr=400";
	/** 广播频率Url */
	public static String Url_Radio_frequency = Base_Url
			+ "bvradio_app/service/cms?functionName=getChannel&terminalType=android&stationID=";

	/**
	 * Same service call as Url_Radio_frequency above, but the appended value fills channelID
	 * instead of stationID.
	 */
	public static String Url_Radio_frequencyFromRecommend = Base_Url
			+ "bvradio_app/service/cms?functionName=getChannel&terminalType=android&channelID=";
	/** 广播节目单Url */
	public static String Url_Radio_Program = Base_Url
			+ "bvradio_app/service/LIVE?functionName=getCurrentChannel&terminalType=android&channelId=%s&curdate=%s";
	/** 正在直播的节目 */
	public static String Url_Radio_LiveProgram = Base_Url
			+ "bvradio_app/service/LIVE?functionName=getCurrentProgram&terminalType=android&channelId=%s";

	/** 发现第1级 */
	public static String Url_find = Base_Url
			+ "bvradio_app/service/cms?functionName=getType&terminalType=android";
	/** 发现第2级 */
	public static String Url_find_twos = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&typeID=";
	/** 发现第3级 */
	public static String Url_find_three = Base_Url
			+ "bvradio_app/service/cms?nodeID=%s&userId=&functionName=getVod&IMEI=%s&size=%s&terminalType=android&version=%s&page=%s";
	/** 发现 从2级推荐栏目进入第3级别 直接传过来一个 ID 请求第3级别 */
	public static String Url_find_FromRecommendThree = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&nodeAttr=101&nodeID=";
	/** 发现 第三级 点击具体某期 播放接口 */
	public static String Url_find_paly = Base_Url
			+ "bvradio_app/service/cms?functionName=getVod&terminalType=android&nodeID=%s&fileID=%s";

	/** 留言板 */
	public static String Url_messageBoard = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&userID=%s&id=%s&type=1&terminalType=android&size=%s&currentPage=%s";
	/** 留言板下拉 */
	public static String Url_messageBoardMore = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&terminalType=android&userID=%s&id=%s&type=1&startID=%s&size=%s";

	/** 活动大厅 */
	public static String Url_Activitys_Huodong = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getActive&terminalType=android&bbsID=&type=&time=&size=%s&page=%s&atom=0";

	/**
	 * Same request as Url_Activitys_Huodong except that bbsID is fixed to 1 and the host comes
	 * from Base_Url. The two %s are size and then page.
	 */
	public static String Url_Activitys_big_Huodong = Base_Url
			+ "bvradio_app/service/BBS?functionName=getActive&terminalType=android&bbsID=1&type=&time=&size=%s&page=%s&atom=0";

	/**
	 * Three %s in order: size, page, channelID. For example, format(url, 20, 0, c) requests page 0
	 * with 20 items for channel c.
	 */
	public static String Url_ACTIVIVITY_CHANNEL_FILTER = Base_Url
			+ "bvradio_app/service/BBS?functionName=getActive&terminalType=android&size=%s&page=%s&channelID=%s&atom=0";

	/**
	 * Three %s in order: size, page, time. This differs from the channel filter above only in the
	 * last parameter.
	 */
	public static String Url_ACTIVIVITY_LIFETIME_FILTER = Base_Url
			+ "bvradio_app/service/BBS?functionName=getActive&terminalType=android&size=%s&page=%s&time=%s&atom=0";
	/** 从推荐的活动第三级 直接拿一个第三季的ID */
	public static String Url_Activity_FromRecommend = Base_Url
			+ "bvradio_app/service/BBS?functionName=getActive&terminalType=android&activeID=";

	/**
	 * The three %s are filled in order as password, vpassword and phoneNum. openID and type are
	 * fixed in the query string.
	 */
	public static String Url_logins = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=login&openID=xcxxvxcv&type=1&password=%s&vpassword=%s&phoneNum=%s";

	/**
	 * Four %s in order: name, password, vPassword, phoneNum. Passing the arguments in any other
	 * order silently puts values into the wrong fields.
	 */
	public static String Url_register = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=regUser&terminalType=android&name=%s&password=%s&vPassword=%s&phoneNum=%s";
	/** 社区(推荐位) */
	public static String Url_Community_Recomm = "http://app.fm.radio-station.example/bvradio_app/service/cms?functionName=getRecommend&attr=200";
	/**
	 * 首页社区区域,先显示推荐位,在显示接口
	 */
	public static String Url_Community = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&isBBS=1&pageSize=%s&currentPage=%s";
	/** 活动大厅 接口 */
	public static String Url_HuoDongActiviy = "http://www.media-portal.example:88/bvradio_app/service/BBS?bbsID=%s&userId=%s&functionName=getActive&time=%s&IMEI=%s&channelID=&size=100&terminalType=android&version=%s&type=&page=0";
	/** 社区 右边 推荐接口 */
	public static String Url_find_FromRecommendCommunity = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&bbsID=";

	/** 添加关注 */
	public static String addGuanzhuUrl = Base_Url
			+ "bvradio_app/service/BBS?functionName=addFav&userID=%s&type=%s&ID=%s";
	/** 取消关注 */
	public static String canneclGuanzhuUrl = Base_Url
			+ "bvradio_app/service/BBS?functionName=delFav&userID=%s&type=%s&ID=%s";
	/** 活动列表 */
	public static String Url_HuoDongList = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&terminalType=android&id=%s&userID=%s&type=2&size=%s&currentPage=%s";
	/** 活动列表加载更多 */
	public static String Url_HuoDongListLoadMore = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&terminalType=android&id=%s&userID=%s&type=2&startID=%s&size=%s";
	/** 私信列表 */
	public static String Url_SiXinList = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&terminalType=android&userID=%s&id=%s&type=3&pageSize=%s&currentPage=%s";
	/** 私信 */
	public static String Url_SiXinUploadList = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMessage&terminalType=android&userID=%s&id=%s&type=3&msgType=%s&content=%s";
	/** 活动详细信息 */
	public static String Url_HuodongList = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMessage&terminalType=android&userID=%s&id=%s&type=2&msgType=%s&content=%s";
	/** 我的消息 */
	public static String Url_MyMessage = "http://sasm.media-portal.example:8181/bvRadioBBS/phoneGetMyMessages.jspx?terminalType=android&userID=%s&startID=%s";
	/** 系统消息的请求Url */
	public static String Url_Systen_Message = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getSystemMessage&userID=%s&startID=%s&size=%s";
	/** 我的私信 */
	public static String Url_MyLetter = "http://wei.fm.radio-station.example:81/bvRadioBBS//phoneGetUserFriends.jspx?terminalType=android&userID=";
	/** 名嘴秀 轮播图片 */
	public static String Url_mingZuiFocus = "http://app.fm.radio-station.example/bvradio_app/service/cms?functionName=getRecommend&attr=300";
	/**
	 * 名嘴首页列表接口
	 */
	public static String Url_Mingzui = "http://app.fm.radio-station.example/bvradio_app/service/BBS?userID=%s&userId=%s&IMEI=%s&order=%s&functionName=getUser&size=%s&terminalType=android&version=%s&page=%s&channelID=%s";
	/** 明嘴秀第一个社区接口 */
	public static String Url_MingZui_Comm = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&actorID=100";
	/** 从推荐进入明嘴秀第2集，直接传一个 hostID 过来 */
	public static String Url_MingZuiFromRecommend = Base_Url
			+ "bvradio_app/service/BBS?functionName=getUser&terminalType=android&hostID=";
	/** 明嘴秀节目社区 在第3集里面的圆圈图片连接到下一个界面 直接传一个 ID 过来 */
	public static String Url_MingZuiProgramCommunity = Base_Url
			+ "/bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&actorID=";
	/** 热门搜索 */
	public static String Url_Hot_search = "http://www.media-portal.example:88/bvradio_app/service/Searcher?functionName=getKeyword";
	/** 搜索接口 */
	public static String Url_Search = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=searcher&terminalType=android&keyword=%s";
	/** 获取跳转连接 */
	public static String Url_WebViewUrl = "http://www.media-portal.example:88/bvradio_app/service/system?functionName=getWebView&terminalType=android";
	/** 上传头像接口 */
	public static String UpLoadHeadUrl = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=editUserPic&userID=%s";
	/** 查询用户名是否存在接口 */
	public static String Url_is_name_exist = Base_Url
			+ "bvradio_app/service/BBS?functionName=checkUserName&name=";
	/** 我的社区 */
	public static String myCommunityUrl = Base_Url
			+ "bvradio_app/service/BBS?functionName=mybbs&userID=%s&type=%s";
	/** 我参与的活动 */
	public static String myActivityUrl = Base_Url
			+ "bvradio_app/service/BBS?functionName=myactive&userID=%s";
	/** 我的节目 */
	public static String myProgramUrl = Base_Url
			+ "bvradio_app/service/BBS?functionName=myVod&userID=%s";
	/**
	 * 反馈意见
	 */
	public static String feedBackUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=feedback&content=%s&phonenumber=%s";
	/** 当前活动参与 */
	public static String activiy_huodong_canyu = Base_Url
			+ "bvradio_app/service/BBS?userID=%s&userId=%s&IMEI=%s&functionName=pathInActive&size=20&terminalType=android&version=1.0";
	/** 当前节目社区 */
	public static String recommendToProgramListUrl = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&nodeID=%s";
	/** 搜索 */
	public static String searchUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=SearcherAll&keyword=%s";
	/** 我的私信 */
	public static String myPrivateLetterUrl = "http://wei.fm.radio-station.example:81/bvRadioBBS/phoneGetPrivateDialogs.jspx?userID=%s";
	/** 版本更新 */
	public static String Version_manager = "http://www.media-portal.example:88/bvradio_app/service/system?functionName=getAppUpdate&terminalType=android";
	/** 第三方登录 */
	public static String Login_third = Base_Url
			+ "/bvradio_app/service/BBS?functionName=loginOther&openID=%s&type=%s&accessTime=%s&IMEI=%s&sign=%s&nickname=%s&sex=%s";
	/** 限次分享积分 */
	public static String Share_Jifen = Base_Url
			+ "/bvradio_app/service/BBS?functionName=doCreditRule&userId=%s&action=%s";
	/** 下载接口 */
	public static String loaderUrl = "http://app.fm.radio-station.example/bvradio_app/service/cms?functionName=downloadFile&fileID=%s";
	/** 能否评论的接口 */
	public static String getisifPinglun = Base_Url
			+ "bvradio_app/service/BBS?functionName=isCloseComment";

	/**
	 * None of the int codes in this class are final, so they are not compile-time constants. They
	 * cannot be used as case labels in a switch and must be compared with if or ==.
	 */
	public static int arrt_scroll_img = 100;
	/** 首页第一个直播位置接口 */
	public static int arrt_home_live = 110;
	/** 猜你喜欢 推荐位 */
	public static int arrt_guess_like = 120;
	/** 小广告 电商 */
	public static int arrt_xiao_recommend = 130;
	/** 若干横图 */
	public static int arrt_hengtu = 140;
	/**
	 * Sits apart from the other ranges. A new code should take a value not already used in this
	 * class if handlers are to tell codes apart.
	 */
	public static int newsDetailsCode = 700;

	/**
	 * These attribute codes step by 10 from 200, leaving gaps between neighbouring values.
	 */
	public static int attr_frequency = 200;
	public static int attr_find = 210;
	public static int attr_find_twos = 220;
	public static int attr_find_three = 230;
	/** 电台 Attr */
	public static int attr_radiostationLiveProgram = 300;
	/**
	 * Follows attr_radiostationLiveProgram at 300, and the 300 series continues with
	 * ActivitiesAttr at 302 further down.
	 */
	public static int attr_radiostationProgram = 301;

	/** 说明从电台推荐进入的 Attr */
	public static int attr_radiostatioRecommand = 400;
	/**
	 * Codes from 401 to 433 below rise by one each, continuing from attr_radiostatioRecommand at
	 * 400. The next free value in this run is 434.
	 */
	public static int communityHeadCode = 401;
	public static int radioStationCode = 402;
	public static int activityRecommendCode = 403;
	public static int mingZuiRecommendCode = 404;
	public static int programRecommendCode = 405;
	public static int mingZuiProgramCommunityCode = 406;
	public static int addGuanZhuCode = 407;
	public static int canneclGuanzhuCode = 408;
	public static int mingZuiFocusCode = 409;
	public static int myCommunityCode = 410;
	public static int myActivityCode = 411;
	public static int feedBackCode = 412;
	public static int myProgramCode = 413;
	public static int TextUpReplyCode = 414;
	public static int MessageBoardCode = 415;
	public static int MessageBoardMoreCode = 416;
	public static int systemMessageCode = 417;
	public static int systemMessageRefreshCode = 418;
	public static int systemMessageMoreCode = 419;
	public static int recommendToProgramListCode = 420;
	public static int searchCode = 421;
	public static int myPrivateLetterCode = 422;
	public static int myMessageMoreCode = 423;
	public static int findProgramMoreCode = 424;
	public static int refreshCode = 425;
	public static int privateCacheCode = 426;
	public static int privateNoCacheCode = 427;
	public static int findThreeCode = 428;
	public static int stationCode = 429;
	public static int stationNoCacheCode = 430;
	public static int loaderCode = 431;
	/**
	 * Same consecutive run as above. The 460 code that follows leaves 434 through 459 unused.
	 */
	public static int liveHistroy = 432;
	public static int myPrivateLetterNoCacheCode = 433;

	/** 极光推送列表的Code */
	public static int RecommendToJpushListCode = 460;

	/** 点播的Code */
	public static int DemendPlayLeiXing = 10001;
	/** 直播的Code */
	public static int LivePlayLeiXing = 10002;
	/** 回放的Code */
	public static int HuiFangLeiXing = 10003;
	/** 下载完成的界面 */
	public static int DownloadCompleteLeiXiang = 10004;
	/** 社区里面的直播 */
	public static int CommunityLiveLeiXing = 10005;

	/** 播放页面 播放的类型 */
	public static int PlayType = 1;
	/** 点播的位置 */
	public static int playPosition = 0;

	/** 播放电台的位置 */
	public static int groupPlayPosition = 0;
	/** 当前播放状态 0:点播 1:回放 */
	public static int playState = 0;
	/** 直播的位置 */
	public static int livePosition = 0;

	/**
	 * A String, separate from the int playState above. Nothing in this class keeps the two
	 * consistent.
	 */
	public static String Play_State = "";

	/**
	 * These continue the 300 series after 301 and are read wherever ActivitiesAttr, registerAttr
	 * and CommunityAttr are compared.
	 */
	public static int ActivitiesAttr = 302;
	public static int registerAttr = 303;
	public static int CommunityAttr = 304;
	public static int CommunityListAttr = 304;

	/**
	 * The attr values in the community, premium blog and host-show query strings above (150, 160,
	 * 170, 180) match these four fields in the same order.
	 */
	public static int arrt_shequ = 150;
	public static int arrt_shequ_tuigaung = 160;
	public static int arrt_jingpinboke = 170;
	public static int arrt_mingzuixiu = 180;
	public static int attr_radiostation = 190;
	/**
	 * With TextUpCode at 306 and Commit_Recomm at 309, these extend the 300 series.
	 */
	public static int SearchAttr = 305;

	public static int TextUpCode = 306;

	public static int Commit_Recomm = 309;

	/**
	 * Two %s, name then userID. The address parameter is present in the query but carries no
	 * value.
	 */
	public static String Url_SAVE_USER_NAME = Base_Url
			+ "bvradio_app/service/BBS?functionName=editUserName&name=%s&userID=%s&address=";
	/**
	 * userID comes first, followed by the three plate parts in order.
	 */
	public static String Url_SAVE_LICENCE_PLATE = Base_Url
			+ "bvradio_app/service/BBS?functionName=editUserName&userID=%s&licensePlateNum1=%s&licensePlateNum2=%s&licensePlateNum3=%s";
	/**
	 * Here and in Url_SAVE_USER_HOBBY the value comes before userID, the reverse of
	 * Url_SAVE_LICENCE_PLATE, so the argument order must follow each template.
	 */
	public static String Url_SAVE_USER_AGE = Base_Url
			+ "bvradio_app/service/BBS?functionName=editUserName&age=%s&userID=%s";
	public static String Url_SAVE_USER_HOBBY = Base_Url
			+ "bvradio_app/service/BBS?functionName=editUserName&hobby=%s&userID=%s";
	/**
	 * Twelve %s in this order: name, userID, address, comefrom, birthday, gender, age,
	 * incomeLevel, hobby, zodiac, education, profession. String.format throws
	 * MissingFormatArgumentException if fewer than twelve arguments are passed.
	 */
	public static String Url_SAVE_USER_DATA = Base_Url
			+ "bvradio_app/service/BBS?functionName=editUserName&name=%s&userID=%s&address=%s&comefrom=%s&birthday=%s&gender=%s&age=%s&incomeLevel=%s&hobby=%s&zodiac=%s&education=%s&profession=%s";
	/**
	 * Ends with "phoneNum=", so the number is appended after it.
	 */
	public static String Url_IS_PHONE_REGISTERED = Base_Url
			+ "bvradio_app/service/BBS?functionName=sendMobilePassword&type=1&phoneNum=";
	/**
	 * Three %s in order: userID, phoneNum, vPassword.
	 */
	public static String Url_bind = Base_Url
			+ "bvradio_app/service/BBS?functionName=bindingPhone&userID=%s&phoneNum=%s&vPassword=%s";
	/**
	 * Three %s in order: phoneNum, vPassword, password. This is a different order from the login
	 * template.
	 */
	public static String Url_MODIFY_PWD = Base_Url
			+ "bvradio_app/service/BBS?functionName=findUserPass&phoneNum=%s&vPassword=%s&password=%s";
	/**
	 * Four %s: typeID, orderByFav, pageSize, currentPage. Url_TYPE_FILTER below builds exactly the
	 * same text.
	 */
	public static String Url_SELECT_TYPE = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&typeID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";

	/**
	 * attr is fixed in the query, leaving three %s: orderByFav, pageSize, currentPage.
	 */
	public static String Url_SELECT_COMMUNITY_DEFAULT = Base_Url
			+ "bvradio_app/service/cms?functionName=getRecommendNodeInfo&attr=210&orderByFav=%s&pageSize=%s&currentPage=%s";

	/**
	 * orderByFav is fixed to 1, so only pageSize and currentPage are formatted in.
	 */
	public static String Url_SELECT_COMMUNITY_INVERSE = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&orderByFav=1&pageSize=%s&currentPage=%s";

	/**
	 * Four %s: channelID, orderByFav, pageSize, currentPage, parallel to the type filter on the
	 * next field.
	 */
	public static String Url_CHANNEL_FILTER = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&channelID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";
	public static String Url_TYPE_FILTER = Base_Url
			+ "bvradio_app/service/cms?functionName=getNodeInfo&typeID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";

	/**
	 * Five %s, ending with content. String.format inserts values verbatim, so content containing
	 * "&", "=" or spaces must be URL-encoded before formatting, or it splits the query.
	 */
	public static String Url_CommunityReplyWord = "http://wei.fm.radio-station.example:81/bvRadioBBS/phoneSendMessage.jspx?userID=%s&id=%s&replyId=%s&type=2&msgType=%s&content=%s";
	/**
	 * Same parameter order as the reply template above minus replyId, with type=1 in place of
	 * type=2.
	 */
	public static String Url_ActivityList = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMessage&terminalType=android&userID=%s&id=%s&type=1&msgType=%s&content=%s";
	/**
	 * Five %s: userID, id, replyId, msgType, content.
	 */
	public static String Url_ActivityReplyWord = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&userID=%s&id=%s&replyId=%s&type=1&msgType=%s&content=%s";
	/** 积分规则点进来的连接 */
	public static String Url_JIfenGuize = Base_Url
			+ "/bvradio_app/service/BBS?functionName=getCreditRule&userID=";
	/** 发送验证码接口 */
	public static String Url_send_identify_code = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMobilePassword&type=1&phoneNum=";
	/**
	 * Differs from Url_send_identify_code only in type=2. The next field uses type=3 and takes its
	 * host from Base_Url.
	 */
	public static String Url_send_identify_code_forget = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMobilePassword&type=2&phoneNum=";
	public static String Url_send_identify_code_thirdlogin = Base_Url
			+ "bvradio_app/service/BBS?functionName=sendMobilePassword&type=3&phoneNum=";
	/** 是否是有效验证码 */
	public static String Url_is_code_right = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=checkMobilePassword&phoneNum=%s&vPassword=%s";
	/** 登陆直播间接口 */
	public static String Url_Live_room = "http://sasm.media-portal.example:8181/bvRadioILive/phoneLiveLogin.jspx?userId=%s&liveId=%s&username=%s&userThumbImg=%s&terminalType=android&IMEI=%s&level=%s";
	/** 直播间发送消息接口 */
	public static String Url_Live_send = "http://sasm.media-portal.example:8181/bvRadioILive/phoneSendMessage.jspx?userId=%s&liveId=%s&username=%s&content=%s&terminalType=android&IMEI=%s";
	/** 历史消息拉取接口 */
	public static String Url_Live_histroy = "http://sasm.media-portal.example:8181/bvRadioILive/phoneGetMessage.jspx?liveId=%s&startId=%s&liveMsgType=%s&size=%s";

	/**
	 * Codes in this block step by 10 from 500 to 590, then jump to 610, 800 and 820.
	 */
	public static int attr_save_user_name = 500;
	public static int attr_save_user_data = 510;
	public static int attr_is_phone_registered = 520;
	public static int attr_get_activities = 530;
	public static int attr_modify_pwd = 540;
	public static int attr_type_filter = 550;
	public static int attr_channel_filter = 560;
	public static int attr_save_user_age = 570;
	public static int attr_save_user_hobby = 580;
	public static int attr_save_user_licence = 590;
	public static int attr_version_manager = 610;
	public static int attr_version_getShequ = 800;
	public static int attr_version_getHuoDong = 820;

	/**
	 * The only collection in this class created at class load, so it is never null. ArrayList is
	 * not synchronized, so adding and removing entries from more than one thread needs outside
	 * coordination.
	 */
	public static List<android.app.Activity> activityList = new ArrayList<android.app.Activity>();

	public static int num = 9;

	/**
	 * Holds the same host root as Base_Url but is a separate field, so changing one does not
	 * change the other.
	 */
	public static String ICON_URL = "http://www.media-portal.example:88/";

	/**
	 * Ends with "?", so callers append query parameters without adding a leading "?".
	 */
	public static String baseUrl = ICON_URL
			+ "bvradio_app/service/cms?";

	/**
	 * Same query as Url_Radio_Program without terminalType. Its two %s are channelId and then
	 * curdate.
	 */
	public static String LiveBillUrl = "http://www.media-portal.example:88/bvradio_app/service/LIVE?functionName=getCurrentChannel&channelId=%s&curdate=%s";


	/** 栏目列表 */
	public static String getColumUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getNodeInfo&parentID=579";

	/** 新闻列表 */
	public static String getNewsList = "http://www.media-portal.example:88/bvradio_app/service/sitenodeNewsservice?functionName=getCurrentNodeNews&nodeId=%s&currpage=%s&pageSize=%s";

	/** 上部栏目列表 */
	public static String getLanmuUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getNodeInfo&parentID=651";
	
	/** 精彩回放 */
	public static String getJinCaiHuiFang  = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1018";
	
	/** 发现推荐位 */
	public static String getFindUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getNodeInfo&parentID=585";
	/** 直播敦煌 */
	public static String getZhiboRentelix = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getChannel&stationID=100";
	/** 微视直播*/
	public static String getWeishiZhibo  = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getChannel&stationID=393";
	
	/** 砖石发现 */
	public static String getFindColumUrl = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getNodeInfo&parentID=";

	/** 首页文娱 */
	public static String getWenJiaoDian = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1004";
	/** 文娱 推荐栏目 */
	public static String getWenTuijianlanmu = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1005";
	/** 文娱 列表 */
	public static String getWenLieBiao = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1006";

	/** 文化旅游详情 */
	public static String getWenHuaLvYouJiao = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1019";
	/** 文化旅游 推荐 */
	public static String getWenHuaLvYouTui = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1020";
	/** 文化旅游列表 */
	public static String getWenHuaLvYouLieBiao = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1021";

	/** 阳关政务，首页服务 */
	public static String getYangGuangZhengwuFang = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1009";

	/** 阳关政务，列表 */
	public static String getYangGuangZhengwuLiebiao = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getRecommendGroup&id=1010&currpage=%s&pageSize=%s";

	/** 阳关政务，点播列表 */
	public static String getDianTaiLiebiao = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getVod&nodeID=611&order=0&page=%s&size=%s&filelID=";

	/** 砖石发现，互动栏目的接口 */
	public static String getHuDongZHiBo = "http://sasm.media-portal.example:8181/bvRadioILive/phoneGetLives.jspx";

	/** 砖石发现，红色敦煌，左侧目录 */
	public static String getLeftmenu = "http://www.media-portal.example:88/bvradio_app/service/sitenodeNewsservice?functionName=getmenu&isSort=true";
	/** 相关推荐 */
	public static String getXiangguan = "http://www.media-portal.example:88/bvradio_app/service/sitenodeNewsservice?functionName=getNewsRelated&newsTitle=%s&relatedNum=6";
	/** 评论列表 */
	public static String getPinglun = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&id=%s&size=40&startID=%s&type=5";
	/** 程序单大接口*/
	public static String programUrl = "http://caiji.media-portal.example:8282/mobileServer/cms/service/cms.Interface.MobileServlet?function=getProgramList" ;

	/**
	 * Has no placeholders, and the userId in it is fixed in the string.
	 */
	public static String newProgramUrl="http://caiji.media-portal.example:8484/bvCaster_converge/phone/category/tree.jspx?isAll=1&userId=185";

	/**
	 * Ends with "/", so a relative path can be appended directly after it.
	 */
	public static String Upload_Url="http://caiji.media-portal.example:8484/";
	
	/** 跟帖页 */
	public static String getPinglunum = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=getBBSChat&id=%s&size=1&startID=&type=5";
	/** 跟帖发送 */
	public static String fasongPinglun = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=sendMessage&userID=%s&id=%s&type=5&msgType=1&content=%s&flagName=%s";
	/** 请求直播朋友圈，首页直播朋友圈 */
	public static String 	 ZhiBoFren ="http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getChannel&terminalType=android&channelID=";
	/** 新闻收藏 */
	public static String collnum = "http://www.media-portal.example:88/bvradio_app/service/BBS?functionName=addFav&userID=%s&type=20&ID=%s";

	/**请求第一个栏目列表*/
	public static String getColume   =  "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getStation&showAll=1";

	/**点播栏目第二列表*/
	public static String geteight  = "http://www.media-portal.example:88/bvradio_app/service/cms?functionName=getNodeInfo&nodeID=611";
	
	/**
	 * Points at a static image file rather than a service call, and has no placeholders to fill.
	 */
	public static String ShareURL="http://www.media-portal.example/portal_files/fenxianglogo.png";

}
