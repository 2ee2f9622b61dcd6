/*
 * Drives the main screen's 发现 and 点播 tabs and the DemandDetailActivity column screen under
 * Robolectric, against the ContentServer started before each test. Each test builds
 * JiTingMainActivity in start(), switches tabs through the rg_tabs RadioGroup, polls with waitFor
 * until a grid holds its expected number of cells, then clicks cells and checks the intents they
 * start. openColumn is the shared path to the first 点播 column's intent, which two tests read and
 * one builds the column screen from. The last test instead builds that intent itself from a nodes
 * record, so the column screen must work from findbean alone.
 */
package com.rentelix.jwzt.find;

import static com.rentelix.jwzt.find.FindScreens.count;
import static com.rentelix.jwzt.find.FindScreens.pullUp;
import static com.rentelix.jwzt.find.FindScreens.rows;
import static com.rentelix.jwzt.find.FindScreens.started;
import static com.rentelix.jwzt.find.FindScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.CommunityActivity;
import com.rentelix.jwzt.activity.DemandDetailActivity;
import com.rentelix.jwzt.activity.FindListActivity;
import com.rentelix.jwzt.activity.HuoDongActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.NewsListActivity;
import com.rentelix.jwzt.activity.PrivateLetterActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.ContentServer;

/** The 发现 and 点播 tabs of the main screen, and a 点播 column's page. */
@RunWith(RobolectricTestRunner.class)
public class FindTabsTest {

	/**
	 * Rebuilt by start() for every test, so no tab choice or started-activity queue carries over
	 * between tests.
	 */
	private JiTingMainActivity main;

	@Before
	public void start() throws Exception {
		// The server is up before the activity exists, so any request the screen makes while it is
		// being set up gets an answer.
		ContentServer.ensureStarted();
		// setup() runs the activity through create, start and resume, so the tab group and its
		// pages can be looked up at once.
		main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
	}

