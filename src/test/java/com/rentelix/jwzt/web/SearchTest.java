/*
 * Robolectric tests for the search screen against the stub server. open builds SearchActivity and
 * waits until the hot keyword chips arrive. search types a word, taps the search icon and waits
 * until the result list gets a new adapter, and row asks that adapter for a row so the row's views
 * can be clicked. The tests cover recent keywords kept in shared preferences, refusing an empty
 * keyword, opening news and community results, and following a community with and without a
 * signed-in user. tearDown clears the signed-in user that the follow test sets on the application.
 */
package com.rentelix.jwzt.web;

import static com.rentelix.jwzt.web.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.FindListActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.SearchActivity;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.view.FlowPopulateLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/** 搜索：热门和最近的关键词、搜索、打开结果、在结果里关注社区 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shared stub server, used to check the follow records it holds.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
	}

	@After
	public void tearDown() {
		((FMApplication) app).setLoginResultBean(null);
		((FMApplication) app).setLoginFlag(false);
	}

	/**
	 * Reads the i-th chip through its child view with id tv; it throws if there are fewer chips.
	 */
	private static String chip(FlowPopulateLayout chips, int i) {
		return ((TextView) chips.getChildAt(i).findViewById(R.id.tv)).getText().toString();
	}

	/** 打开搜索页（各页的搜索图标，不带参数），等热门关键词到了 */
	private SearchActivity open() throws Exception {
		return open(new Intent(app, SearchActivity.class));
	}

	private SearchActivity open(Intent intent) throws Exception {
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Only the hot chips are waited for, because they come from a network answer after setup;
		// the recent chips are read straight away.
		waitFor(() -> ((FlowPopulateLayout) a.findViewById(R.id.fpl_hot)).getChildCount() > 0);
		return a;
	}

	private ListView search(final SearchActivity a, String word) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.lv_host);
		// Keeps the current adapter so the wait can tell fresh results from earlier ones when one
		// activity searches twice.
		final Object before = lv.getAdapter();
		((EditText) a.findViewById(R.id.et_search)).setText(word);
		a.findViewById(R.id.iv_search).performClick();
		// 每次搜到结果都换一个新的列表适配器
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != before);
		return lv;
	}

	/** 结果列表第 position 行的视图 */
	private static View row(ListView lv, int position) {
		// Asks for a new view with no convertView, so the row is not attached to the list, but
		// clicks on its children still reach the handlers the adapter set on them.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void searchListsResultsAndKeepsTheKeyword() throws Exception {
		// 主界面 → 回放 → 搜索图标
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		// The replay tab shows the search icon, and the click queues the SearchActivity intent
		// that open then replays.
		main.findViewById(R.id.rb_huifang).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_search).performClick();
		SearchActivity a = open(shadowOf(main).getNextStartedActivity());
		assertEquals("敦煌", chip((FlowPopulateLayout) a.findViewById(R.id.fpl_hot), 0));

		ListView lv = search(a, "早安敦煌");
		// A search hides the keyword panel.
		assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
		assertEquals("晓月", ((TextView) row(lv, 0).findViewById(R.id.tv_host_name)).getText().toString());
		// The keyword is saved under keywords in recent_keywords, so a freshly opened search page
		// shows it as the first recent chip.
		assertEquals("早安敦煌", app.getSharedPreferences("recent_keywords", 0).getString("keywords", ""));

		SearchActivity again = open();
		assertEquals("早安敦煌", chip((FlowPopulateLayout) again.findViewById(R.id.fpl_recent), 0));
	}

	@Test
	public void anEmptySearchIsRefused() throws Exception {
		SearchActivity a = open();
		// The text field is still empty when the search icon is tapped.
		a.findViewById(R.id.iv_search).performClick();
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.lv_host).getVisibility());
		// Nothing is saved, so the default "" comes back.
		assertEquals("", app.getSharedPreferences("recent_keywords", 0).getString("keywords", ""));
	}

	@Test
	public void aNewsResultOpensTheArticle() throws Exception {
		SearchActivity a = open();
		ListView lv = search(a, "要闻第2条");
		// A news result starts the article at once with the ids, the node id and the bean; no wait
		// is needed.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowNewsHasNodeidActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5002", next.getStringExtra("ids"));
		assertEquals("580", next.getStringExtra("nodeid"));
		assertEquals("要闻第2条", ((RecommendBean) next.getSerializableExtra("bean")).getTitle());
	}

	@Test
	public void aCommunityResultOpensItsColumns() throws Exception {
		SearchActivity a = open();
		// 有下级栏目的社区打开栏目列表
		ListView lv = search(a, "敦煌资讯社区");
		lv.performItemClick(row(lv, 0), 0, 0);
		// Unlike the news case, a community click starts its screen only after a network answer,
		// hence the wait.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("579", next.getStringExtra("typeid"));
		// 没有下级栏目的打开新闻列表
		lv = search(a, "敦煌文化社区");
		lv.performItemClick(row(lv, 0), 0, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("582", next.getStringExtra("typeid"));
	}

	@Test
	public void aSignedInUserFollowsAndUnfollowsACommunity() throws Exception {
		LoginResultBean user = new LoginResultBean();
		user.setUserID("1001");
		((FMApplication) app).setLoginResultBean(user);
		((FMApplication) app).setLoginFlag(true);
		// The record the server should hold after a follow: user 1001, type 1, community 31.
		final JSONObject fav = new JSONObject();
		fav.put("userID", "1001");
		fav.put("type", "1");
		fav.put("ID", "31");
		// The local follow table; the waits count its rows for community 31.
		final SheQuDBuser db = new SheQuDBuser(app);

		SearchActivity a = open();
		ListView lv = search(a, "敦煌文化社区");
		// Following adds one local row, adds the record on the server and shows the success toast.
		row(lv, 0).findViewById(R.id.cb_favorite).performClick();
		waitFor(() -> db.listByUserId(31).size() == 1);
		assertTrue(server.kind("favs").contains(fav));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// A second click unfollows, emptying both the local rows and the server record.
		row(lv, 0).findViewById(R.id.cb_favorite).performClick();
		waitFor(() -> db.listByUserId(31).isEmpty());
		assertFalse(server.kind("favs").contains(fav));
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followingWhenSignedOutAsksForLogin() throws Exception {
		SearchActivity a = open();
		ListView lv = search(a, "敦煌文化社区");
		// With no signed-in user, the mask over the follow box takes the click, shows a toast and
		// starts the login screen.
		row(lv, 0).findViewById(R.id.view_mask).performClick();
		assertEquals("请先登录......", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
