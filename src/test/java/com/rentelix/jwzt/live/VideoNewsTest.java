/*
 * Opens ShowNewsVideoActivity with the nodeid, newsid and bean extras a news list gives a video
 * item, then checks in one pass that the title loads, the video reaches a player, related news
 * fills, the article is written to history, the favourite toggles in and out of the database, and
 * comment and share start the expected intents. The steps share one screen and run in order, so
 * the second favourite click removes the record the first one wrote.
 */
package com.rentelix.jwzt.live;

import static com.rentelix.jwzt.live.LiveScreens.count;
import static com.rentelix.jwzt.live.LiveScreens.lastPlayed;
import static com.rentelix.jwzt.live.LiveScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.PingLunActivity;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.dbuntils.ShouCangLishiBuser;
import com.rentelix.jwzt.untils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.ContentServer;

/** A video article, opened as the news lists open a newsAttr "1" item: shown, played, related news, history, favourite, comment, share. */
@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {

	/**
	 * The prefix of the file addresses the server hands out.
	 */
	private static final String F = "http://www.media-portal.example:88/files/";
	private Application app;

	@Before
	public void setUp() throws Exception {
		ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// Records the data sources given to media players so that lastPlayed can check the video's
		// address.
		LiveScreens.recordPlayers();
	}

	@Test
	public void aVideoArticleShowsPlaysAndIsKept() throws Exception {
		RecommendBean bean = new RecommendBean();
		bean.setId("5003");
		bean.setName("要闻第3条");
		// The bean's newsType is 2, and the screen is opened with it as a list would open this
		// item.
		bean.setNewsType("2");
		Intent i = new Intent(app, ShowNewsVideoActivity.class);
		i.putExtra("nodeid", "580");
		i.putExtra("newsid", "5003");
		i.putExtra("bean", bean);
		final ShowNewsVideoActivity v = Robolectric.buildActivity(ShowNewsVideoActivity.class, i).setup().get();
		// The title is filled in from the server's answer for news 5003, so waiting for it means
		// the article has loaded.
		waitFor(() -> v.findViewById(R.id.tv_name) != null
				&& "要闻第3条".equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString()));
		// The video address from the server is played with ?BVUUID=a- and the device UUID
		// appended.
		assertTrue(lastPlayed(F + "video_news.wav?newsId=5003" + "?BVUUID=a-" + DeviceUtils.getDeviceUUID(app)));
		final ListView related = (ListView) v.findViewById(R.id.lv_comment);
		// The related-news list loads 10 items for this article.
		waitFor(() -> count(related) == 10);
		// each related item shows the section of its news type: 要闻第2条 is a gallery, 要闻第3条 a video
		assertEquals("要闻第2条", ((MainJsonBean) related.getAdapter().getItem(1)).getName());
		assertEquals(View.VISIBLE, related.getAdapter().getView(1, null, related).findViewById(R.id.ll_2).getVisibility());
		assertEquals(View.VISIBLE, related.getAdapter().getView(2, null, related).findViewById(R.id.ll3_video).getVisibility());
		// Opening the article alone writes one history row for 5003.
		assertEquals(1, new HostoryBeanBuser(app).getFrom("5003").size());
		View collect = v.findViewById(R.id.img_collect);
		collect.performClick();
		assertEquals(1, new ShouCangLishiBuser(app).getFrom("5003").size());
		// Saving swaps the button's background to collectvalue; the next click must delete the
		// favourite again, leaving 0 rows.
		assertEquals(R.drawable.collectvalue, shadowOf(collect.getBackground()).getCreatedFromResId());
		collect.performClick();
		assertEquals(0, new ShouCangLishiBuser(app).getFrom("5003").size());
		// 评论（主界面从服务器读到评论开着）与分享
		Configs.isClose = "0";
		v.findViewById(R.id.tv_comment).performClick();
		Intent comment = shadowOf(v).getNextStartedActivity();
		assertEquals(PingLunActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("5003", comment.getStringExtra("newsid"));
		// The share button opens a chooser around a send intent whose text holds the article's
		// page address with node 580 and news 5003.
		v.findViewById(R.id.rl_shareButton).performClick();
		Intent share = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains("shipinbofang.html?nodeId=580&newsId=5003"));
	}
}
