package cx.sexy.dancer.wallpaper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.databinding.LayoutWallpaperSettingBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import wallpaper.VideoWallpaperEngine;

import cx.sexy.dancer.wallpaper.MyApplication;

/**
 * Wallpaper settings screen. SHOWN is true only between onStart and onStop.
 */
public class WallpaperActivity extends Activity {
    public static boolean SHOWN;

    private void onSetHomeClick(View view){
        AppUtils.openMainActivity(WallpaperActivity.this);
    }

    /**
     * Clearing the wallpaper runs off the main thread. Going home is called from that same worker
     * thread.
     */
    private void onDownloadClick(View view){
        new Thread(){
            @Override
            public void run() {
                AppUtils.clearWallpaper(WallpaperActivity.this);
                AppUtils.goToHome(WallpaperActivity.this);
            }
        }.start();
    }

    private void onLockScreenClick(View view){
        AppUtils.goToHome(WallpaperActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutWallpaperSettingBinding binding = LayoutWallpaperSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.back.setOnClickListener(this::onSetHomeClick);
        binding.delete.setOnClickListener(this::onDownloadClick);
        binding.done.setOnClickListener(this::onLockScreenClick);
        binding.pic.setOnClickListener(WallpaperActivity::onPreviewClick);
        AnalyticsEvents.logEvent("wallpaperW");
    }

    @Override
    public void onStart() {
        SHOWN = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        SHOWN = false;
        super.onStop();
    }

    /**
     * Does nothing when no video wallpaper engine is registered.
     */
    private static void  onPreviewClick(View view){
        VideoWallpaperEngine videoWallpaperEngine = MyApplication.wallpaperManager;
        if (videoWallpaperEngine!=null){
            videoWallpaperEngine.showPicture(null,1);
        }
    }

}
