/*
 * Robolectric tests for a column's community, private letters and activities, and for the
 * community and host pages reached from recommendations. Each test builds an activity from an
 * Intent, runs it against the ContentServer data, and checks rows, started intents and toasts
 * through the FindScreens helpers. Actions that need an account are first tried while logged out,
 * where they must open the login screen, and are then repeated after login. Follows and
 * collections are checked on both sides: in the server's "favs" records, by faved, and in the
 * local tables.
 */
package com.rentelix.jwzt.find;

import static com.rentelix.jwzt.find.FindScreens.count;
import static com.rentelix.jwzt.find.FindScreens.login;
import static com.rentelix.jwzt.find.FindScreens.rows;
import static com.rentelix.jwzt.find.FindScreens.started;
import static com.rentelix.jwzt.find.FindScreens.texts;
import static com.rentelix.jwzt.find.FindScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.CommunityActivity;
import com.rentelix.jwzt.activity.CommunityFromRecommendActivity;
import com.rentelix.jwzt.activity.DemandDetailActivity;
import com.rentelix.jwzt.activity.FamousDetailFromRecommendActivity;
import com.rentelix.jwzt.activity.HuoDongActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.PrivateLetterActivity;
import com.rentelix.jwzt.activity.SignDetailFromRecommendActivity;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.ContentServer;

