package cx.sexy.dancer.wallpaper.desktop;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.desktop.DesktopWallpaperService;

import cx.sexy.dancer.wallpaper.MyApplication;

import org.rajawali3d.view.TextureView;

/**
 * Foreground service of the desktop video: it shows DesktopWallpaperService full screen in an
 * overlay window that lets touches through, and obeys the refresh broadcast's "playerControl"
 * values 1 (show and resume), 2 (pause and hide) and 10-100 (overlay alpha in percent). The
 * renderer handles 3, 4 and 5 itself, calls startForeground once its clip's size is known, and
 * again on 1 and 2 to swap the notification's play and pause.
 */
public class DesktopService extends Service {

    private DesktopWallpaperService renderer;
    private TextureView overlay;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    /**
     * Registered as not exported, so only this app's broadcasts arrive. Commands other than 1, 2
     * and 10-100 are ignored here.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"playerControl".equals(intent.getStringExtra("action"))) {
                return;
            }
            // A missing "int" extra reads as 0 and does nothing.
            int command = intent.getIntExtra("int", 0);
            if (command == 1) {
                overlay.setVisibility(View.VISIBLE);
                renderer.onResume();
            } else if (command == 2) {
                renderer.onPause();
                overlay.setVisibility(View.INVISIBLE);
            } else if (command >= 10 && command <= 100) {
                setOverlayAlpha(command);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        renderer = new DesktopWallpaperService(this);
        // The renderer is registered app-wide and cleared again in onDestroy.
        MyApplication.setCallback(renderer);
        overlay = new TextureView(this);
        overlay.setSurfaceRenderer(renderer);
        windowManager = getSystemService(WindowManager.class);
        // A full-screen overlay that takes neither touches nor focus, so input reaches the apps
        // beneath it.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The window's alpha, not the view's: the system lets touches pass only through overlays
        // that are translucent enough.
        params.alpha = MyApplication.storage.getInt("alphaValue", 55) / 100f;
        IntentFilter filter = new IntentFilter("cx.sexy.dancer.wallpaper_refresh");
        ContextCompat.registerReceiver(this, refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Without overlay permission, addView throws and the service stops. The overlay then has
        // no parent, which setOverlayAlpha and onDestroy check.
        try {
            windowManager.addView(overlay, params);
        } catch (RuntimeException noOverlayPermission) {
            stopSelf();
        }
    }

    private void setOverlayAlpha(int percent) {
        // Percent to window alpha: 55 gives 0.55, and the range 10-100 gives 0.10-1.00.
        params.alpha = percent / 100f;
        if (overlay.getParent() != null) {
            windowManager.updateViewLayout(overlay, params);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: if the system kills the service it recreates it, running onCreate again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(refreshReceiver);
        // The overlay is removed only if addView succeeded.
        if (overlay.getParent() != null) {
            windowManager.removeViewImmediate(overlay);
        }
        MyApplication.setCallback(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
