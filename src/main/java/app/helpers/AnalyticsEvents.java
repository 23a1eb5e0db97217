/*
 * Thin wrappers that fill an event Bundle and send it through the shared MyApplication.analytics
 * logger.
 */
package app.helpers;

import android.os.Bundle;

import cx.sexy.dancer.wallpaper.MyApplication;

public class AnalyticsEvents
{

	public static void logEvent(String eventName) {
		// No parameters are attached: the bundle argument is null.
		MyApplication.analytics.logEvent(eventName, null);
	}

	public static void logEventWithValue(String eventName, int value) {
		Bundle bundle = new Bundle();
		// Here item_id carries the device ID, not an item ID.
		bundle.putString("item_id", MyApplication.deviceId);
		bundle.putInt("value", value);
		MyApplication.analytics.logEvent(eventName, bundle);
	}

	public static void logViewItem(String id, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("item_id", id);
		bundle.putString("content_type", type);
		MyApplication.analytics.logEvent("view_item", bundle);
	}

	/**
	 * 用户USER
	 *
	 * @param deviceId 设备ID
	 */
	public static void logUserEvent(String deviceId) {
		Bundle bundle = new Bundle();
		bundle.putString("item_id", deviceId);
		MyApplication.analytics.logEvent("user", bundle);
	}
}
