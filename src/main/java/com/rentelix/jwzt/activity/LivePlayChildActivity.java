/*
 * Plays a live channel stream and lists that channel's program schedule for one day. onCreate
 * reads the channel and date beans from the intent, builds seven day entries with matching tab
 * titles, wires the views and starts playing the channel's HLS address. It then requests the
 * schedule for the "jin" day. Schedule responses with code 140 are parsed into listchild and
 * posted to the Handler field, which fills the list on message 1 and replays playUrl on message 5.
 * Picking a schedule row, or returning from the schedule screen with a "playUrl" extra, replaces
 * playUrl and calls livePlay(1), which builds a new player.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.LiveInfoAdapter;
import com.rentelix.jwzt.app.BaseDowmActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.zhibodunbean.ChannelBean;
import com.rentelix.jwzt.zhibodunbean.DataBean;
import com.rentelix.jwzt.zhibodunbean.DateDealBillChild;
import com.rentelix.jwzt.zhibodunbean.LiveDateBean;

import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * 视频播放页面
 */
public class LivePlayChildActivity extends BaseDowmActivity implements View.OnClickListener,GiraffePlayer.VideoExpandListener{
	private LayoutInflater mInflater;  
	private String mTitle;  
	private String channelId;
	private String [] TITLE;  
	private ListView listview;
	private String userId;
	private View mLoadingView;  
	private String playUrl;// 播放地址  
	private ImageView live_jiemudan;
	private ImageView live_pinglun;
	
	private LinearLayout linebottom;
	private ChannelBean channelBean;
	private LiveDateBean datebean;
	
	private DataBean qian_three;
	private DataBean qian_two;
	private DataBean qian_one;
	private DataBean jin;
	private DataBean hou_one;
	private DataBean hou_two;
	private DataBean hou_three;
	
	private String nodeid;
	public static int position =0;
	
	private ImageView ib_comment;
	private ImageView app_video_fullscreen;
	private EditText tv_content;
	/**
	 * Seven day entries, from three days back to three days ahead, in the same order as TITLE.
	 */
	private List<DataBean> beanlist =new ArrayList<DataBean>();
	/**
	 * Programs of the requested day; replaced by each schedule response and shared with the list
	 * adapter.
	 */
	private List<DateDealBillChild> listchild =new ArrayList<DateDealBillChild>();
	private LiveInfoAdapter adapter;
    /**
     * True while the bottom bar is shown; flipped on every configuration change while a player
     * exists.
     */
    private boolean ortener = true;
	private GiraffePlayer player;

