/*
 * Runs the search screen: it shows recent keywords kept in shared preferences and hot keywords
 * fetched from the server, and runs a network search when a keyword is submitted by the enter key,
 * the search icon or a tapped keyword chip. Responses come in through the base class hooks, keyed
 * by request code, and each hook posts a message code to the handler, which then updates the views
 * or starts the next screen. Fields such as resultList, positionto, mSearchBean and gzStatus are
 * written when a request is made or a response arrives, and are read later by the handler, so a
 * message must follow the write it depends on. Follow and unfollow taps come back from the result
 * adapter through FocusCallback. They send a server request, store or remove the community in the
 * local database, and can adjust credit points.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.CampusListViewAdapter;
import com.rentelix.jwzt.adapter.SearchActivityAdapter;
import com.rentelix.jwzt.adapter.SearchAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.bean.SearchBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.XRequest;
import com.rentelix.jwzt.request.interfaces.FocusCallback;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.ParseJsonUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FlowPopulateLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Passes itself to SearchAdapter as the FocusCallback, so follow and unfollow taps on a result row
 * come back to this activity.
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, FocusCallback{

	private ImageView iv_search;
	private LinearLayout ll_search;
	private RelativeLayout rl_recent;
	private EditText et_search;
	private FlowPopulateLayout fpl_recent;
	private FlowPopulateLayout fpl_hot;
	private List<String> datas_recent;
	private List<String> datas_hot;
	private FMApplication alication;
	private LoginResultBean loginbean;
	private ListView lv_host;
	private ScrollView sv;
	private ImageView iv_back;
	
	/**
	 * Replaced on every search response and read by showSearchResult, typeJump and handler
	 * messages 100 and 111.
	 */
	private List<SearchBean> resultList; // 搜索的结果列表
	private SearchAdapter searchAdapter;
	/**
	 * Index of the last tapped result; typeJump sets it before its request, and handler messages
	 * 100 and 111 read it when the response arrives.
	 */
	private int positionto;
	private CampusListViewAdapter programmeAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);

		alication = (FMApplication) getApplication();
		loginbean = alication.getLoginResultBean();
		// Created before any follow callback can arrive, because handler messages 22 and 23 write
		// through it.
		shequdb = new SheQuDBuser(this);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		rl_recent = (RelativeLayout) findViewById(R.id.rl_recent);
		iv_recent_delete = (ImageView) findViewById(R.id.iv_recent_delete);
		iv_recent_delete.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		fpl_recent = (FlowPopulateLayout) findViewById(R.id.fpl_recent);
		fpl_hot = (FlowPopulateLayout) findViewById(R.id.fpl_hot);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		lv_host=(ListView) findViewById(R.id.lv_host);
		
		// Fills the recent keyword chips at once; onResume fills them again.
		initRecent();
		//	搜索的值超链接
		lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position in resultList, which the adapter was built from.
				typeJump(resultList,arg2);
			}

		});
		InputMethodManager manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the soft keyboard right away so the user can start typing.
		manager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);  
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override//  搜索框的内容文字变动时的回调
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only clearing the field changes the views: it brings back the recent and hot
				// sections. Typing text does not start a search.
				if(s.length()==0){
					lv_host.setVisibility(View.GONE);
					rl_recent.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
					initRecent();
				}
			}
			
			@Override //  搜索框的内容文字变动前的回调
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override //  搜索框的内容文字变动后的回调
			public void afterTextChanged(Editable s) {
				
			}

		});
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press of enter runs one search rather than
				// one for the down event and one for the up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String key = et_search.getText().toString().trim();
					initDataSearch(key);
					saveRecentKeyword(key);
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}

		});
		// Requests the hot keyword list; its response is handled in initDataNetOnFinish.
		initData();
		handler.sendEmptyMessage(0);

	}
	
	/**
	 * Message codes: 0 and 3 close the loading dialog, 1 shows results, 2 finishes, 10 builds hot
	 * chips, 22/23 apply unfollow/follow, 100/111 open a list screen for the tapped result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismisLoadingDialog();
				break;
			case 1:
				showSearchResult();
				break;
			case 2:
				SearchActivity.this.finish();
				break;
			case 3:
				dismisLoadingDialog();
				UserToast.toSetToast(SearchActivity.this, "没有搜索结果");
				initRecent();
				break;
			case 10:
				initHot();
				break;
			case 22:
				// 成功取消关注
				guanZhuBean=gzStatus.get(0);
				// gzStatus holds at least one element here, because initDataNetOrNoCache posts 22
				// or 23 only when the parsed list is not empty; status "1" counts as success.
				if(guanZhuBean.getStatus().equals("1")){
					shequdb.detel(transform(mSearchBean));
					UserToast.toSetToast(SearchActivity.this, "取消关注");
				}
				break;
			case 23:
				// 成功关注
				guanZhuBean=gzStatus.get(0);
				// mSearchBean was set by setAddGuanzhuCallBack before the request, so this stores
				// the community that was tapped.
				if(guanZhuBean.getStatus().equals("1")){
					shequdb.add(transform(mSearchBean));
					UserToast.toSetToast(SearchActivity.this, "关注成功");
				}
				break;
			case 100:
				Intent intent = new Intent(SearchActivity.this, FindListActivity.class);
				// positionto still points at the row tapped in typeJump, as long as resultList was
				// not replaced in the meantime.
				intent.putExtra("findname", resultList.get(positionto).getName());
				intent.putExtra("typeid", resultList.get(positionto).getNodeID());
				startActivity(intent);
				break;
			case 111:
				Intent intents = new Intent(SearchActivity.this, NewsListActivity.class);
				intents.putExtra("findname", resultList.get(positionto).getName());
				intents.putExtra("typeid", resultList.get(positionto).getNodeID());
				startActivity(intents);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 搜索结果显示
	 */
	private void showSearchResult() {
		// An empty or null result leaves the recent and hot sections on screen; the loading dialog
		// is closed either way.
		if(IsNonEmptyUtils.isList(resultList)){
			lv_host.setVisibility(View.VISIBLE);
			searchAdapter = new SearchAdapter(this, resultList,SearchActivity.this);
			lv_host.setAdapter(searchAdapter);
			
			rl_recent.setVisibility(View.GONE);
			ll_search.setVisibility(View.GONE);
		}
		dismisLoadingDialog();

	}
