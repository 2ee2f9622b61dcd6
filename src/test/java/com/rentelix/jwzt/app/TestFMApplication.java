package com.rentelix.jwzt.app;

import com.rentelix.jwzt.dbuntils.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * The app as the tests run it (robolectric.properties): Robolectric gives each test a new app and
 * closes the last test's database, so the database helper that the app keeps for its process is
 * dropped before the app starts.
 */
public class TestFMApplication extends FMApplication {

	@Override
	public void onCreate() {
		try {
			Field f = DatabaseHelper.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}
}
