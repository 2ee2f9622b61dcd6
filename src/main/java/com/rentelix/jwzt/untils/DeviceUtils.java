/*
 * Returns a per-install identifier cached in the "device_uuid" preferences file under the key
 * "uuid".
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

	/**
	 * 本机的设备 UUID：首次由 ANDROID_ID 生成（取不到时随机生成），存进偏好设置，以后一直不变
	 */
	public static String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId != null && androidId.length() > 0) {
				// nameUUIDFromBytes makes a name-based UUID, so the same ANDROID_ID always maps to
				// the same value, even after the preferences are cleared.
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			} else {
				uuid = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the value is stored before the method returns.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
