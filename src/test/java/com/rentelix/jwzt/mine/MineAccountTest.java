/*
 * Drives the 我的 account screens end to end under Robolectric, with a ContentServer answering
 * requests: each test builds activities, types into fields, clicks, and follows the intents they
 * start by building the next activity from that intent. Replies come from other threads, so
 * waitFor advances the main looper's clock in small steps and polls a condition. The checks are
 * toasts, FMApplication's login flag and login bean, and records read back from the server. The
 * static helpers here are imported by MineListsTest, so a change to them affects both classes.
 */
package com.rentelix.jwzt.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.AgeModifyActivity;
import com.rentelix.jwzt.activity.ForgetPwdActivity;
import com.rentelix.jwzt.activity.ForgetRepwdActivity;
import com.rentelix.jwzt.activity.JiTingMainActivity;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.PhoneModifyActivity;
import com.rentelix.jwzt.activity.PrivateSettingActivity;
import com.rentelix.jwzt.activity.RegisterActivity;
import com.rentelix.jwzt.activity.RegisterPwdActivity;
import com.rentelix.jwzt.activity.UserNameModifyActivity;
import com.rentelix.jwzt.activity.XiuGaiRepwdActivity;
import com.rentelix.jwzt.activity.XiugaiPwdActivity;
import com.rentelix.jwzt.app.FMApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** 我的: sign-in, registration, passwords and the profile, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

	/**
	 * Static because the static helper codeSentTo reads it; it holds whatever ensureStarted
	 * returned for the current test.
	 */
	static ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Assigned before every test so that codeSentTo and the tests' server lookups read the
		// instance ensureStarted returned.
		server = ContentServer.ensureStarted();
	}

	// ---- steps the host takes (shared with MineListsTest) ----

	/** Runs the main looper (and its clock) until cond holds; network answers come on other threads. */
	static void waitFor(BooleanSupplier cond) {
		// The deadline is wall-clock time, 15 000 ms from entry, because replies come on real
		// background threads that the looper's simulated clock does not drive.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			// Advancing the shadow looper by 50 ms also runs any delayed main-thread messages that
			// fall due in that window, not only those already queued.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Checked after idling, so a callback delivered during this pass is seen at once.
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				// A short real sleep gives the network threads time to post their results before
				// the next idle pass.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// Wraps the interrupt as unchecked so that callers and lambdas need not declare
				// it.
				throw new RuntimeException(e);
			}
		}
		// Reaching here means the condition never held within 15 s; the latest toast text is
		// included to show what the app last reported.
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	static boolean toasted(String text) {
		// Only the latest toast counts. When no toast has been shown its text is null and this
		// returns false rather than throwing, so waitFor can poll it from the start.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The screen that {@code from} started (it must be {@code cls}), started as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call for
		// the same launch sees the next launch or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible, so the returned
		// screen has its views inflated and ready for findViewById.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for {@code from} to start {@code cls}, then starts it. */
	static <T extends Activity> T waitNext(Activity from, Class<T> cls) {
		// A one-element array lets the lambda keep the intent it dequeued, since a lambda captures
		// only effectively final locals and each poll removes what it reads.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/**
	 * setText goes straight into the field without key events; any TextWatchers on the field still
	 * fire.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle runs only what is already queued on the main looper, so a click's immediate effects
		// (toasts, started intents) are visible to the caller, while network results still need
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Page i of a screen's ViewPager (its FragmentPagerAdapter tags the fragments so). */
	static View page(android.support.v4.app.FragmentActivity a, int i) {
		// The tag is built the way FragmentPagerAdapter names the fragments it adds, from the
		// pager's view id and the page index. If the page was never created, the lookup returns
		// null and getView throws NullPointerException.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i).getView();
	}

	static FMApplication app() {
		return (FMApplication) RuntimeEnvironment.getApplication();
	}

	/** The main screen on its 我的 tab. */
	static JiTingMainActivity openMine() {
		JiTingMainActivity main = Robolectric.buildActivity(JiTingMainActivity.class).setup().get();
		// The idle after the radio button click lets the queued work of the tab switch finish
		// before callers look up views on the 我的 tab.
		main.findViewById(R.id.rb_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Signs in on the login screen; returns it. */
	static LoginActivity login(String phone, String password) {
		// loginCode 2 is the same value rowsAndCellsOpenTheirScreens expects when 我的 opens the
		// login screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("loginCode", 2))
				.setup().get();
		type(login, R.id.et_phone_num, phone);
		type(login, R.id.et_pwd, password);
		// This only sends the sign-in; callers wait on the login flag or a toast because the reply
		// arrives on another thread.
		click(login, R.id.tv_login);
		return login;
	}

	static String codeSentTo(String phone) {
		// Takes the first smscodes record on the server for this number. Returns null when no code
		// has been sent, so callers read it only after the send toast.
		JSONObject sent = server.first("smscodes", "phoneNum", phone);
		return sent == null ? null : sent.getString("code");
	}

	/** A finished screen's result handed back to its opener. */
	static void returnResult(Activity opener, Activity finished) {
		// Requires the finished screen to have called finish, so its result code and data are
		// settled.
		assertTrue(finished.isFinishing());
		// Dequeues the opener's pending startActivityForResult record, whose intent receiveResult
		// matches against the request; calling it twice for one launch would pick up the next
		// request or none.
		Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
		// Delivers the finished screen's code and data to the opener's onActivityResult, as the
		// system does on return.
		shadowOf(opener).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	// ---- jobs ----

	@Test
	public void registerWithCodeThenLogIn() {
		// Full sign-up path: 我的, login, register with an SMS code read back from the server, then
		// the password screen, which signs the new user in and opens the profile.
		JiTingMainActivity main = openMine();
		click(main, R.id.tv_login);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_edit);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.et_phone_num, "13700000001");
		click(register, R.id.tv_send);
		// The server holds the code only once the send request has been answered, so reading it
		// before this toast could return null.
		waitFor(() -> toasted("验证码发送成功"));
		type(register, R.id.et_code, codeSentTo("13700000001"));
		click(register, R.id.tv_register);
		// waitNext is used because the password screen opens only after the server accepts the
		// code.
		RegisterPwdActivity pwd = waitNext(register, RegisterPwdActivity.class);
		type(pwd, R.id.et_input, "abc&123");
		type(pwd, R.id.et_reinput, "abc&123");
		click(pwd, R.id.tv_register);
		waitFor(() -> app().isLoginFlag());
		// The new account's username is the phone with its middle four digits masked: 13700000001
		// becomes 137****0001.
		assertEquals("137****0001", app().getLoginResultBean().getUsername());
		assertEquals(PrivateSettingActivity.class.getName(),
				shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
		// the new user signs in with the password chosen
		app().setLoginFlag(false);
		// Clears the session so the second sign-in is judged on its own; otherwise the next
		// waitFor would return at once on the flag left by registration.
		app().setLoginResultBean(null);
		LoginActivity again = login("13700000001", "abc&123");
		waitFor(() -> app().isLoginFlag());
		// The bean's userID must match the server's record for the number just registered.
		assertEquals(server.first("users", "phoneNum", "13700000001").getString("userID"),
				app().getLoginResultBean().getUserID());
		// A successful sign-in finishes the login screen.
		assertTrue(again.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = login("13800138000", "wrong1");
		// A refused sign-in leaves the flag false and keeps the login screen open.
		waitFor(() -> toasted("用户名或密码错误"));
		assertFalse(app().isLoginFlag());
		assertFalse(login.isFinishing());
	}

	@Test
	public void headerShowsTheLoggedInUser() {
		JiTingMainActivity main = openMine();
		// Before sign-in the guest block is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user_unlogin).getVisibility());
		login("13800138000", "123456");
		// The already open main screen updates its header when sign-in completes, so the test
		// waits on the name text rather than the flag.
		waitFor(() -> "听友小王".equals(text(main.getWindow().getDecorView(), R.id.name)));
		assertEquals("新兵", text(main.getWindow().getDecorView(), R.id.rank));
		assertEquals("250", text(main.getWindow().getDecorView(), R.id.tv_credits));
		// The guest block is hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_user_unlogin).getVisibility());
	}

	@Test
	public void nicknameNullShowsMaskedPhone() {
		// This account has no nickname, so the header falls back to the masked phone: 13912345678
		// shows as 139****5678.
		login("13912345678", "654321");
		waitFor(() -> app().isLoginFlag());
		JiTingMainActivity main = openMine();
		assertEquals("139****5678", text(main.getWindow().getDecorView(), R.id.name));
		assertEquals("大将", text(main.getWindow().getDecorView(), R.id.rank));
	}

	@Test
	public void profileEditsReachTheServerAndComeBack() throws Exception {
		login("13500000004", "222222");
		waitFor(() -> app().isLoginFlag());
		JiTingMainActivity main = openMine();
		click(main, R.id.rl_user);
		PrivateSettingActivity profile = next(main, PrivateSettingActivity.class);
		// The waits below read fields from this same object, so they see each change only if the
		// server writes into this record.
		JSONObject user = server.first("users", "userID", "1004");
		// nickname
		click(profile, R.id.rl_username);
		UserNameModifyActivity name = next(profile, UserNameModifyActivity.class);
		type(name, R.id.et_input, "月光");
		click(name, R.id.tv_edit);
		// Both must hold: the edit screen has finished and the server record has the new name.
		// Either one can be true before the other.
		waitFor(() -> name.isFinishing() && "月光".equals(user.getString("username")));
		// Passing the result back is what lets the profile's onActivityResult show the new name in
		// tv_username.
		returnResult(profile, name);
		assertEquals("月光", text(profile.getWindow().getDecorView(), R.id.tv_username));
		// age
		click(profile, R.id.rl_age);
		AgeModifyActivity age = next(profile, AgeModifyActivity.class);
		type(age, R.id.et_input, "30");
		click(age, R.id.tv_edit);
		waitFor(() -> age.isFinishing() && "30".equals(user.getString("age")));
		returnResult(profile, age);
		assertEquals("30", text(profile.getWindow().getDecorView(), R.id.tv_age));
		// phone: the save goes out and the screen comes back
		user.remove("updateTime");
		click(profile, R.id.rl_phone);
		PhoneModifyActivity phone = next(profile, PhoneModifyActivity.class);
		type(phone, R.id.et_input, "13500000044");
		click(phone, R.id.tv_edit);
		waitFor(() -> user.getString("updateTime") != null);
		returnResult(profile, phone);
		// avatar from the album
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Written so the returned Uri points to a readable, non-empty file.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		click(profile, R.id.rl_head);
		// The avatar row opens a popup window, reached through the application shadow's latest
		// popup, and its album option is clicked there.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_from_album)
				.performClick();
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The album option asks for a picture with ACTION_GET_CONTENT and expects a result.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> toasted("头像修改成功"));
		// After upload, the app's login bean holds the same photo value the server stored.
		assertEquals(user.getString("photo"), app().getLoginResultBean().getPhoto());
		// log out
		click(profile, R.id.tv_unlogin);
		assertFalse(app().isLoginFlag());
		assertNull(app().getLoginResultBean());
		assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("isUnLogin", false));
	}

	@Test
	public void platformLoginThenBindAPhone() {
		// Built with no loginCode extra, unlike the login helper.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_qq);
		// After the QQ button, the bind-phone block becomes visible, and by then the login bean
		// already holds the platform user's name.
		waitFor(() -> login.findViewById(R.id.ll_bind).getVisibility() == View.VISIBLE);
		assertEquals("QQ用户", app().getLoginResultBean().getUsername());
		type(login, R.id.et_bind_phone, "13700000002");
		click(login, R.id.tv_bind_send);
		waitFor(() -> toasted("验证码发送成功"));
		type(login, R.id.et_bind_code, codeSentTo("13700000002"));
		click(login, R.id.tv_bind);
		// Binding finishes the login screen. The phone is then checked both in the app's bean and
		// in the server record found by the bean's userID.
		waitFor(login::isFinishing);
		assertEquals("13700000002", app().getLoginResultBean().getPhoneNum());
		assertEquals("13700000002",
				server.first("users", "userID", app().getLoginResultBean().getUserID()).getString("phoneNum"));
	}

	@Test
	public void passwordResetLetsTheNewPasswordLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_phone_num, "13500000003");
		// on a phone that has not granted the phone-state permission
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		click(forget, R.id.tv_send);
		waitFor(() -> toasted("验证码发送成功"));
		type(forget, R.id.et_code, codeSentTo("13500000003"));
		click(forget, R.id.tv_modify);
		ForgetRepwdActivity repwd = waitNext(forget, ForgetRepwdActivity.class);
		type(repwd, R.id.et_input, "newpass1");
		type(repwd, R.id.et_reinput, "newpass1");
		click(repwd, R.id.tv_modify);
		waitFor(() -> toasted("修改成功！"));
		// After the reset, the screen opens LoginActivity; next asserts that and builds it.
		next(repwd, LoginActivity.class);
		login("13500000003", "newpass1");
		waitFor(() -> app().isLoginFlag());
		// 1003 is the userID the server holds for this number, which proves the new password
		// signed in the same account.
		assertEquals("1003", app().getLoginResultBean().getUserID());
	}

	@Test
	public void passwordChangeFromTheProfile() {
		login("13800138000", "123456");
		waitFor(() -> app().isLoginFlag());
		// The profile screen is built directly after sign-in, not reached through 我的.
		PrivateSettingActivity profile = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
		click(profile, R.id.rl_pwd);
		XiugaiPwdActivity change = next(profile, XiugaiPwdActivity.class);
		type(change, R.id.et_phone_num, "13800138000");
		click(change, R.id.tv_send);
		waitFor(() -> toasted("验证码发送成功"));
		type(change, R.id.et_code, codeSentTo("13800138000"));
		click(change, R.id.tv_modify);
		XiuGaiRepwdActivity repwd = waitNext(change, XiuGaiRepwdActivity.class);
		// The new password is the same one this account signed in with above.
		type(repwd, R.id.et_input, "123456");
		type(repwd, R.id.et_reinput, "123456");
		click(repwd, R.id.tv_modify);
		waitFor(() -> toasted("修改成功！"));
		next(repwd, LoginActivity.class);
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() {
		// Each refusal below is checked right after the click without waiting, so it happens
		// before any request; only the never-sent-code case reaches the server.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone_num, "13700000009");
		click(register, R.id.tv_register);
		assertTrue(toasted("验证码不能为空！"));
		type(register, R.id.et_code, "123456");
		((CheckBox) register.findViewById(R.id.cb_read)).setChecked(false);
		click(register, R.id.tv_register);
		assertTrue(toasted("您还没有同意服务条款！"));
		// Seven digits are rejected as a phone number when a code is requested.
		type(register, R.id.et_phone_num, "1370000");
		click(register, R.id.tv_send);
		assertTrue(toasted("请输入正确的手机号码！"));
		// a code that was never sent
		((CheckBox) register.findViewById(R.id.cb_read)).setChecked(true);
		type(register, R.id.et_phone_num, "13700000009");
		click(register, R.id.tv_register);
		waitFor(() -> toasted("验证失败，验证码不正确"));
		assertFalse(register.isFinishing());
		// An empty password is refused before any request, and the screen stays open.
		LoginActivity login = login("13800138000", "");
		assertTrue(toasted("密码不能为空！"));
		assertFalse(login.isFinishing());
	}
}
