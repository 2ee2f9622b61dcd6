/*
 * Robolectric tests that open the highlights tab and the topic and column pages against the stub
 * content server, then check what each page lists and which screen each tap starts. Pages are
 * built directly with the findname and typeid extras their openers pass, through open. Each tap is
 * checked through assertOpened, which compares the started intent's component and both extras.
 * Tests that need other server data edit the server's records in place and set them back in a
 * finally block, because the server is reached through ensureStarted before every test.
 */
package com.rentelix.jwzt.news;

import static com.rentelix.jwzt.news.NewsScreens.count;
import static com.rentelix.jwzt.news.NewsScreens.pull;
import static com.rentelix.jwzt.news.NewsScreens.started;
import static com.rentelix.jwzt.news.NewsScreens.tap;
import static com.rentelix.jwzt.news.NewsScreens.texts;
import static com.rentelix.jwzt.news.NewsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.BianMinFuWuActivity;
import com.rentelix.jwzt.activity.FindListActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.PengyouActivity;
import com.rentelix.jwzt.activity.WenBoHuiDetailActivity;
import com.rentelix.jwzt.activity.WenHualvyouActivity;
import com.rentelix.jwzt.activity.YangGuangZhengwuActivity;
import com.rentelix.jwzt.activity.ZhangShangxinxiActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.request.cache.RequestCacheManager;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** 精彩回放 and the topic and column pages the 推荐 page opens, each started as its opener starts it. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

	@Before
	public void server() throws Exception {
		// Every test reads its pages from this stub server, so it must be running before any
		// activity is built.
		stubserver.ContentServer.ensureStarted();
	}

	/**
	 * Builds the screen the way its opener would: the page reads its title from findname and the
	 * column it loads from typeid. setup() runs create, start, resume and layout, so views can be
	 * looked up and tapped at once.
	 */
	private static <T extends Activity> T open(Class<T> screen, String findname, String typeid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("findname", findname).putExtra("typeid", typeid);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Reads the intent that the given activity started last and checks all three parts. A page
	 * that opened the right screen with a different title or column fails here.
	 */
	private static void assertOpened(Activity from, Class<?> screen, String findname, String typeid) throws Exception {
		Intent intent = started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(findname, intent.getStringExtra("findname"));
		assertEquals(typeid, intent.getStringExtra("typeid"));
	}

	@Test
	public void highlightsListAndItsColumnsOpen() throws Exception {
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_huifang);
		NewsScreens.idle(0);
		final ListView list = (ListView) main.findViewById(R.id.lv_findlist);
		// The highlights list is filled from the server after the tab is checked, so the test
		// waits until exactly three rows are present.
		waitFor(() -> count(list) == 3);
		assertTrue(texts(list).containsAll(Arrays.asList("政务公开回放", "王明", "要闻回放")));
		// Rows whose text would be 无 must not be listed.
		assertFalse(texts(list).contains("无"));
		tap(list, 0); // 有子栏目 → 发现列表，标题为节目名
		// The first row has child columns, so it opens the find list, titled with the programme's
		// own name and given column 1011.
		assertOpened(main, FindListActivity.class, "政务公开回放", "1011");
		tap(list, 2);
		assertOpened(main, ZhangShangxinxiActivity.class, "掌上信息", "979");
	}

	@Test
	public void highlightsWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the connectivity manager report no connection, so the
		// tab should show the no-network toast instead of loading.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_huifang);
		NewsScreens.idle(100);
		assertEquals(main.getString(R.string.noNetWork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zhangShangTabsDropUnwantedColumnsAndListNews() throws Exception {
		final ZhangShangxinxiActivity a = open(ZhangShangxinxiActivity.class, "掌上信息", "979");
		final RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_nav_content);
		// The exact list below checks both the order and the number of tabs, so any column that
		// should have been dropped and was not makes this fail.
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals(Arrays.asList("政务信息", "便民资讯"), texts(tabs));
		assertTrue(texts(a.findViewById(R.id.tv_findName)).contains("掌上信息"));
		// The first tab's page must hold that tab's news, so 政务信息二 proves the pager loaded the
		// selected column.
		waitFor(() -> texts(a.findViewById(R.id.mViewPager_1)).contains("政务信息二"));
	}

	@Test
	public void findListTabsAreTheColumnsChildren() throws Exception {
		final FindListActivity a = open(FindListActivity.class, "政务公开", "1011");
		final RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_nav_content);
		// The tabs here are the children of column 1011, the same column the highlights list and
		// the 阳光政务 grid open.
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals(Arrays.asList("政策解读", "办事指南"), texts(tabs));
		waitFor(() -> texts(a.findViewById(R.id.mViewPager_1)).contains("政策解读一"));
	}

	@Test
	public void pengyouRowsShowAndShare() throws Exception {
		PengyouActivity a = open(PengyouActivity.class, "互动空间", "1019");
		final ListView list = (ListView) a.findViewById(R.id.lv_newlist);
		waitFor(() -> count(list) == 4);
		assertTrue(texts(list).containsAll(Arrays.asList("网友爆料：路灯修好了", "市民张先生", "网友随拍：城市夜景")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.baoliao).getVisibility());
		// Each row has its own share button; clicking it on the first row must show the share
		// popup, found as the latest popup window the application has seen.
		list.getChildAt(0).findViewById(R.id.share_datu).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof SharePopupWindow);
		assertTrue(popup.isShowing());
	}

	@Test
	public void pengyouPullDownShowsANewPost() throws Exception {
		stubserver.ContentServer server = stubserver.ContentServer.ensureStarted();
		PengyouActivity a = open(PengyouActivity.class, "互动空间", "1019");
		final ListView list = (ListView) a.findViewById(R.id.lv_newlist);
		waitFor(() -> count(list) == 4);
		// Cloned from post 7001 so the puts change only the copy; the new id, name and later
		// pubtime make it a distinct post.
		JSONObject post = (JSONObject) server.first("news", "id", "7001").clone();
		post.put("id", "7005");
		post.put("name", "网友新帖：雨后彩虹");
		post.put("pubtime", "2024-05-14 08:00:00");
		server.kind("news").add(post);
		try {
			// Pulling down (true) refreshes the list, so the added post brings the count from four
			// to five.
			pull(a.findViewById(R.id.home_activity_scroller), true);
			waitFor(() -> count(list) == 5);
			assertTrue(texts(list).contains("网友新帖：雨后彩虹"));
		} finally {
			// Removed even when an assertion fails, so the added post does not stay in the
			// server's news list.
			server.kind("news").remove(post);
		}
	}

	@Test
	public void wenBoHuiShowsItsGroupsAndOpensAColumn() throws Exception {
		final WenBoHuiDetailActivity a = open(WenBoHuiDetailActivity.class, "文博会", "110");
		final LinearLayout nav = (LinearLayout) a.findViewById(R.id.ll_nav);
		// All three parts load separately, so the test waits until the four nav groups, three
		// strip rows and the banner title are all shown.
		waitFor(() -> texts(nav).size() == 4 && count((ListView) a.findViewById(R.id.lv_strip1)) == 3
				&& texts(a.findViewById(R.id.banner)).contains("文博会焦点"));
		assertEquals(Arrays.asList("展会动态", "本地展区", "赛事活动", "要闻"), texts(nav));
		// The second nav group opens its column as a plain news list, titled 本地展区 with column 581.
		nav.getChildAt(1).performClick();
		assertOpened(a, NewsListActivity.class, "本地展区", "581");
	}

	@Test
	public void wenBoHuiWithAnEmptyGroupKeepsItsPlaceholders() throws Exception {
		stubserver.ContentServer server = stubserver.ContentServer.ensureStarted();
		// Moving every recommend of group 1005 to a group named none leaves that group empty. The
		// returned records are edited in place and set back in the finally block.
		java.util.List<JSONObject> group = server.where("recommends", "group", "1005");
		for (JSONObject r : group) {
			r.put("group", "none");
		}
		try {
			final WenBoHuiDetailActivity a = open(WenBoHuiDetailActivity.class, "文博会", "110");
			// The strip must still fill even though one group has nothing.
			waitFor(() -> count((ListView) a.findViewById(R.id.lv_strip1)) == 3);
			((LinearLayout) a.findViewById(R.id.ll_nav)).getChildAt(0).performClick();
			// Even with its group empty, the first nav entry keeps its place and still opens a
			// news list.
			assertEquals(NewsListActivity.class.getName(), started(a).getComponent().getClassName());
		} finally {
			for (JSONObject r : group) {
				r.put("group", "1005");
			}
		}
	}

	@Test
	public void wenHualvyouShowsItsGroupsAndOpensAColumn() throws Exception {
		final WenHualvyouActivity a = open(WenHualvyouActivity.class, "文化旅游", "1003");
		final LinearLayout nav = (LinearLayout) a.findViewById(R.id.ll_nav);
		waitFor(() -> texts(nav).size() == 4 && count((ListView) a.findViewById(R.id.lv_strip1)) == 2);
		nav.getChildAt(0).performClick();
		assertOpened(a, NewsListActivity.class, "景区", "582");
		tap((ListView) a.findViewById(R.id.lv_strip1), 1); // 文博会
		// The strip's second row is the 文博会 page, opened with the same title and column the 文博会
		// tests pass directly.
		assertOpened(a, WenBoHuiDetailActivity.class, "文博会", "110");
	}

	@Test
	public void yangGuangGridOpensColumnsAndListLoadsTheNextPage() throws Exception {
		final YangGuangZhengwuActivity a = open(YangGuangZhengwuActivity.class, "阳光政务", "1000");
		final GridView grid = (GridView) a.findViewById(R.id.gv_discover);
		final ListView list = (ListView) a.findViewById(R.id.lv_strip1);
		// The first page holds 20 news rows and the grid two columns.
		waitFor(() -> count(grid) == 2 && count(list) == 20);
		pull(a.findViewById(R.id.home_recomm_scroller), false);
		// the next page goes after the first
		waitFor(() -> count(list) == 25);
		assertTrue(texts(list).contains("政务要闻1") && texts(list).contains("政务要闻21"));
		pull(a.findViewById(R.id.home_recomm_scroller), true);
		// A refresh replaces the rows instead of adding to them, so the count goes back to 20
		// rather than 45.
		waitFor(() -> count(list) == 20 && texts(list).contains("政务要闻1"));
		tap(grid, 0); // 有子栏目
		assertOpened(a, FindListActivity.class, "政务公开", "1011");
		// A column without children opens a plain news list instead of the find list.
		tap(grid, 1); // 无子栏目
		assertOpened(a, NewsListActivity.class, "办事服务", "1012");
	}

	@Test
	public void bianMinMenuShowsFromTheKeptAnswer() throws Exception {
		// Built without extras: the page uses its own title and menu request.
		BianMinFuWuActivity a = Robolectric.buildActivity(BianMinFuWuActivity.class).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_discover);
		assertTrue(texts(a.findViewById(R.id.tv_findName)).contains("便民服务"));
		// 第一次只有网络答复，列表不变；答复存进缓存后，刷新时由缓存显示
		waitFor(() -> RequestCacheManager.getInstance().getDataFromDiskCache(Configs.getLeftmenu + "get") != null);
		NewsScreens.idle(500);
		// After half a second more, the grid is still empty, because the first network answer
		// alone does not fill it.
		assertEquals(0, count(grid));
		pull(a.findViewById(R.id.home_discover_scroller), true);
		// The refresh shows the four menu entries from the stored answer.
		waitFor(() -> count(grid) == 4);
		assertTrue(texts(grid).contains("公交查询"));
	}
}