	private int screenHeight;
	private String videoUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveframes);
		// Order matters: init supplies datebean for getDate, findView plays channelBean's stream,
		// and initdata needs jin, which getDate sets.
		init();
		getDate();
		findView();
		initdata();
	}

	/**
	 * Builds the schedule URL from the channel id and jin's trimmed date, with the cache key being
	 * that URL plus "get"; an empty or null channel id sends no request.
	 */
	private void initdata() {
		if(channelId!=null&&!"".equals(channelId)){
			String url = String.format(Configs.LiveBillUrl,channelId, jin.getDataday().trim());
			String cacheKey = url + "get";
			RequestNoDateCache (url, cacheKey, Configs.arrt_hengtu);
		}
			
	}

	/**
	 * The "bean" extra must be present, because its name and id are read at once.
	 */
	private void init() {
		channelBean = (ChannelBean) getIntent().
								getSerializableExtra("bean");
		mTitle = channelBean.getName();
		channelId = channelBean.getId();
		datebean = (LiveDateBean) getIntent().getSerializableExtra("datebean");
	}

	public void findView() {
		
		listview = (ListView) findViewById(R.id.listlv_directory_list);
		listview.setItemsCanFocus(false);
		listview.setVerticalScrollBarEnabled(false);
		
		
		app_video_fullscreen = (ImageView) findViewById(R.id.app_video_fullscreen);
		linebottom  = (LinearLayout) findViewById(R.id.linebottom);
		live_jiemudan =  (ImageView) findViewById(R.id.live_jiemudan);
		live_jiemudan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LivePlayChildActivity.this, JieMuDanActivity.class);
				// TITLE and beanlist line up by index, so the schedule screen can pair each label
				// with its day.
				intent.putExtra("list", TITLE);
				intent.putExtra("id", nodeid);
				intent.putExtra("datelist", (Serializable)beanlist);
				intent.putExtra("bean",channelBean);
				intent.putExtra("datebean",datebean);
				startActivityForResult(intent, 101);;
			}
		});
		ib_comment = (ImageView) findViewById(R.id.live_pinglun);
		ib_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(LivePlayChildActivity.this,
						PingLunActivity.class);
				intent2.putExtra("findname", channelBean.getName());
				intent2.putExtra("newsid", nodeid);
				startActivity(intent2);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row index picks from listchild, the same list the adapter shows; this
				// parameter hides the static position field.
				playUrl=listchild.get(position).getM3U8();
				livePlay(1);
			}
		});
		
		mLoadingView = findViewById(R.id.app_video_loading); 
		mLoadingView.setVisibility(View.VISIBLE);  // 显示“正在加载”视图  
		// First play uses the channel's own HLS address, not a schedule entry.
		livePlay(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			playUrl=data.getStringExtra("playUrl");
			System.out.println("playurl"+playUrl);
			Message msg =new Message(); 
			msg.what=5;
			Handler.sendMessage(msg);
		}
	}
	/**
	 * Mode 1 keeps the playUrl already set; any other value resets it to the channel's HLS
	 * address. Only a non-empty URL starting with "http", which also admits "https", is played,
	 * with "?BVUUID=a-" and the device UUID appended; anything else only shows a toast.
	 */
	private void livePlay(int i) {
		if(channelBean!=null){
			if(i==1){
				playUrl = playUrl;
			}else{
				playUrl = channelBean.getAddressHLSURL();
			}
			if(playUrl!=null&&!"".equals(playUrl)&&playUrl.startsWith("http")){
					
				    player = new GiraffePlayer(LivePlayChildActivity.this);
					
					player.setAdverMode(false);
					player.setShowDanMuBtn(false);//是否显示弹幕按钮
					player.setShowNavIcon(true);
					player.setScaleType("fillParent");//画面显示比例
					app_video_fullscreen.setBackgroundResource(R.drawable.yuanjiaodaojishi2);//全屏切换按钮背景
					player.play(playUrl+"?BVUUID=a-"+DeviceUtils.getDeviceUUID(this));
					//展示标题
					if(!TextUtils.isEmpty(channelBean.getName())){
						player.setTitle(channelBean.getName());
					}
					initPlay();
			}else{	
				UserToast.toSetToast(LivePlayChildActivity.this, "播放地址无效");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player stays null when no valid address was ever played.
		if(player!=null)
		player.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		// If the player consumes the back press, the activity stays open.
		if(player!=null&&player.onBackPressed()){
			return;
		}else
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "LivePlayChildActivity");
		if(player!=null)
		player.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "LivePlayChildActivity");
		if(player!=null)
			player.onPause();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(player!=null){
			player.onConfigurationChanged(newConfig);
			// ortener starts true, so the first change hides the bottom bar and the next shows it
			// again; which orientation newConfig reports is not checked.
			if (ortener) {
				linebottom.setVisibility(View.GONE);
				ortener = false;
			} else {
				linebottom.setVisibility(View.VISIBLE);
				ortener = true;
			}
		}
	}
	
	
	/**  
	* 根据播放位置显示总时长  
	* @param time  
	*/  
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {  
		// Formats time as a clock value in the default time zone, so 90000 gives "01:30" where the
		// zone offset is whole hours.
		DateFormat formatter = new SimpleDateFormat("mm:ss");  
		return formatter.format(new Date(time));  
	}
	
	/**
	 * Same path as onActivityResult: the new URL is played through message 5 rather than directly.
	 */
	public void setPlayUrl(String url){
		playUrl=url;
		System.out.println("playurl"+playUrl);
		Message msg =new Message(); 
		msg.what=5;
		Handler.sendMessage(msg);
	}
	@Override
	protected void initDataOnSuccess(String result, int code) {
		switch (code) {
		case 140:
			JSONObject obj = JSONObject.parseObject(result);
			JSONObject obj_objchannel = obj.getJSONObject("channel");
			JSONArray arry_liebiao = obj_objchannel.getJSONArray("programes");
			listchild = JSON.parseArray(arry_liebiao.toJSONString(),
					DateDealBillChild.class);
			if (IsNonEmptyUtils.isList(listchild)) {
				Handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		switch (code) {
		case 140:
			JSONObject obj = JSONObject.parseObject(result);
			JSONObject obj_objchannel = obj.getJSONObject("channel");
			JSONArray arry_liebiao = obj_objchannel.getJSONArray("programes");
			listchild = JSON.parseArray(arry_liebiao.toJSONString(),
					DateDealBillChild.class);
			if (IsNonEmptyUtils.isList(listchild)) {
				Handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}
	/**  
	* 根据传入的毫秒数获取时间  
	* @param time  
	* @return  
	*/  
	private String generateTime(long time) {  
		// Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, seconds 5, so "01:02:05";
		// 125000 ms has no hours and gives "02:05".
		int totalSeconds = (int) (time / 1000);  
		int seconds = totalSeconds % 60;  
		int minutes = (totalSeconds / 60) % 60;  
		int hours = totalSeconds / 3600;  
	
	return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds):  
	String.format("%02d:%02d", minutes, seconds);  
	}
	/**  
	 * 让图片不按比例扩大
	 * @param resId  
	 * @return  
	 */
	public Bitmap readBitMap(int resId) {  
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		// RGB_565 uses two bytes per pixel and drops alpha, halving memory against ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;  
		opt.inPurgeable = true;  
		opt.inInputShareable = true;  
		//获取资源图片  
		InputStream is = getResources().openRawResource(resId);  
		return BitmapFactory.decodeStream(is, null, opt);  
	}
	/**
	 * Registers the player's completion, info and error callbacks; called after each new player
	 * starts playing.
	 */
	private void initPlay() {
		player.onComplete(new Runnable() {
			@Override
			public void run() {
				
			}
		}).onInfo(new GiraffePlayer.OnInfoListener(){

			@Override
			public void onInfo(int what, int extra) {
				switch (what) {
		          case 701: // 开始缓冲
		        	  System.out.println("================>>播放开始1");
		              break;
		          case 703: // 网络带宽信息
		        	  System.out.println("================>>播放开始3");
		              /**
		               * 显示 下载速度
		               */
		              ((TextView) findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s");
		              break;
		          
		      }
			}}).onError(new GiraffePlayer.OnErrorListener() {
		  @Override
		  public void onError(int what, int extra) {
		      Toast.makeText(getApplicationContext(), "video play error", Toast.LENGTH_SHORT).show();
		  }
		}).setShowNavIcon(true);
	}
	@Override
	public void share() {
		
	}
	@Override
	public void collection() {
		
	}
	@Override
	public void prisetovide() {
		
	}
	@Override
	public void addDanmu(String text) {
		
	}
	@Override
	public void openDanmuku(int state) {
		
	}
	@Override
	public void OnPauseOrPlayDammu(int state) {
		
	}
	@Override
	public void playStandardHD(int quality) {
		
	}
	@Override
	public void unLocked() {
		
	}
	@Override
	public void dealAdvers(int index) {
		
	}
	/**
	 * The field is named Handler, so each Handler.send call in this class goes to this instance;
	 * it is created with the activity, so it uses the main thread's looper, where touching the
	 * list and player is allowed.
	 */
	private Handler Handler = new Handler() {  
		public void handleMessage(Message msg) {  
			switch (msg.what) {  
			case 1:  
				adapter = new LiveInfoAdapter(
						LivePlayChildActivity.this, listchild);  
				listview.setAdapter(adapter);
				// Scrolls to the row index the adapter reports.
				listview.setSelection(adapter.getPositon());
				adapter.notifyDataSetChanged();
				break;  
			case 5: 
				livePlay(1);
				break;
			}  
			super.handleMessage(msg);  
			}  
	};
	/**
	 * Reads seven day beans by fixed map keys, from "qian_three" (three days back) through
	 * "hou_three" (three days ahead). TITLE names the first two and last two by weekday around
	 * 昨天/今天/明天. For jin on 星期一, three and two days back are 周五 and 周六, and two and three ahead are
	 * 周三 and 周四. Any other weekday string leaves TITLE null.
	 */
	public void getDate(){
		nodeid = datebean.getNodeid() ;
		 Map<String, DataBean> maps =datebean.getDate();
		 qian_three= maps.get("qian_three");
		 qian_two = maps.get("qian_two");
		 qian_one = maps.get("qian_one");
		 jin = maps.get("jin");
		 hou_one  = maps.get("hou_one");
		 hou_two = maps.get("hou_two");
		 hou_three =maps.get("hou_three");
		beanlist.add(qian_three);
		beanlist.add(qian_two);
		beanlist.add(qian_one);
		beanlist.add(jin);
		beanlist.add(hou_one);
		beanlist.add(hou_two);
		beanlist.add(hou_three);
		if(jin.getXingqi().equals("星期一")){
			TITLE = new String[]{ "周五", "周六", "昨天", "今天", "明天", "周三", "周四" };
		}else if(jin.getXingqi().equals("星期二")){
			TITLE = new String[]{ "周六","周日",  "昨天", "今天", "明天", "周四", "周五" };
		}else if(jin.getXingqi().equals("星期三")){
			TITLE = new String[]{ "周日","周一",  "昨天", "今天", "明天", "周五", "周六" };
		}else if(jin.getXingqi().equals("星期四")){
			TITLE = new String[]{ "周一","周二", "昨天", "今天", "明天", "周六", "周日" };
		}else if(jin.getXingqi().equals("星期五")){
			TITLE = new String[]{ "周二","周三", "昨天", "今天", "明天", "周日", "周一" };
		}else if(jin.getXingqi().equals("星期六")){
			TITLE = new String[]{ "周三","周四", "昨天", "今天", "明天", "周一", "周二" };
		}else if(jin.getXingqi().equals("星期日")){
			TITLE = new String[]{ "周四","周五", "昨天", "今天", "明天", "周二", "周三" };
		}
	}

}
