/*
 * Tests the local database helpers against a real SQLite database: each test creates rows through
 * one wrapper or a raw ORMLite Dao, reads them back and deletes them, then checks what is left.
 * Every wrapper reaches the database through the single DatabaseHelper, which resetHelper closes
 * and discards after each test.
 */
package com.rentelix.jwzt.dbuntils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.bean.RecommendBean;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 本地数据库：各DAO在真实的SQLite库上增、查、删
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbuserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void resetHelper() throws Exception {
		// DatabaseHelper是单例，每个测试换一个新库
		DatabaseHelper.getHelper(context).close();
		// The static field is reached by its name; if it were renamed, the teardown would throw
		// NoSuchFieldException and every test would fail.
		Field f = DatabaseHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		// A null target is allowed because the field is static; the next getHelper call then
		// builds a new helper.
		f.set(null, null);
	}

	private static RecommendBean article(String id, String title) {
		RecommendBean bean = new RecommendBean();
		bean.setId(id);
		bean.setTitle(title);
		return bean;
	}

	@Test
	public void favouriteArticlesAddFindDelete() {
		ShouCangLishiBuser shoucang = new ShouCangLishiBuser(context);
		assertTrue(shoucang.getFrom("101").isEmpty());
		shoucang.add(article("101", "敦煌新闻"));
		shoucang.add(article("102", "旅游资讯"));

		List<RecommendBean> found = shoucang.getFrom("101");
		assertEquals(1, found.size());
		assertEquals("敦煌新闻", found.get(0).getTitle());
		assertEquals(2, shoucang.getListall().size());

		// Deletion is asked for with only the id set, so matching goes by id alone.
		shoucang.detelFrom(article("101", null));
		assertTrue(shoucang.getFrom("101").isEmpty());
		assertEquals("102", shoucang.getListall().get(0).getId());
	}

	@Test
	public void appointmentsListedAndDeletedById() throws Exception {
		// Rows are created through the raw Dao and read through YuYueBuser, which shows both work
		// on the same table.
		Dao<RadioStationProgramBean, ?> dao = DatabaseHelper.getHelper(context)
				.getDao(RadioStationProgramBean.class);
		for (String id : new String[] { "7", "8" }) {
			RadioStationProgramBean program = new RadioStationProgramBean();
			program.setId(id);
			program.setName("节目" + id);
			dao.create(program);
		}
		YuYueBuser yuyue = new YuYueBuser(context);
		List<RadioStationProgramBean> all = yuyue.getListall();
		assertEquals(2, all.size());

		// Deleting the first row leaves "节目8", so the list returns id 7 before id 8.
		yuyue.detel(all.get(0));
		all = yuyue.getListall();
		assertEquals(1, all.size());
		assertEquals("节目8", all.get(0).getName());
	}

	@Test
	public void programmeFavouriteIsTheSelectedRowOnly() {
		LiulanLishiBuser liulan = new LiulanLishiBuser(context);
		FindDetailBean history = new FindDetailBean();
		history.setFileID("55");
		liulan.add(history);
		FindDetailBean favourite = new FindDetailBean();
		favourite.setFileID("55");
		favourite.setSelected(true);
		liulan.add(favourite);

		// Two rows share file id 55, yet getFrom finds one: only the row marked selected counts.
		assertEquals(1, liulan.getFrom("55").size());
		assertEquals(1, liulan.getFromShouCang().size());
		// Removes only the selected row; the unselected history row stays.
		liulan.detelFrom(favourite);
		assertTrue(liulan.getFrom("55").isEmpty());
		// 浏览记录那一行还在
		assertEquals(1, liulan.getListall().size());
	}

	@Test
	public void rawSqlFindsTheBeansColumns() {
		AlarmColorDBuser alarms = new AlarmColorDBuser(context);
		AlarmClockBean alarm = new AlarmClockBean();
		alarm.setID(3);
		alarm.setMinute("5");
		alarm.setStatues(1);
		alarms.add(alarm);
		alarm.setHour(7);
		alarm.setStatues(0);
		// The update is applied after hour and status change, and the re-read row must show 7 and
		// 0.
		alarms.udate(alarm);
		AlarmClockBean stored = alarms.listByUserId(3).get(0);
		assertEquals(7, stored.getHour());
		assertEquals(0, stored.getStatues());

		CreditRuleDBuser rules = new CreditRuleDBuser(context);
		CreditRuleBean rule = new CreditRuleBean();
		rule.setRuleId("1");
		rule.setAction("share");
		rule.setAlreadyDone("0");
		rules.add(rule);
		// Sets the done count to 2, and it is read back as the string "2", looked up by action.
		rules.update(rule, 2);
		assertEquals("2", rules.listByUserId("share").get(0).getAlreadyDone());

		SheQuDBuser shequ = new SheQuDBuser(context);
		CommunityListBean community = new CommunityListBean();
		community.setBBSID("9");
		shequ.add(community);
		// The BBSID was stored as the string "9" but is found by the int 9.
		assertEquals(1, shequ.listByUserId(9).size());
		shequ.detel(community);
		assertTrue(shequ.getListall().isEmpty());
	}

	@Test
	public void upgradeRecreatesTheTables() {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		// Upgrades from version 3 to 4 on the live database; afterwards the table must exist and
		// hold only the one row added next.
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 3, 4);
		AlarmColorDBuser alarms = new AlarmColorDBuser(context);
		alarms.add(new AlarmClockBean());
		assertNotNull(alarms.getListall());
		assertEquals(1, alarms.getListall().size());
	}
}
