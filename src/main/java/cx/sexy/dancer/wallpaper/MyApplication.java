/*
 * Sets up process-wide state when the app process starts and keeps it in static fields that
 * screens and workers read and write. onCreate first stores the context, storage, analytics,
 * screen metrics and the download library setup, and in a process whose name differs from the
 * package name it stops there. In the main process it then creates the user and status objects,
 * derives a device id, tags analytics with it and configures Firestore. The engine and callback
 * fields start null and have setters, and the three lists start empty until other code fills them.
 */
package cx.sexy.dancer.wallpaper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.helpers.AppUtils;
import app.video.VideoWallpaperEngine;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import app.desktop.DesktopWallpaperService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import prefs.LocalStorage;

import com.liulishuo.filedownloader.FileDownloader;

import com.google.firebase.FirebaseApp;

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

public class MyApplication extends Application {
    public static DisplayMetrics displayMetrics;
    public static int contentWidth, versionCode, adsSeen, adSlotOffset;

    public static Context appContext;
    /**
     * Assigned at the start of onCreate, so getInstance returns null only before the Application
     * object is created.
     */
    private static MyApplication instance;
    public static WeakReference<FirebaseFirestore> firestoreRef;
    public static VideoWallpaperEngine wallpaperEngine;

    public static DesktopWallpaperService callback;
    public static User user;
    public static Status status;
    public static LocalStorage storage;
    public static FirebaseAnalytics analytics;

    public static String deviceId ;
    /**
     * All three start false; MainActivity sets initialized the first time it sets up navigation.
     */
    public static boolean initialized,wallpaperPickerOpened,liveWallpaperActive;
    public static List<String> videoFiles = new ArrayList<>();
    public static List<Video> videos = new ArrayList<>();
    public static List<Pictures> pictures = new ArrayList<>();

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * Scans the running app processes for the given pid and returns its name, or null when the
     * system gives no list or no entry matches.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo i : l) {
            if (i.pid == pid){
                return (i.processName);
            }
        }
        return null;
    }

    public static void setCallback(DesktopWallpaperService callback) {
        MyApplication.callback = callback;
    }
    public static void setWallpaperEngine(VideoWallpaperEngine wallpaperEngine) {
        MyApplication.wallpaperEngine = wallpaperEngine;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        appContext = getApplicationContext();
        storage = new LocalStorage(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // Example: a 1080 px wide screen at density 3.0 gives contentWidth = 1080 - 180 = 900.
        displayMetrics = getResources().getDisplayMetrics();
        //noinspection SuspiciousNameCombination
        contentWidth = displayMetrics.widthPixels - (int) (60 * displayMetrics.density);
        // Runs before the process check below, so every process of the app gets the downloader,
        // with five network threads and 15-second connect and read timeouts.
        FileDownloader.setupOnApplicationOnCreate(this).maxNetworkThreadCount(5).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000))).commit();

        String packageName = getProcessName(android.os.Process.myPid());

        // A null name is treated as the main process, so setup continues when the lookup fails.
        if (packageName != null && !getPackageName().equals(packageName)){
            return;
        }
        MyApplication.user = new User();
        MyApplication.status = new Status();
        versionCode = AppUtils.getVersionCode(this);
        String s = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A 16-character ID is cut into overlapping slices and joined into groups of 8, 4, 4, 4
        // and 12 characters, the layout of a UUID string; any other value, including null, gets a
        // fresh random UUID on every process start.
        if (s != null && s.length() == 16) {
            deviceId = s.substring(3, 11) + "-" + s.substring(10, 14) + "-" + s.substring(0, 4) + "-" + s.substring(4, 8) + "-" + s.substring(4,16);
        } else {
            deviceId = UUID.randomUUID().toString();
        }
        MyApplication.analytics.setUserId(MyApplication.deviceId);
        FirebaseApp.initializeApp(appContext);
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // -1 is the unlimited cache size, and persistence keeps Firestore's local cache on disk
        // between launches.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setCacheSizeBytes(-1L)
                .setPersistenceEnabled(true)
                .build();
        firestore.setFirestoreSettings(settings);
        // Only a weak reference is stored, so readers of firestoreRef must allow get() to return null.
        MyApplication.firestoreRef = new WeakReference<>(firestore);

    }
}
