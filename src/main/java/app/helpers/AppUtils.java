/*
 * Static helpers for clearing and setting the system wallpaper, opening the app's activities, the
 * home screen and the live-wallpaper picker, and checking for running services. They also hash
 * strings, read the version code and manage periodic wallpaper work. clearWallpaper, setWallpaper
 * and the activity launches catch their exceptions, so callers see failure only through
 * setWallpaper's boolean. scheduleWallpaperWork reads its interval from MyApplication.storage and
 * cancels existing work before deciding whether to enqueue new work.
 */
package app.helpers;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.WallpaperWork;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.activity.WallpaperActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;
import cx.sexy.dancer.wallpaper.lwp.WallpaperService;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;


public class AppUtils
{

	public static void clearWallpaper(Context context) {
		WallpaperManager instance = WallpaperManager.getInstance(context);
		try {
			// API 28 and newer use clearWallpaper(); older releases fall back to clear(). Errors
			// are swallowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				instance.clearWallpaper();
			} else {
				instance.clear();
			}
		} catch (Exception e) {
		}
	}

	public static int randomInt(int i) {
		// nextInt throws for a bound of 0 or less, so such inputs return 0; randomInt(5) yields 0
		// to 4.
		if (i < 1) {
			return 0;
		}
		return new Random().nextInt(i);
	}

	public static int randomColor() {
		Random random = new Random();
		// Each channel is 0 to 255 and Color.rgb sets alpha to 255, so the colour is always
		// opaque.
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	public static Drawable randomColorDrawable() {
		return new ColorDrawable(randomColor());
	}

	public static void goToHome(Context context) {
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			// NEW_TASK lets this start from a non-Activity context such as a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.HOME");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean isServiceRunning(Context context, String serviceClassName) {
		List<ActivityManager.RunningServiceInfo> runningServices =
				((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningServices(50);
		if (runningServices != null && !runningServices.isEmpty()) {
			for (ActivityManager.RunningServiceInfo running : runningServices) {
				if (
						running.service.getClassName().equals(context.getPackageName() + "." + serviceClassName)
				) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 求md5
	 */
	public static String md5(String str) {
		// Null or empty input is returned unchanged rather than hashed.
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		StringBuilder md = new StringBuilder();
		try {
			MessageDigest instance = MessageDigest.getInstance("md5");
			instance.update(str.getBytes());
			byte[] digest = instance.digest();
			for (byte b : digest) {
				// Masking with 0xFF turns the signed byte into 0 to 255; for example, -1 becomes
				// "ff" and 10 becomes "a", padded to "0a". The 16-byte digest therefore gives 32
				// hex characters.
				String hexString = Integer.toHexString(b & 0xFF);
				if (hexString.length() == 1) {
					hexString = "0" + hexString;
				}
				md.append(hexString);
			}
		} catch (Exception exc) {
			// On failure the method returns whatever was built before the exception, which is
			// empty if the digest could not be created.
			exc.printStackTrace();
		}
		return md.toString();
	}


	public static void openMainActivity(Context context) {
		try {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	public static void openWallpaperActivity(Context context, boolean newTask) {
		try {
			Intent intent = new Intent(context, WallpaperActivity.class);
			// Without this flag the context must be an Activity for startActivity to succeed.
			if (newTask) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	public static void openLiveWallpaperPicker(Context context, boolean clearWallpaper) {
		if (clearWallpaper) {
			clearWallpaper(context);
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			// Preselects this app's WallpaperService in the system picker.
			intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
			                new ComponentName(context, WallpaperService.class));
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}



	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo packageInfo;
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	public static boolean setWallpaper(Context context, Bitmap bitmap, boolean includeLockscreen) {
		WallpaperManager instance = WallpaperManager.getInstance(context);
		// The rect covers the whole bitmap, so no cropping is requested.
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// true lets the backup be restored.
				instance.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_SYSTEM);
				// The lock screen is set in a second call; if that call throws, the system
				// wallpaper has already changed but false is returned.
				if (includeLockscreen) {
					instance.setBitmap(bitmap, rect, true, WallpaperManager.FLAG_LOCK);
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			try {
				// Before Android N there is no lock-screen flag, so includeLockscreen has no
				// effect.
				instance.setBitmap(bitmap);
				return true;
			} catch (Exception e2) {
				return false;
			}
		}
	}



	public static void startDesktopService(Context context) {
		Intent intent = new Intent(context, DesktopService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O, a service started this way must call startForeground soon after
			// starting.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}


	public static void scheduleWallpaperWork(Context context) {
		// Interval in minutes, default 1. WorkManager raises periodic intervals below 15 minutes
		// to 15, so the default runs every 15 minutes.
		int interval = MyApplication.storage.getInt("auto_wallpaper_interval", 1);
		// Cancelling first keeps requests from piling up on reschedule; an interval of 0 or less
		// only stops the work.
		cancelWallpaperWork(context);
		if (interval > 0) {
			// The work runs only while neither the battery nor the storage is low.
			Constraints constraints = new Constraints.Builder().setRequiresBatteryNotLow(true).setRequiresStorageNotLow(true).build();
			WorkRequest build = new PeriodicWorkRequest.Builder(
					WallpaperWork.class, interval, TimeUnit.MINUTES).addTag("wallpaperWork")
			                                                 .setConstraints(constraints)
			                                                 .setInitialDelay(1L, TimeUnit.MINUTES)
			                                                 .build();
			WorkManager.getInstance(context).enqueue(build);
		}
	}

	public static void cancelWallpaperWork(Context context) {
		// This cancels every WorkManager request of the app, not only those tagged
		// "wallpaperWork".
		WorkManager.getInstance(context).cancelAllWork();

	}
}
