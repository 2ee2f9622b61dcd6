package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AboutUsAtivity;
import com.rentelix.jwzt.activity.BianMinFuWuActivity;
import com.rentelix.jwzt.activity.BrowseHistoryActivity;
import com.rentelix.jwzt.activity.CreditActivity;
import com.rentelix.jwzt.activity.DownLoadActivity;
import com.rentelix.jwzt.activity.FavoriteActivity;
import com.rentelix.jwzt.activity.FeedbackActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.MessageActivity;
import com.rentelix.jwzt.activity.PrivateSettingActivity;
import com.rentelix.jwzt.activity.SystemSettingActivity;
import com.rentelix.jwzt.adapter.MineGridViewAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.WebViewBean;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.upload.old.LEditActivity;
import com.rentelix.jwzt.view.CustomSettingArrowView;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The lint suppression covers the constructor that takes a Context; when the system recreates the
 * fragment it uses the empty constructor instead.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Badge picked by the latest updateLevel call; it is replaced on every call, never reused
     * between levels.
     */
    private Drawable drawable_rank;

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume in onResume so the statistics service sees this
        // fragment's visible span.
        StatService.onPause(this);
    }

    /**
     * Static, so every instance shares it; this class only sets it to true, at the moment the
     * login screen is opened from tv_login.
     */
    public static boolean isLogin = false;

	/**
     * 头像展示
     */
    private RoundedImageView  iv_headPhoto;
    /**
     * Every fallback case (loading, empty URI, failure) shows the touxiang drawable, and loaded
     * photos are cached in memory and on disk.
     */
    private DisplayImageOptions optionsHead;
    private ImageLoader imageLoaderHead;

	private View view;
	private Context mContext;
	private RelativeLayout rl_user,rl_user_unlogin;
	private GridView gv;
	private CustomSettingArrowView csav_my_download, csav_setting, csav_about_us,
			csav_my_message, csav_yijianfankui;
    private TextView tv_login;
    private TextView rank, tv_credits;
    private TextView name,tv_fen;
    /**
     * Message code that LoginSuccessReceiver posts to mHandler; mHandler acts on no other code.
     */
    private static final int YN = 10;

	/**
	 * After recreation through this constructor mContext stays null until onCreateView falls back
	 * to the host activity.
	 */
	public MineFragment() {
	}

	public MineFragment(Context applicationContext) {
		mContext = applicationContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}

		// findView reads every widget from this field, so it can only run after this inflate.
		view = inflater.inflate(R.layout.mine_layout, container, false);
		

        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang)
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoaderHead = ImageLoader.getInstance();
        // Gives the about-us and settings click handlers a bean to read before setData replaces it
        // with server data.
        webviewbean = new WebViewBean();
        PackageManager manager;
        PackageInfo info = null;
        manager = mContext.getPackageManager();
        // If the lookup fails, versionCode keeps its default 0, so any positive server version
        // code, say 12, makes the about-us dot appear.
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initDate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        // The receiver is registered for each created view and unregistered in onDestroyView.
        loginSuccessReceiver = new LoginSuccessReceiver();
        // mContext may be the application context from the constructor; onDestroyView must
        // unregister on this same context.
        mContext.registerReceiver(loginSuccessReceiver, intentFilter);
		return view;
	}

	private LoginSuccessReceiver loginSuccessReceiver;

	@Override
	public void onDestroyView() {
		// The null check and reset stop a second unregister, which would throw
		// IllegalArgumentException for an unknown receiver.
		if (loginSuccessReceiver != null) {
			mContext.unregisterReceiver(loginSuccessReceiver);
			loginSuccessReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Runs on every onResume, so listeners and a new grid adapter are attached again each time the
	 * page returns.
	 */
	private void findView() {
		rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
        tv_credits = (TextView) view.findViewById(R.id.tv_credits);
        rank = (TextView) view.findViewById(R.id.rank);
        rank.setOnClickListener(this);
        // Fills the rank badge early when the stored bean already carries a non-empty point value.
        if (apps != null && apps.getLoginResultBean() != null && apps.getLoginResultBean().getPoint() != null) {
            String level = apps.getLoginResultBean().getPoint();
            if (IsNonEmptyUtils.isString(level)) {
                updateLevel(level);
            }
        }
        tv_fen = (TextView) view.findViewById(R.id.fen);
        tv_fen.setOnClickListener(this);
        tv_credits.setOnClickListener(this);
        rl_user_unlogin = (RelativeLayout) view.findViewById(R.id.rl_user_unlogin);
        rl_user_unlogin.setOnClickListener(this);
        gv = (GridView) view.findViewById(R.id.gv);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        name = (TextView) view.findViewById(R.id.name);
         iv_headPhoto = (RoundedImageView) view.findViewById(R.id.iv_headPhoto);
        tv_login.setOnClickListener(this);
        rl_user.setOnClickListener(this);
		gv.setAdapter(new MineGridViewAdapter(mContext));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 opens for anyone; positions 1 to 3 need a login bean and otherwise
				// open LoginActivity with loginCode 2.
				switch (position) {
				case 0:
					Intent intent_bm = new Intent(mContext, BianMinFuWuActivity.class);
					mContext.startActivity(intent_bm);
					break;
				case 1:
                    // loginbean is the bean read in onResume; the display itself is chosen by
                    // isLoginFlag, so the two checks can differ.
                    if(loginbean != null) {
                        Intent intent = new Intent(mContext, BrowseHistoryActivity.class);
                        mContext.startActivity(intent);
                    }else{                      
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("loginCode", 2);
                        mContext.startActivity(intent);
                      }
					break;
				case 2:
				    if(loginbean != null){
	                    Intent intent1 = new Intent(mContext, LEditActivity.class);
	                    mContext.startActivity(intent1);
	                }else{                      
	                    Intent intent = new Intent(mContext, LoginActivity.class);
	                    intent.putExtra("loginCode", 2);
	                    mContext.startActivity(intent);
	                  }
					break;
				case 3:
                    if(loginbean != null){
                        Intent intent2 = new Intent(mContext, FavoriteActivity.class);
                        intent2.putExtra("loginCode", 2);
                        mContext.startActivity(intent2);
                    }else{                      
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("loginCode", 2);
                        mContext.startActivity(intent);
                      }
					break;

				default:
					break;
				}
			}
		});
		csav_setting = (CustomSettingArrowView) view.findViewById(R.id.csav_setting);
		csav_about_us = (CustomSettingArrowView) view.findViewById(R.id.csav_about_us);
		csav_my_message = (CustomSettingArrowView) view.findViewById(R.id.csav_my_message);

		csav_yijianfankui = (CustomSettingArrowView) view.findViewById(R.id.csav_yijianfankui);
		csav_my_download = (CustomSettingArrowView) view.findViewById(R.id.csav_my_download);
		csav_my_download.setOnClickListener(this);
		csav_setting.setOnClickListener(this);
		csav_about_us.setOnClickListener(this);
		csav_my_message.setOnClickListener(this);
		csav_yijianfankui.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			Intent intent2 = new Intent(mContext, LoginActivity.class);
            intent2.putExtra("loginCode", 2);
            // Request code 0 is not examined in onActivityResult; the page refreshes after login
            // through onResume and the broadcast.
            startActivityForResult(intent2,0);
            // Set as soon as the login screen opens, whatever the login outcome.
            isLogin = true;
			break;
		case R.id.rl_user:
			Intent intent22 = new Intent(mContext, PrivateSettingActivity.class);
			// Request code 2 is the only one onActivityResult looks at.
			startActivityForResult(intent22,2);
			break;
		// The rank badge, the credits count and the fen label all open CreditActivity.
		case R.id.rank:
            Intent intent33 = new Intent(mContext, CreditActivity.class);
            mContext.startActivity(intent33);
            break;
		case R.id.tv_credits:
		    Intent intent3 = new Intent(mContext, CreditActivity.class);
		    mContext.startActivity(intent3);
		    break;
		case R.id.fen:
            Intent intent4 = new Intent(mContext, CreditActivity.class);
            mContext.startActivity(intent4);
            break;
		case R.id.csav_my_download:
			Intent intent23 = new Intent(mContext, DownLoadActivity.class);
			mContext.startActivity(intent23);
			break;
		case R.id.csav_my_message:
		    if(loginbean != null){
		        // Both app-wide message flags are cleared before MessageActivity opens, and only
		        // for a logged-in user.
		        apps.setMessage(false);
                apps.setSystemMessage(false);
			    Intent intent232 = new Intent(mContext, MessageActivity.class);
			    mContext.startActivity(intent232);
		    }else{                      
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("loginCode", 2);
                mContext.startActivity(intent);
              }
			break;
		case R.id.csav_yijianfankui:
			Intent intent234 = new Intent(mContext, FeedbackActivity.class);
			mContext.startActivity(intent234);
			break;
		case R.id.csav_about_us:
			Intent intent233 = new Intent(mContext, AboutUsAtivity.class);
			// The URLs come from the last bean setData stored, or from the empty bean made in
			// onCreateView if no data has arrived.
			intent233.putExtra("url", webviewbean.getAbout());
			intent233.putExtra("urlhelp", webviewbean.getHelp());
			mContext.startActivity(intent233);
			break;
		case R.id.csav_setting:
			Intent intent2333 = new Intent(mContext, SystemSettingActivity.class);
			intent2333.putExtra("url", webviewbean.getCopyright());
			mContext.startActivity(intent2333);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
        // The link data is requested again on every resume, not only on view creation.
        initDate();
        apps = (FMApplication) getActivity().getApplication();
        loginbean= apps.getLoginResultBean();
        // Must precede updateAfterLogin and updateAfterUnLogin, which write to the views it looks
        // up.
        findView();
		if (apps.isLoginFlag()) {
		    updateAfterLogin();
        }else{
            updateAfterUnLogin();
        }
		// The host dot needs both a stored bean and the login flag; the cast requires the host to
		// be JiTingMainActivity, or it throws ClassCastException.
		if (apps.getLoginResultBean() != null && apps.isLoginFlag()) {
            ((JiTingMainActivity) getActivity()).setDot(true);
        }else {
            ((JiTingMainActivity) getActivity()).setDot(false);
        }
		if(apps.getVersion() != null){
		        // Server code "15" against an installed 14 shows the dot; an equal or lower code
		        // hides it, and non-numeric text makes the Integer constructor throw
		        // NumberFormatException.
		        if (new Integer(apps.getVersion().getVerCode()) > versionCode) {
		            csav_about_us.setDot_visibility(true);
		        } else {
		            csav_about_us.setDot_visibility(false);
		        }
		    }else{
            csav_about_us.setDot_visibility(false);
		    } 

	}

	
	/**
	 * Passes Configs.ActivitiesAttr, the same value setData requires of its cache argument, so
	 * only this request's data is parsed there.
	 */
	private void initDate() {
       String catheKeyimg = Configs.Url_WebViewUrl + "get";
       RequestData(Configs.Url_WebViewUrl, catheKeyimg, Configs.ActivitiesAttr);
           // On the first call from onCreateView apps is still null, so this is where it is first
           // filled.
           if(apps == null){
               apps= (FMApplication) getActivity().getApplication();
           }
     

	}
   
	private void updateAfterUnLogin() {
		// Only the overlay is shown; name, photo and rank keep whatever they last displayed.
		rl_user_unlogin.setVisibility(View.VISIBLE);
	}

	private void updateAfterLogin() {
        // INVISIBLE keeps the overlay's space in the layout while revealing the user block beneath
        // it.
        rl_user_unlogin.setVisibility(View.INVISIBLE);
        //头像
        if(IsNonEmptyUtils.isString(apps.getLoginResultBean().getPhoto())){
           imageLoaderHead.displayImage(apps.getLoginResultBean().getPhoto(), iv_headPhoto, optionsHead);
          }else{
           // An empty photo URL shows the bundled touxiang bitmap instead of going through the
           // image loader.
           iv_headPhoto.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.touxiang));
         }
        //昵称为空为手机号
        if(IsNonEmptyUtils.isString(apps.getLoginResultBean().getUsername())){
            // A username equal to the text "null" is handled like a missing name and replaced by
            // the masked phone number.
            if(apps.getLoginResultBean().getUsername().equals("null")){
                //手机号中间四位打码
              if( IsNonEmptyUtils.isString(apps.getLoginResultBean().getPhoneNum()) && apps.getLoginResultBean().getPhoneNum() != null && !apps.getLoginResultBean().getPhoneNum().equals("null")){
                // Keeps characters 0 to 2 and 7 to 10 around four stars: "12345678901" becomes
                // "123****8901".
                String phonenum = apps.getLoginResultBean().getPhoneNum().substring(0,3) + "****" + apps.getLoginResultBean().getPhoneNum().substring(7,11);
                name.setText(phonenum);
              }
              
            }else{
                // When neither a usable name nor a usable phone number exists, name keeps its
                // previous text.
                name.setText(apps.getLoginResultBean().getUsername());
            }
        }else{
          //手机号中间四位打码
            if(IsNonEmptyUtils.isString(apps.getLoginResultBean().getPhoneNum()) && !apps.getLoginResultBean().getPhoneNum().equals("null") ){
              String phonenum = apps.getLoginResultBean().getPhoneNum().substring(0,3) + "****" + apps.getLoginResultBean().getPhoneNum().substring(7,11);
              name.setText(phonenum);
        }
        }

  		//等级
        String level = apps.getLoginResultBean().getPoint();
        if (!TextUtils.isEmpty(level)) {
            updateLevel(level);
        }
	}

	@Override
	protected void initDataOnStart(String json, int cache) {
	}

	@Override
	protected void initDataOnSuccess(String json, int cache) {
	    // Success and the network-finish callback both go through setData; start, failure and
	    // no-cache callbacks do nothing.
	    setData(json, cache);
        }


    private int versionCode;


	/**
	 * 帮助、关于我们、版权
	 */
    private WebViewBean webviewbean;
	private void setData(String succeed, int cache) {
	    // Null or empty text, or an empty array, leaves the previous webviewbean in place;
	    // otherwise only the first element is kept.
	    if(Configs.ActivitiesAttr == cache){
            if (succeed != null && !succeed.equals("")) {
                // The text is parsed twice: once untyped to check the size, then again into
                // WebViewBean objects.
                JSONArray jsonArray = JSONArray.parseArray(succeed);
                if(jsonArray.size() > 0){
                webviewbean = JSON.parseArray(succeed, WebViewBean.class).get(0);
                }
            }
        }
	}

    @Override
    protected void initDataOnFailure(String failure, int cache) {
        
    }

    @Override
    protected void initDataNetOnFinish(String json, int cache) {
        setData(json, cache);
    }

    @Override
    protected void initDataNetOrNoCache(String json, int cache) {}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the PrivateSettingActivity launch, request code 2, is examined here.
        if(requestCode == 2){
            if(data != null ){
                data.getBooleanExtra("isUnLogin", false);
            }
        }
    }
    
    private LoginResultBean loginbean;
    /**
     * Package-private so the grid listener and other inner code can reach the shared application
     * object.
     */
    FMApplication apps;
    /**
     * Maps the point count to a level name and badge: 0 to 99, 100 to 499, 500 to 2999 and 3000 to
     * 9999 each have their own tier, and 10000 and above share the top one; "1200" falls in the
     * third tier with rank3_xiaojiang. Non-numeric text changes nothing.
     */
    private void updateLevel(String level) {
        if(isNumeric(level)){
            String levelName = "";
            Integer levelNum = Integer.parseInt(level);
            if(levelNum >= 0 && levelNum <= 99){
                levelName = "入门";
                drawable_rank = getResources().getDrawable(R.drawable.rank1_rumen);
            }else if(levelNum >= 100 && levelNum <= 499){
                levelName = "新兵";
                drawable_rank = getResources().getDrawable(R.drawable.rank2_xinbing);
            }else if(levelNum >= 500 && levelNum <= 2999){
                levelName = "小将";
                drawable_rank = getResources().getDrawable(R.drawable.rank3_xiaojiang);

            }else if(levelNum >= 3000 && levelNum <= 9999){
                levelName = "大将";
                drawable_rank = getResources().getDrawable(R.drawable.rangk4_dajiang);
            }else if(levelNum >= 10000 && levelNum <= 999999 ){
                levelName = "统帅";
                drawable_rank = getResources().getDrawable(R.drawable.rank5_tongshuai);
            }else if( levelNum > 999999){
                levelName = "统帅";
                drawable_rank = getResources().getDrawable(R.drawable.rank5_tongshuai);
            }else{
                levelName = "入门";
                drawable_rank = getResources().getDrawable(R.drawable.rank1_rumen);
            }
            rank.setText(levelName);
            // setCompoundDrawables does not size the drawable itself, so the bounds are set from
            // its minimum width and height first.
            drawable_rank.setBounds(0, 0, drawable_rank.getMinimumWidth(), drawable_rank.getMinimumHeight());
            rank.setCompoundDrawables(drawable_rank,null,null,null);
            // Shows the raw point text from the bean; both callers pass that same value as level.
            tv_credits.setText(apps.getLoginResultBean().getPoint());
        }
		
	}
    
    /**
     * Returns true only if Character.isDigit accepts every character, so "12a" is false; an empty
     * string has nothing to reject and returns true, and each character is also printed to
     * standard output.
     */
    public boolean isNumeric(String str){
        boolean rc= true;
        for (int i = 0; i < str.length(); i++){
           System.out.println(str.charAt(i));
           if (!Character.isDigit(str.charAt(i))){ 
              rc=false;
              break;
              }
          }
        return rc;
    }
    
    
    
   /**
    * Created with the fragment and bound to the looper of that thread, so handleMessage runs
    * updateAfterLogin there.
    */
   private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case YN:
            updateAfterLogin();
            break;

        default:
            break;
        }
    }
};
    
    class LoginSuccessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context content, Intent intent) {
            System.out.println("收到了loginSuccess");
            // Each broadcast posts its own YN message, so the logged-in display is refreshed 500
            // ms after every broadcast received.
            mHandler.sendEmptyMessageDelayed(YN, 500); // 发送延迟消息

        }}

}
