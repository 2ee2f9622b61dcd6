/*
 * Tests the 资讯 tab of the main screen against ContentServer. It covers channel tabs built from the
 * server's list and kept in the channel table, the 推荐 page's banner, grids and strips, a channel's
 * paged news list, and where their items lead. Each test builds a fresh JiTingMainActivity and
 * waits for five tabs. page(position) clicks a tab and waits until the pager has added that page's
 * fragment. Counts and texts are polled through NewsScreens because the data arrives from other
 * threads.
 */
package com.rentelix.jwzt.news;

import static com.rentelix.jwzt.news.NewsScreens.count;
import static com.rentelix.jwzt.news.NewsScreens.pull;
import static com.rentelix.jwzt.news.NewsScreens.started;
import static com.rentelix.jwzt.news.NewsScreens.tap;
import static com.rentelix.jwzt.news.NewsScreens.texts;
import static com.rentelix.jwzt.news.NewsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.PengyouActivity;
import com.rentelix.jwzt.activity.ShowNewsDetailsActivity;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.SignH5Activity;
import com.rentelix.jwzt.activity.ZhangShangxinxiActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.request.cache.RequestCacheManager;
import com.rentelix.jwzt.topnewgrid.ChannelActivity;
import com.rentelix.jwzt.topnewgrid.ChannelManage;
import com.rentelix.jwzt.topnewgrid.SQLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The 资讯 tab from the main screen: channel tabs, the 推荐 page and a channel's news list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	/**
	 * Built anew before every test, so no tab or page state carries over between tests.
	 */
	private JiTingMainActivity main;

	@Before
	public void start() throws Exception {
		// Only needs the server running; the instance it returns is not used here.
		stubserver.ContentServer.ensureStarted();
		main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		// Five tabs means the server's channel list has been applied.
		waitFor(() -> tabs().getChildCount() == 5);
	}

	private RadioGroup tabs() {
		return (RadioGroup) main.findViewById(R.id.rg_nav_content);
	}

	/** The page of the channel tab at position, as the pager made it. */
	private View page(int position) throws Exception {
		((View) tabs().getChildAt(position)).performClick();
		// The tag follows FragmentPagerAdapter's naming for this pager, mViewPager_1, and the tab
		// index.
		final String tag = "android:switcher:" + R.id.mViewPager_1 + ":" + position;
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f.getView();
	}

	@Test
	public void channelTabsComeFromTheServerAndAreKept() {
		assertEquals(Arrays.asList("推荐", "要闻", "本地", "文化", "体育"), texts(tabs()));
		// The five channels are also stored as the user's channels in the table ChannelManage
		// reads.
		assertEquals(5, ChannelManage.getManage(new SQLHelper(main)).getUserChannel().size());
	}

	@Test
	public void editingChannelsRebuildsTheTabs() throws Exception {
		final ListView local = (ListView) page(2).findViewById(R.id.lv_newlist);
		waitFor(() -> texts(local).contains("本地新闻一"));
		main.findViewById(R.id.ll_more_columns).performClick();
		// The more-columns button opens ChannelActivity for a result.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelActivity.class.getName(), request.intent.getComponent().getClassName());
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
		tap((GridView) channels.findViewById(R.id.gv_user), 2); // 本地 → 更多栏目
		channels.onBackPressed();
		// Going back after an edit sets result code 10. Delivering it to the main screen rebuilds
		// the tabs without 本地.
		assertEquals(10, shadowOf(channels).getResultCode());
		shadowOf(main).receiveResult(request.intent, 10, null);
		assertEquals(Arrays.asList("推荐", "要闻", "文化", "体育"), texts(tabs()));
		// After the rebuild the 推荐 page is filled again, its strip back at four rows.
		waitFor(() -> count((ListView) main.findViewById(R.id.lv_strip1)) == 4);
		// Position 2 now holds 文化, whose list shows its own news.
		final ListView culture = (ListView) page(2).findViewById(R.id.lv_newlist);
		waitFor(() -> texts(culture).contains("文化动态"));
	}

	@Test
	public void recommendPageFillsBannerGridsAndLists() throws Exception {
		final View page = page(0);
		// The four parts load separately, so they are polled together: two lv_strip2 rows, six
		// grid cells, four strip rows and the banner's focus title.
		waitFor(() -> count((ListView) page.findViewById(R.id.lv_strip2)) == 2
				&& count((GridView) page.findViewById(R.id.middle_discover)) == 6
				&& count((ListView) page.findViewById(R.id.lv_strip1)) == 4
				&& texts(page.findViewById(R.id.banner)).contains("焦点：要闻第1条"));
		// The bottom grid is waited for on its own once the rest has loaded.
		waitFor(() -> count((GridView) page.findViewById(R.id.dibu_discover)) == 3);
		assertTrue(texts(page.findViewById(R.id.lv_strip1)).contains("要闻第2条（图集）"));
	}

	@Test
	public void aRoundTripToAnotherTabKeepsTheRecommendPageAndTheChannels() throws Exception {
		page(0);
		main.findViewById(R.id.rb_diantai).performClick();
		// One second of looper time lets the switch to the radio tab settle before switching back.
		NewsScreens.idle(1000);
		main.findViewById(R.id.rb_zixun).performClick();
		// On return, the 推荐 strip is shown again with its four rows.
		waitFor(() -> main.findViewById(R.id.lv_strip1) != null && main.findViewById(R.id.lv_strip1).isShown()
				&& count((ListView) main.findViewById(R.id.lv_strip1)) == 4);
		final ListView list = (ListView) page(1).findViewById(R.id.lv_newlist);
		// The 要闻 list at position 1 still fills to its first 20 rows.
		waitFor(() -> list.isShown() && count(list) == 20);
	}

	@Test
	public void recommendItemsOpenTheirScreens() throws Exception {
		final View page = page(0);
		final GridView grid = (GridView) page.findViewById(R.id.middle_discover);
		waitFor(() -> count(grid) == 6 && count((ListView) page.findViewById(R.id.lv_strip1)) == 4);
		tap(grid, 0); // 掌上信息：有子栏目
		Intent intent = started(main);
		assertEquals(ZhangShangxinxiActivity.class.getName(), intent.getComponent().getClassName());
		// The grid cell passes its column id as typeid and its title as findname.
		assertEquals("979", intent.getStringExtra("typeid"));
		assertEquals("掌上信息", intent.getStringExtra("findname"));
		// Opening 掌上信息 also sets the static Configs.showbaoliao flag.
		assertTrue(Configs.showbaoliao);
		tap(grid, 2);
		intent = started(main);
		assertEquals(PengyouActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1019", intent.getStringExtra("typeid"));
		tap((ListView) page.findViewById(R.id.lv_strip1), 0);
		intent = started(main);
		assertEquals(ShowNewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The strip passes node id and article id joined by a comma, 580,5001, while the news list
		// sends them as separate ids and nodeid extras.
		assertEquals("580,5001", intent.getStringExtra("ids"));
		assertEquals("要闻第1条", ((RecommendBean) intent.getSerializableExtra("bean")).getTitle());
	}

	@Test
	public void newsListPagesOnLoadMoreAndRestartsOnRefresh() throws Exception {
		final View page = page(1);
		final ListView list = (ListView) page.findViewById(R.id.lv_newlist);
		// The first page holds 20 rows; a load-more pull appends 5 more, and a refresh pull
		// replaces the list with the first 20 again.
		waitFor(() -> count(list) == 20);
		pull(page.findViewById(R.id.home_activity_scroller), false);
		waitFor(() -> count(list) == 25);
		pull(page.findViewById(R.id.home_activity_scroller), true);
		waitFor(() -> count(list) == 20);
		// Three more seconds of looper time confirm that no late reply appends rows after the
		// refresh.
		NewsScreens.idle(3000);
		assertEquals(20, count(list));
	}

	@Test
	public void newsRowsOpenTheArticleOrTheirPage() throws Exception {
		final ListView list = (ListView) page(1).findViewById(R.id.lv_newlist);
		waitFor(() -> count(list) == 20);
		tap(list, 0);
		Intent intent = started(main);
		assertEquals(ShowNewsHasNodeidActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5001", intent.getStringExtra("ids"));
		// The news list sends the article id and its node separately.
		assertEquals("580", intent.getStringExtra("nodeid"));
		assertEquals("要闻第1条", ((RecommendBean) intent.getSerializableExtra("bean")).getTitle());
		tap(list, 3); // 有跳转地址
		intent = started(main);
		assertEquals(SignH5Activity.class.getName(), intent.getComponent().getClassName());
		// A row that has a jump address opens SignH5Activity with that address as url.
		assertEquals("http://www.media-portal.example:88/files/news_service.html", intent.getStringExtra("url"));
	}

	@Test
	public void emptyColumnShowsNoRows() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		intent.putExtra("findname", "空栏目").putExtra("typeid", "9999");
		// Clears earlier toasts so the final null check covers this screen only.
		ShadowToast.reset();
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		// The key is the formatted list URL for column 9999, page 1, size 20, with get appended;
		// its appearance in the disk cache marks that the reply has arrived.
		final String key = String.format(Configs.getNewsList, "9999", 1, 20) + "get";
		waitFor(() -> RequestCacheManager.getInstance().getDataFromDiskCache(key) != null);
		// Extra looper time lets the screen handle the stored reply before the checks.
		NewsScreens.idle(3000);
		// An empty reply leaves the list without an adapter and shows no toast, while the title
		// still shows the column name.
		assertNull(((ListView) list.findViewById(R.id.lv_newlist)).getAdapter());
		assertTrue(texts(list.getWindow().getDecorView()).contains("空栏目"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listWithoutNetworkSaysTheLoadFailed() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the list screen reports 数据加载失败 by toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		intent.putExtra("findname", "要闻").putExtra("typeid", "580");
		Robolectric.buildActivity(NewsListActivity.class, intent).setup();
		waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
