package com.rentelix.jwzt.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.*;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MineProbe {
	void waitFor(java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 200; i++) { shadowOf(Looper.getMainLooper()).idle(); if (c.getAsBoolean()) return; Thread.sleep(25); }
		fail("timeout " + ShadowToast.getTextOfLatestToast());
	}
	FMApplication app() { return (FMApplication) RuntimeEnvironment.getApplication(); }
	void loginAs(String id) throws Exception {
		ContentServer s = ContentServer.ensureStarted();
		LoginResultBean b = JSON.parseObject(s.first("users", "userID", id).toJSONString(), LoginResultBean.class);
		app().setLoginResultBean(b); app().setLoginFlag(true);
	}

	@Test
	public void messages() throws Exception {
		loginAs("1001");
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		View mine = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0").getView();
		ListView lv = (ListView) mine.findViewById(R.id.lv_programlist);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		m.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View sys = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1").getView();
		ListView lv2 = (ListView) sys.findViewById(R.id.lv_programlist);
		waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 4);
	}

	@Test
	public void edits() throws Exception {
		loginAs("1002");
		ContentServer s = ContentServer.ensureStarted();
		UserNameModifyActivity n = Robolectric.buildActivity(UserNameModifyActivity.class).setup().get();
		((EditText) n.findViewById(R.id.et_input)).setText("probe名");
		n.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> "probe名".equals(s.first("users", "userID", "1002").getString("username")));
		AgeModifyActivity a = Robolectric.buildActivity(AgeModifyActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_input)).setText("44");
		a.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> "44".equals(s.first("users", "userID", "1002").getString("age")));
		PhoneModifyActivity p = Robolectric.buildActivity(PhoneModifyActivity.class, new Intent().putExtra("resultbean", app().getLoginResultBean())).setup().get();
		((EditText) p.findViewById(R.id.et_input)).setText("13912345670");
		p.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> s.first("users", "userID", "1002").getString("updateTime") != null);
	}

	@Test
	public void feedback() throws Exception {
		ContentServer s = ContentServer.ensureStarted();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.et_content)).setText("probe反馈");
		f.findViewById(R.id.tv_edit).performClick();
		waitFor(f::isFinishing);
		assertNotNull(s.first("feedbacks", "content", "probe反馈"));
	}
}