	/** 点播 tab → the column at position, as its cell opens it. */
	private Intent openColumn(int position) throws Exception {
		((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_dianbo);
		// The grid may not exist until the 点播 page is built, so null is checked first; 2 is the
		// number of columns the server answers with, and position must be 0 or 1.
		waitFor(() -> main.findViewById(R.id.lv_findlist) != null
				&& count((GridView) main.findViewById(R.id.lv_findlist)) == 2);
		GridView grid = (GridView) main.findViewById(R.id.lv_findlist);
		// The row view is passed as null and the id equals the position, so the click depends only
		// on the position the grid's listener receives.
		grid.performItemClick(null, position, position);
		return started(main, DemandDetailActivity.class);
	}

	/**
	 * Cell 0 has sub-columns and must open FindListActivity with findname and typeid; cell 1 has
	 * none and must open NewsListActivity instead, so both branches of the cell's choice are
	 * covered.
	 */
	@Test
	public void findGridFillsAndACellOpensItsSubColumnsOrItsNewsList() throws Exception {
		((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_faxian);
		// Three cells are expected, one for each 发现 column the server returns.
		waitFor(() -> main.findViewById(R.id.gv_discover) != null
				&& count((GridView) main.findViewById(R.id.gv_discover)) == 3);
		GridView grid = (GridView) main.findViewById(R.id.gv_discover);
		assertEquals(Arrays.asList("文化遗产", "丝路旅游", "敦煌美食"), rows(grid));
		grid.performItemClick(null, 0, 0); // 有子栏目
		Intent intent = started(main, FindListActivity.class);
		assertEquals("文化遗产", intent.getStringExtra("findname"));
		assertEquals("5851", intent.getStringExtra("typeid"));
		// getLatestDialog is dereferenced directly, so the screen must have shown some dialog by
		// now, and that dialog must be closed once the list screen has been started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		grid.performItemClick(null, 1, 1); // 没有子栏目
		intent = started(main, NewsListActivity.class);
		assertEquals("5852", intent.getStringExtra("typeid"));
	}

	/**
	 * The column intent must carry both the column (findbean) and its community (commlist); the
	 * first column's community has BBSID 33 and the type 点播.
	 */
	@Test
	public void onDemandGridFillsAndACellOpensTheColumnWithItsCommunity() throws Exception {
		Intent intent = openColumn(0);
		assertEquals("敦煌故事", ((FindListBean) intent.getSerializableExtra("findbean")).getName());
		CommunityListBean community = (CommunityListBean) intent.getSerializableExtra("commlist");
		assertEquals("33", community.getBBSID());
		assertEquals("点播", community.getType().getName());
		// Two cells give four texts, each cell's name followed by its 主持 line.
		assertEquals(Arrays.asList("敦煌故事", "主持：大漠", "丝路访谈", "主持：晓月"),
				rows((GridView) main.findViewById(R.id.lv_findlist)));
	}

	/**
	 * The column's first page holds 20 programmes, newest first (第23期); pulling up fetches the
	 * remaining 3, so 23 rows appear and the oldest, 第1期, is among them.
	 */
	@Test
	public void aColumnPagesItsProgrammesAndItsShortcutsOpenCommunityLettersAndActivities() throws Exception {
		DemandDetailActivity column = Robolectric.buildActivity(DemandDetailActivity.class, openColumn(0)).setup().get();
		// On this screen the gv_discover id belongs to a ListView, not a GridView.
		final ListView list = (ListView) column.findViewById(R.id.gv_discover);
		waitFor(() -> count(list) == 20);
		assertEquals("敦煌故事 第23期", rows(list).get(0));
		// Pulling the scroller up asks for the next page; the wait for 23 shows that page added
		// the last three programmes to the earlier 20.
		pullUp(column.findViewById(R.id.home_discover_scroller));
		waitFor(() -> count(list) == 23);
		assertTrue(rows(list).contains("敦煌故事 第1期"));

		// A fresh row is built with a null convertView and clicked directly, so the row's own
		// click listener, not an item click on the list, must open the video.
		list.getAdapter().getView(0, null, list).performClick();
		Intent video = started(column, ShowNewsVideoActivity.class);
		// 651101 is the news id behind the newest programme in row 0.
		assertEquals("651101", video.getStringExtra("newsid"));
		// Each shortcut (community, private letter, activities) must pass on the same community
		// id, 33, that arrived in commlist.
		column.findViewById(R.id.demandshequ).performClick();
		assertEquals("33", ((CommunityListBean) started(column, CommunityActivity.class)
				.getSerializableExtra("commlist")).getBBSID());
		column.findViewById(R.id.siyin).performClick();
		Intent letters = started(column, PrivateLetterActivity.class);
		assertEquals("33", letters.getStringExtra("bbsid"));
		assertEquals("敦煌故事", letters.getStringExtra("name"));
		column.findViewById(R.id.huodong).performClick();
		assertEquals("33", started(column, HuoDongActivity.class).getStringExtra("bbsid"));
	}

	/**
	 * Without commlist the screen has to find the community from the column; node 6512 leads to
	 * bbsid 34 rather than the 33 of the grid path, so a match shows the value came from this
	 * column.
	 */
	@Test
	public void aColumnOpenedWithItsColumnAloneTakesItsCommunityFromTheColumn() throws Exception {
		// as the H5 bridge, 便民服务 and the downloads open it: getNodeInfo&nodeID → findbean only
		FindListBean column = JSON.parseObject(ContentServer.ensureStarted().first("nodes", "nodeID", "6512")
				.toJSONString(), FindListBean.class);
		// The column goes in as a Serializable extra under findbean, the same key the grid path
		// uses.
		Intent intent = new Intent().putExtra("findbean", column);
		DemandDetailActivity screen = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup().get();
		screen.findViewById(R.id.siyin).performClick();
		assertEquals("34", started(screen, PrivateLetterActivity.class).getStringExtra("bbsid"));
	}
}