/** A column's community, letters and activities, and the community / host pages that recommend items open. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

	/**
	 * Kept so tests can read the server's records directly.
	 */
	private ContentServer server;
	private Context context;

	@Before
	public void start() throws Exception {
		server = ContentServer.ensureStarted();
		context = RuntimeEnvironment.getApplication();
	}

	/** The 点播 column 敦煌故事 as its cell hands it on (commlist). */
	private Intent column() {
		// Round-trips the server's node 6511 record through JSON into a CommunityListBean, the
		// shape the activity expects in "commlist"; the bbsid 33 is what follows are keyed by.
		CommunityListBean bean = JSON.parseObject(server.first("nodes", "nodeID", "6511").toJSONString(),
				CommunityListBean.class);
		return new Intent().putExtra("commlist", bean).putExtra("bbsid", "33").putExtra("name", "敦煌故事");
	}

	/** Whether the server keeps the favourite (type 1 a community, 2 an activity). */
	private boolean faved(String userID, String type, String id) {
		// Builds a record with exactly these three keys; contains relies on JSONObject equality,
		// so a stored favourite must have the same keys and the same string values.
		JSONObject fav = new JSONObject();
		fav.put("userID", userID);
		fav.put("type", type);
		fav.put("ID", id);
		return server.kind("favs").contains(fav);
	}

	@Test
	public void communityShowsItsPostsAndASentPostComesFirst() throws Exception {
		login("1001");
		CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class, column()).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_community);
		waitFor(() -> count(list) == 2);
		// Compares positions in the flattened row texts: the first post is drawn before the
		// second.
		assertTrue(rows(list).indexOf("想听听关于藏经洞的故事") < rows(list).indexOf("昨晚的敦煌故事讲得真好"));
		assertEquals("关注 18", ((TextView) screen.findViewById(R.id.tv_fans)).getText().toString());

		((EditText) screen.findViewById(R.id.et_content)).setText("藏经洞在第17窟");
		screen.findViewById(R.id.tv_send).performClick();
		// The sent post adds a third row.
		waitFor(() -> count(list) == 3);
		// Indexes run over the flattened texts, not rows: 0 and 2 are expected to be the new first
		// row's poster name and its content.
		assertEquals("藏经洞在第17窟", rows(list).get(2));
		assertEquals("听友小王", rows(list).get(0));
	}

	@Test
	public void followingNeedsLoginThenChangesTheServerAndTheLocalTable() throws Exception {
		final CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class, column()).setup().get();
		final CheckBox follow = (CheckBox) screen.findViewById(R.id.cb_guanzhu);
		follow.performClick();
		// While logged out the click opens the login screen, shows a toast, and leaves the box
		// unchecked.
		started(screen, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(follow.isChecked());

		login("1001");
		follow.performClick();
		waitFor(() -> follow.isChecked());
		// Type "1" marks a community favourite, and 33 comes from the bbsid extra.
		assertTrue(faved("1001", "1", "33"));
		assertEquals(1, new SheQuDBuser(context).listByUserId(33).size());
		// A second click removes the favourite both on the server and in the local table.
		follow.performClick();
		waitFor(() -> !follow.isChecked());
		assertFalse(faved("1001", "1", "33"));
		assertEquals(0, new SheQuDBuser(context).listByUserId(33).size());
	}

	@Test
	public void lettersAreTheUsersOwnAndASentLetterShowsInTheDialogue() throws Exception {
		// Without a login the letters screen goes straight to the login screen.
		PrivateLetterActivity out = Robolectric.buildActivity(PrivateLetterActivity.class, column()).setup().get();
		started(out, LoginActivity.class);

		login("1001");
		PrivateLetterActivity screen = Robolectric.buildActivity(PrivateLetterActivity.class, column()).setup().get();
		assertEquals("敦煌故事", texts(screen.findViewById(R.id.tv_findName)).get(0));
		final ListView list = (ListView) screen.findViewById(R.id.lv_letter);
		// Only one letter shows: another listener's letter is left out.
		waitFor(() -> count(list) == 1);
		assertFalse(rows(list).contains("节目很好听")); // another listener's letter
		((EditText) screen.findViewById(R.id.et_content)).setText("想再听一遍第1期");
		screen.findViewById(R.id.tv_send).performClick();
		waitFor(() -> count(list) == 2);
		// The newly sent letter is drawn before the older one.
		assertTrue(rows(list).indexOf("想再听一遍第1期") < rows(list).indexOf("请问节目几点重播？"));
	}

	@Test
	public void activitiesListCanBeCollectedAndOpenTheirDetail() throws Exception {
		HuoDongActivity screen = Robolectric.buildActivity(HuoDongActivity.class, column()).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_huodong);
		waitFor(() -> count(list) == 2);
		// Each row flattens to three texts: title, time and status.
		assertEquals(Arrays.asList("敦煌故事听友见面会报名", "2024-05-24 10:00:00", "报名中", "最喜欢的一期节目投票",
				"2024-05-22 10:00:00", "投票中"), rows(list));
		final CheckBox collect = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.favorite);
		collect.performClick();
		started(screen, LoginActivity.class);
		login("1001");
		collect.performClick();
		// Type "2" marks an activity favourite; 8001 is the first row's id.
		waitFor(() -> faved("1001", "2", "8001"));
		assertEquals(1, new ActivityHuoDongDBuser(context).listByUserId(8001).size());
		collect.performClick();
		waitFor(() -> !faved("1001", "2", "8001"));
		assertEquals(0, new ActivityHuoDongDBuser(context).listByUserId(8001).size());

		// Clicking the second row opens its detail with id 8002.
		list.performItemClick(null, 1, 1);
		assertEquals("8002", started(screen, SignDetailFromRecommendActivity.class).getStringExtra("id"));
	}

	@Test
	public void anActivityShowsAndCanBeJoinedOnce() throws Exception {
		SignDetailFromRecommendActivity detail = Robolectric.buildActivity(SignDetailFromRecommendActivity.class,
				new Intent().putExtra("id", "8001")).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.tv_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("敦煌故事听友见面会报名", title.getText().toString());
		assertEquals("报名中", ((TextView) detail.findViewById(R.id.tv_schedule)).getText().toString());
		detail.findViewById(R.id.tv_sign).performClick();
		started(detail, LoginActivity.class);
		login("1001");
		detail.findViewById(R.id.tv_sign).performClick();
		waitFor(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one join is recorded for 8001.
		assertEquals(1, server.where("activejoins", "activeID", "8001").size());
		detail.findViewById(R.id.tv_sign).performClick();
		// The repeat click is refused with a toast; the join count is not checked again here.
		waitFor(() -> "已经参与过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRecommendedCommunityOpensByItsId() throws Exception {
		CommunityFromRecommendActivity entry = Robolectric.buildActivity(CommunityFromRecommendActivity.class,
				new Intent().putExtra("id", "31")).setup().get();
		// Looks up community 31, passes it on in "commlist" to CommunityActivity, and finishes
		// itself.
		Intent intent = started(entry, CommunityActivity.class);
		CommunityListBean community = (CommunityListBean) intent.getSerializableExtra("commlist");
		assertEquals("敦煌文化社区", community.getName());
		assertEquals("新闻综合广播", community.getChannelDes());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aHostShowsHisColumnsWhichCanBeFollowedAndOpened() throws Exception {
		login("1001");
		FamousDetailFromRecommendActivity screen = Robolectric.buildActivity(FamousDetailFromRecommendActivity.class,
				new Intent().putExtra("id", "3001")).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.tv_name);
		final ListView list = (ListView) screen.findViewById(R.id.lv_lanmu);
		waitFor(() -> name.getText().length() > 0 && count(list) == 2);
		assertEquals("晓月", name.getText().toString());
		// The host's columns come in this order.
		assertTrue(rows(list).indexOf("丝路访谈社区") < rows(list).indexOf("敦煌文化社区"));

		// Row 1 is community 31; following it must update both the server and the local table.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_follow).performClick();
		waitFor(() -> faved("1001", "1", "31") && new SheQuDBuser(context).listByUserId(31).size() == 1);
		list.performItemClick(null, 1, 1);
		Intent intent = started(screen, DemandDetailActivity.class);
		// Opening that row passes a FindListBean with node id 582.
		assertEquals("582", ((FindListBean) intent.getSerializableExtra("findbean")).getNodeID());
	}
}
