package cx.sexy.dancer.wallpaper.lwp;

import android.view.SurfaceHolder;

import app.video.VideoWallpaperEngine;

import org.rajawali3d.wallpaper.Wallpaper;

/**
 * The live video wallpaper: Rajawali's wallpaper engine around app.video.VideoWallpaperEngine. The
 * renderer stays idle (no gestures, no auto change) while the engine is a preview.
 */
public class WallpaperService extends Wallpaper {

    @Override
    public Engine onCreateEngine() {
        VideoWallpaperEngine renderer = new VideoWallpaperEngine(this);
        return new WallpaperEngine(this, renderer) {
            @Override
            public void onCreate(SurfaceHolder surfaceHolder) {
                super.onCreate(surfaceHolder);
                // Set after super.onCreate, once the engine exists. A preview keeps the renderer
                // idle.
                renderer.setIdle(isPreview());
            }
        };
    }
}