//再次点击类型跳转类型
private void typeJump(List<SearchBean> list, int position) {
    // Stored so the handler can find this row again once the asynchronous response arrives.
    positionto = position;
	if (list.get(position).getDataBeanType().equals("bbs")) {
		if(IsNonEmptyUtils.isList(list)){
			String id = list.get(position).getBBSID().trim();
			list.get(position).getNewsAttr();
			if(IsNonEmptyUtils.isString(id)){
				// Cache keys in this class are the request URL with "get" appended.
				String cacheKey_img = Configs.getFindColumUrl+list.get(position).getNodeID()+"get";
				// The answer comes back with code attr_find_twos. A non-empty list leads to
				// FindListActivity (message 100), otherwise to NewsListActivity (message 111).
				RequestNoDateCache(Configs.getFindColumUrl+list.get(position).getNodeID(), cacheKey_img, Configs.attr_find_twos);
			}
		}
	} else if (list.get(position).getDataBeanType().equals("active")||list.get(position).getDataBeanType().equals("activeNopic")) {
		// 活动：不跳转
	} else if (list.get(position).getDataBeanType().equals("host")) {
		// 直播视频：不跳转
	} else if (list.get(position).getDataBeanType().equals("news")) {
		// News rows open the detail screen with id and node id, plus a RecommendBean built from
		// the row fields.
		Intent intentTuwen = new Intent(this,
				ShowNewsHasNodeidActivity.class);
		intentTuwen.putExtra("ids", list.get(position).getId());
		intentTuwen.putExtra("nodeid", list.get(position).getNodeid());
		RecommendBean bean=new RecommendBean();
		bean.setAttr(list.get(position).getNewsAttr());
		bean.setCreateDate(list.get(position).getPubtime());
		bean.setId(list.get(position).getId());
		bean.setName(list.get(position).getName());
		bean.setNewsAttr(list.get(position).getNewsAttr());
		bean.setNewsType("");
		bean.setNode_id(list.get(position).getNodeid());
		// Title and name both take the row name, and pic and pic2 both take the row's news
		// picture.
		bean.setTitle(list.get(position).getName());
		bean.setNode_name("");
		bean.setPic(list.get(position).getNewsPic());
		bean.setPic2(list.get(position).getNewsPic());
		intentTuwen.putExtra("bean", bean);
		startActivity(intentTuwen);

	}
}


	/**
	 * 获取历史关键字并刷新
	 */
	private void initRecent() {
		// Also called from the text watcher and onResume, so the chips are cleared first to avoid
		// adding them twice.
		if (fpl_recent != null) {
			fpl_recent.removeAllViews();
			String[] recentKeywords = getRecentKeywords();
			// A null or empty keyword array hides the whole recent section.
			if (recentKeywords == null || recentKeywords.length == 0) {
				rl_recent.setVisibility(View.GONE);
				return;
			}

			// The list comes from getRecentKeywords, so entry 0 is the newest keyword.
			datas_recent = Arrays.asList(recentKeywords);
			for (int i = 0; i < datas_recent.size(); i++) {
				// 只显示前十五条
				if(i<=14){
					String string = datas_recent.get(i);
					// Empty entries are skipped; for example "|a|c|b" reversed gives
					// ["b","c","a",""], and the trailing "" gets no chip.
					if (TextUtils.isEmpty(string))
						continue;
					View view = View.inflate(SearchActivity.this,
							R.layout.text_view_layout_search, null);
					 TextView tv = (TextView) view.findViewById(R.id.tv);
					View view_shadow = view.findViewById(R.id.view_shadow);
					tv.setText(string);
	
					// A final copy of the index is taken so the click listener can read the
					// keyword at click time.
					final int j = i;
					view_shadow.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							String key = datas_recent.get(j);
							initDataSearch(key);
							et_search.setText(key);
							et_search.setSelection(key.length());
							// Saving a chip's keyword again moves it to the newest end of the
							// stored string.
							saveRecentKeyword(key);
						}
					});
					// -2 is the platform's WRAP_CONTENT value, used for both width and height.
					fpl_recent.addView(view, -2, -2);
				}
			}
		}
	}

	private void initHot() {
		// datas_hot is filled by initDataNetOnFinish just before message 10 triggers this method.
		for (int i = 0; i < datas_hot.size(); i++) {
			View view = View.inflate(SearchActivity.this,
					R.layout.text_view_layout_search, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			View view_shadow = view.findViewById(R.id.view_shadow);
			tv.setText(datas_hot.get(i));
			// Even positions (0, 2, 4, …) are shown in blue; odd ones keep the layout's default
			// color.
			if (i % 2 == 0) {
				tv.setTextColor(getResources().getColor(R.color.blue));
			}
			final int j = i;
			view_shadow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String key = datas_hot.get(j);
					initDataSearch(key);
					et_search.setText(key);
					saveRecentKeyword(key);
					et_search.setSelection(key.length());
				}
			});
			fpl_hot.addView(view, -2, -2);
		}
	}

	/**
	 * 初始化热门搜索
	 */
	private void initData() {
		// With no network only a toast is shown, and the hot section stays empty.
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = Configs.Url_Hot_search + "get";
			RequestData(Configs.Url_Hot_search, cacheKey_img, Configs.SearchAttr);
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataSearch(String word) {
		// saveRecentKeyword returns early on empty keys too, so an empty submit stores nothing.
		if (TextUtils.isEmpty(word)) {
			UserToast.toSetToast(SearchActivity.this, "关键词不能为空");
			return;
		}
		try {
			
			if (IsNonEmptyUtils.isNet(this)) {
				// The keyword is UTF-8 URL-encoded before it goes into the URL template; for
				// example "a b" becomes "a+b".
				String searchword=String.format(Configs.searchUrl, URLEncoder.encode(word, "UTF-8"));
				System.out.println("searchword"+searchword);
				System.out.println("searchword"+searchword);
				System.out.println("searchword"+searchword);
				System.out.println("searchword"+searchword);
				// The response comes back with searchCode and is handled in initDataNetOrNoCache.
				RequestNoDateCache(searchword, searchword+"get",
				Configs.searchCode);
				// The dialog is closed later by handler message 1 or 3, or by initDataOnFailure.
				showLoadingDialog(this, "", "");
			} else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.noNetWork));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_cancel:
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					SearchActivity.this.lv_host.getWindowToken(), 0);
			// Finishing is delayed by 100 ms so the keyboard can close before the activity goes
			// away.
			handler.sendEmptyMessageDelayed(2, 100);
			break;
		case R.id.iv_search:
			String keyWord = et_search.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			initDataSearch(keyWord);
			// The keyword is saved after the search request has been started.
			saveRecentKeyword(keyWord);
			break;
		case R.id.iv_recent_delete:
			clearRecentKey();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Closes the loading dialog so it does not stay open after a request fails.
		dismisLoadingDialog();
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Any result reaching this hook is parsed as a JSON array, and each element is turned into
		// a keyword string.
		JSONArray jsonObject = JSONArray.parseArray(result);
		datas_hot = new ArrayList<String>();
		for (int i = 0; i < jsonObject.size(); i++) {
			datas_hot.add(jsonObject.get(i).toString());
		}
		// The chips are built in the handler, not here.
		handler.sendEmptyMessage(10);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Search, find-column and follow responses share this hook and are told apart by their
		// request code.
		if (code == Configs.searchCode) {
			System.out.println("搜索结果"+result);
			resultList = ParseJsonUtils.parseJsonSearch(result);
			// A null or empty parse posts message 3, which shows the "no results" toast.
			if(resultList!=null&&resultList.size()>0){
				for(int i=0; i<resultList.size(); i++){
					SearchBean bean = resultList.get(i);
					System.out.println(bean.toString());
				}
				System.out.println(""+resultList);

				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(3);
			}
		}else if(code==Configs.attr_find_twos){
			findList = JSON.parseArray(result, FindListBean.class);
			if(findList!=null&&findList.size()>0){
				handler.sendEmptyMessage(100);
			}else{
				handler.sendEmptyMessage(111);
			}
		}
		// 添加社区相关
		if (code == Configs.addGuanZhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			// The message is posted only for a non-empty list, which the handler relies on when it
			// calls get(0).
			if(IsNonEmptyUtils.isList(gzStatus)){
				handler.sendEmptyMessage(23);
			}
		}else if (code == Configs.canneclGuanzhuCode){
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if(IsNonEmptyUtils.isList(gzStatus)){
				handler.sendEmptyMessage(22);
			}
		}
	}
	/**
	 * Last follow or unfollow response, read by handler messages 22 and 23.
	 */
	private List<GuanZhuBean> gzStatus;
	private GuanZhuBean guanZhuBean;
	private List<FindListBean> findList;
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "SearchActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "SearchActivity");
		// The login bean is read again because login may have happened in LoginActivity, which
		// this screen can open.
		FMApplication.setContext(this);
		// 每次获取积分
		if (alication != null) {
			loginbean = alication.getLoginResultBean();
		}
		// Recent keywords may have changed while the user was on another screen, so the chips are
		// rebuilt.
		initRecent();
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void setRefreshUICallback() {
		
	}
	private ImageView iv_recent_delete;
	// 社区
	private SheQuDBuser shequdb;
	private SearchBean mSearchBean;
	/**
	 * Sends an unfollow request; its response is handled with canneclGuanzhuCode and leads to
	 * handler message 22.
	 */
	private void cannecl(String BBSID){
		// 访问服务器进行取消关注逻辑+入库
		if(loginbean!=null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl,userId, "1",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				RequestNoDateCache(url,  url+"get", Configs.canneclGuanzhuCode);
			} else {
				UserToast.toSetToast(this,	getResources().getString(R.string.noNetWork));
			}
		}else{
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Sends a follow request; its response is handled with addGuanZhuCode and leads to handler
	 * message 23.
	 */
	private void addCollect(String BBSID){
		System.out.println(BBSID);
		// 添加到收藏列表，访问服务器进行收藏逻辑 关注表+积分
		if (alication.isLoginFlag() && loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.addGuanzhuUrl,userId, "1",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				RequestNoDateCache(url, url + "get",
						Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	// 关注
	@Override
	public void setAddGuanzhuCallBack(SearchBean searchBean) {
		// Stored before the request so the handler knows which community to store when the
		// response arrives.
		mSearchBean=searchBean;
		addCollect(searchBean.getBBSID());
		// Same conditions under which addCollect sends its request; points are only processed when
		// a request went out.
		if (!alication.isLoginFlag() || loginbean == null || !IsNonEmptyUtils.isNet(this)) {
			return;
		}
		// The "firstCollect" rule is tried first, and "collectCommunity" only when the first gives
		// no points. Points change locally before the server replies.
		boolean result = toDealWithSum("firstCollect",1);
		if (!result) {
			toDealWithSum("collectCommunity", 1); // 关注积分
		}
	}
	// 取消
	@Override
	public void setCanncelGuanZhuCallBack(SearchBean searchBean) {
		mSearchBean=searchBean;
		cannecl(searchBean.getBBSID());
	}
	
	/**
	 * 积分处理
	 * 
	 * @param action
	 *            积分规则名称
	 * @param ss
	 *            不为0时记录本次领取
	 * @return 是否处理了积分
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		// A missing point value, or the literal string "null", means no points are processed.
		if (loginbean == null || loginbean.getPoint() == null
				|| loginbean.getPoint().equals("null")) {
			return false;
		}
		CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
		// Reads the stored rule rows for this action name; only the first row is used.
		List<CreditRuleBean> credit = creditRule.listByUserId(action);
		if (null != credit && credit.size() > 0) {
			// new Integer throws NumberFormatException if any of these stored strings is not
			// numeric.
			int alearydone = new Integer(credit.get(0).getDone());
			int ydone = new Integer(credit.get(0).getAlreadyDone());
			int max = new Integer(credit.get(0).getMaxTime()); // 能领取次数
			// Points can be claimed while done plus alreadyDone is below maxTime; for example done
			// 0, alreadyDone 2 and maxTime 3 gives 2 < 3, so points are given.
			if (ydone + alearydone < max) { // 可领取
				String rewardtype = credit.get(0).getRewardType();
				int point = new Integer(loginbean.getPoint());
				int rewardnum = new Integer(credit.get(0).getRewardNum());
				// Reward type "1" adds rewardNum, e.g. 10 + 5 = 15 with message text "+5"; any
				// other type subtracts it.
				if (rewardtype.equals("1")) {
					point += rewardnum;
					if (ss != 0) {
						Message msg = new Message();
						msg.what = 40;
						msg.obj = "+" + rewardnum;
						handler.sendMessage(msg);
						alearydone++;
					}
				} else {
					point -= rewardnum;
					if (ss != 0) {
						Message msg = new Message();
						msg.what = 40;
						msg.obj = "-" + rewardnum;
						handler.sendMessage(msg);
						alearydone++;
					}
				}
				loginbean.setPoint(point + "");
				// The rule row is updated with the new total count; in the example above with ss =
				// 1, that is 1 + 2 = 3.
				creditRule.update(credit.get(0), (alearydone + ydone));
				return true;
			}
			// 已领取相关内容次数达到上限
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * Copies the search row into the bean the local community database stores; name and channel
	 * name come from the community-specific getters.
	 */
	private CommunityListBean transform(SearchBean bean) {
		CommunityListBean communityBean = new CommunityListBean();
		communityBean.setActor(bean.getActor());
		communityBean.setAudioCount(bean.getAudioCount());
		communityBean.setBBSFavCount(bean.getBBSFavCount());
		communityBean.setBBSID(bean.getBBSID());
		communityBean.setBBSURL(bean.getBBSURL());
		communityBean.setChannelDes(bean.getChannelDes());
		communityBean.setChannelID(bean.getChannelID());
		communityBean.setChannelName(bean.getCommunityChannelName());
		communityBean.setChannelRate(bean.getChannelRate());
		communityBean.setCommunity(bean.getCommunity());
		communityBean.setCloseCommunity(bean.getCloseCommunity());
		communityBean.setDownload(bean.getDownload());
		communityBean.setIsLive(bean.getIsLive());
		communityBean.setLatestContent(bean.getLatestContent());
		communityBean.setLiveUrl(bean.getLiveUrl());
		communityBean.setName(bean.getCommunityName());
		communityBean.setNeedCheck(bean.getNeedCheck());
		communityBean.setNodeID(bean.getNodeID());
		communityBean.setNodePic(bean.getNodePic());
		communityBean.setNodePic2(bean.getNodePic2());
		communityBean.setPlayCount(bean.getPlayCount());
		communityBean.setShareUrl(bean.getShareUrl());
		communityBean.setStationId(bean.getStationId());
		communityBean.setType(bean.getType());
		return communityBean;
	}
	private SearchActivityAdapter activityAdapter;
	/**
	 * 关键词保存逻辑：关键词用|连接保存在preference中，每次搜索词连接到尾部；
	 * 已存在的词先从原位置删除，再重新放置到尾部，使最近的词排在尾巴上。
	 */
	private void saveRecentKeyword(String key) {
		if (TextUtils.isEmpty(key))
			return;
		// Mode 0 is private mode; keywords are kept as one "|"-joined string in the "keywords"
		// entry.
		SharedPreferences sp = getSharedPreferences("recent_keywords", 0);
		String keywords = sp.getString("keywords", "");
		SharedPreferences.Editor editor = sp.edit();
		if (TextUtils.isEmpty(keywords)) {
			editor.putString("keywords", key);// 存储近期关键词
		} else {
			// Example: stored "a|b|c" with key "b" gives "|a|c|b", with a leading bar; key "d"
			// gives "a|b|c|d".
			String[] strs = keywords.split("\\|");
			List<String> aa = Arrays.asList(strs);
			// 如果包含此关键词，删除连接符 并重新放置到尾部
			if (aa.contains(key)) {
				String nKey = "";
				for (int i = 0; i < aa.size(); i++) {
					String k = aa.get(i);
					if (!k.equals(key))
						nKey = nKey + "|" + k;
				}
				nKey = nKey + "|" + key;
				editor.putString("keywords", nKey);
			} else {
				editor.putString("keywords", keywords + "|" + key);
			}
		}
		// commit writes at once, so getRecentKeywords sees the new value straight away.
		editor.commit();
	}

	// 如果SharedPreference 有存储的关键词,则使用关键词
	@SuppressWarnings("unused")
	private String[] getRecentKeywords() {
		SharedPreferences sp = getSharedPreferences("recent_keywords", 0);
		String keywords = sp.getString("keywords", "");
		// An empty stored string returns null, which initRecent treats as no history.
		if (!TextUtils.isEmpty(keywords)) {
			String string = sp.getString("keywords", "");
			// String.split drops trailing empty strings but keeps a leading one, so a stored
			// "|a|c|b" yields "", "a", "c", "b".
			String[] split = string.split("\\|");

			// 使关键字按时间倒序
			List<String> listString = new ArrayList<String>();
			// Walking backwards puts the newest keyword first in the returned array.
			for (int i = split.length - 1; i >= 0; i--) {
				listString.add(split[i]);
			}
			String[] zhuanhuan = new String[listString.size()];
			return listString.toArray(zhuanhuan);
		}
		return null;
	}

	private void clearRecentKey() {
		SharedPreferences sp = getSharedPreferences("recent_keywords", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Storing an empty string makes getRecentKeywords return null, so the refresh below hides
		// the recent section.
		editor.putString("keywords", "");// 存储近期关键词
		editor.commit();
		initRecent();
	}
}
