package cx.sexy.dancer.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for Robolectric 4.18.1's ShadowWallpaperManager, which cannot be loaded on SDK 35 (its methods name
 * android.app.wallpaper.WallpaperDescription, an SDK 36 class, so WallpaperManager's class init throws
 * NoClassDefFoundError). Records the bitmap set per FLAG_SYSTEM / FLAG_LOCK like the device would show it, for
 * every context's WallpaperManager; clearing removes them.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {
    /**
     * Static, so a bitmap set through any context's WallpaperManager is seen by every test reader;
     * the Resetter clears it between tests.
     */
    private static final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // One slot per which value: a combined FLAG_SYSTEM | FLAG_LOCK is kept under its own key,
        // not under both flags.
        bitmaps.put(which, bitmap);
        return 1;
    }

    @Implementation
    protected void clearWallpaper() {
        bitmaps.clear();
    }

    /**
     * Null when nothing was set for that exact flag value.
     */
    public static Bitmap getBitmap(int which) {
        return bitmaps.get(which);
    }

    @Resetter
    public static void reset() {
        bitmaps.clear();
    }
}
