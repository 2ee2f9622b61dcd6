package com.rentelix.jwzt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentelix.jwzt.activity.AdverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the app in its host. It starts the server stand-in, launches
 * AdverActivity, starts each screen that a screen starts, lets the main looper run so that network
 * answers arrive, and for each screen prints its class and visible texts and saves a screenshot to
 * target/screens/. The first start shows the guide; the person's part there (swipe to the last page,
 * tap 立即体验) is played; then the app is started twice more, as a returning user: the second start
 * keeps the ad's picture, the third shows the ad screen.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

	private int shot;

	@Test
	public void start() throws Exception {
		ContentServer.ensureStarted();
		System.out.println("== first start");
		follow(Robolectric.buildActivity(AdverActivity.class).setup().get());
		System.out.println("== second start (the main screen keeps the ad's picture)");
		follow(Robolectric.buildActivity(AdverActivity.class).setup().get());
		System.out.println("== third start (the ad screen)");
		follow(Robolectric.buildActivity(AdverActivity.class).setup().get());
	}

	/** Shows each screen in turn, starting the next one that a screen starts. */
	private void follow(Activity activity) throws Exception {
		for (int screens = 0; activity != null && screens < 8; screens++) {
			Intent next = run(activity, 1500);
			show(activity);
			if (next == null) {
				next = run(activity, 12000);
			}
			if (next == null && activity.getClass().getSimpleName().equals("GuideActivity")) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				run(activity, 500);
				show(activity);
				activity.findViewById(R.id.tv_enter).performClick();
				next = run(activity, 1000);
			}
			activity = next == null ? null : Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
	}

	/** Lets the main looper run for up to ms milliseconds of app time; returns the screen started meanwhile. */
	private Intent run(Activity activity, long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				return next;
			}
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + activity.getClass().getName() + ": " + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static void texts(View v, List<String> into) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
