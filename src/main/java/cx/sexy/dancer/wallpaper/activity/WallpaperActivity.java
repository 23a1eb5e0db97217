/*
 * Runs the wallpaper settings screen with four controls: back reopens the main screen, delete
 * clears the wallpaper and goes home, done goes home, and the picture control asks the running
 * video engine to show a picture. Opening the screen logs an analytics event.
 */
package cx.sexy.dancer.wallpaper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.databinding.LayoutWallpaperSettingBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.video.VideoWallpaperEngine;

import cx.sexy.dancer.wallpaper.MyApplication;

/**
 * Wallpaper settings screen. isStarted is true only between onStart and onStop.
 */
public class WallpaperActivity extends Activity {
    public static boolean isStarted;

    private void onBackClick(View view){
        AppUtils.openMainActivity(WallpaperActivity.this);
    }

    private void onDeleteClick(View view){
        // Clearing and going home run on a new background thread, so both calls happen off the
        // main thread and the click returns at once.
        new Thread(){
            @Override
            public void run() {
                AppUtils.clearWallpaper(WallpaperActivity.this);
                AppUtils.goToHome(WallpaperActivity.this);
            }
        }.start();
    }

    private void onDoneClick(View view){
        AppUtils.goToHome(WallpaperActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutWallpaperSettingBinding binding = LayoutWallpaperSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.back.setOnClickListener(this::onBackClick);
        binding.delete.setOnClickListener(this::onDeleteClick);
        binding.done.setOnClickListener(this::onDoneClick);
        binding.pic.setOnClickListener(WallpaperActivity::onPictureClick);
        AnalyticsEvents.logEvent("wallpaperW");
    }

    @Override
    public void onStart() {
        isStarted = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isStarted = false;

        super.onStop();
    }

    private static void  onPictureClick(View view){
        // Static because it uses only the shared engine; when no engine is set in MyApplication,
        // the click does nothing.
        VideoWallpaperEngine videoWallpaperEngine = MyApplication.wallpaperEngine;
        if (videoWallpaperEngine!=null){
            videoWallpaperEngine.showPicture(null,1);
        }
    }

}
