/*
 * Sends an app-wide refresh broadcast carrying an action string and an int type through the
 * application context.
 */
package app.helpers;

import android.content.Intent;

import cx.sexy.dancer.wallpaper.MyApplication;

public class WallpaperBroadcaster
{

	public static void sendRefreshBroadcast(String action, int type) {
		Intent intent = new Intent("cx.sexy.dancer.wallpaper_refresh");
		// Lets receivers in stopped packages get the broadcast too.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("action", action);
		intent.putExtra("int", type);
		MyApplication.appContext.sendBroadcast(intent);
	}
}
