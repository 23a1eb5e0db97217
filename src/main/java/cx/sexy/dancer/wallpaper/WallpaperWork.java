/*
 * Runs as a background job that sets a random, already-downloaded picture from the shared list in
 * MyApplication as the device wallpaper. The file is looked up in the wallpaper storage folder
 * under a name built from AppUtils.md5 of the picture id plus ".jpg".
 */
package cx.sexy.dancer.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;

import cx.sexy.dancer.wallpaper.models.Pictures;

public class WallpaperWork extends Worker {
    private final Context context;

    public WallpaperWork(Context appContext, WorkerParameters params) {
        super(appContext, params);
        context = appContext;
    }

    /**
     * Returns null when the shared list is null or empty.
     */
    private Pictures randomPicture() {
        if (MyApplication.pictures == null || MyApplication.pictures.isEmpty()) return null;
        return MyApplication.pictures.get(AppUtils.randomInt(MyApplication.pictures.size()));
    }

    /**
     * Reports failure, which WorkManager does not retry, in any of these cases: a video wallpaper
     * engine is set, there are no pictures, the file is missing or can't be decoded, or setting
     * the wallpaper fails. The bitmap is recycled on both exits after decoding.
     */
    @Override
    public ListenableWorker.Result doWork() {
        if (MyApplication.wallpaperEngine != null) return ListenableWorker.Result.failure();
        String fileName;
        Pictures random = randomPicture();
        if (random != null) {
            fileName = AppUtils.md5(random.id) +".jpg";
        } else {
            return ListenableWorker.Result.failure();
        }
        String storageLoc = ImageUtils.getStorageDir(context, "wallpaper");
        String localPath = storageLoc + "/" + fileName;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap == null) return ListenableWorker.Result.failure();
        if (!AppUtils.setWallpaper(context,bitmap,false)) {
            bitmap.recycle();
            return ListenableWorker.Result.failure();
        }
        bitmap.recycle();
        AnalyticsEvents.logEvent("wallpaperWork");
        return ListenableWorker.Result.success();
    }
}
