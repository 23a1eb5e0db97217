/*
 * A Rajawali renderer for a live wallpaper that layers a still picture, a blurred copy of it
 * behind, two shadow planes and a muted video fed from a MediaPlayer through a StreamingTexture.
 * initScene builds the planes, restores the last picture and starts the stored clip; the player
 * listeners then lay the video out, loop it and fall back to the bundled clip on errors. onRender
 * pulls video frames and counts frames to rotate picture and video, while touch gestures step
 * through the lists in MyApplication. Touches, pausing and teardown stay inert until
 * setIdle(false) clears the idle flag, which starts out true.
 */
package app.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import app.helpers.ImageUtils;
import app.helpers.SceneHelper;

import app.helpers.AppUtils;
import app.helpers.WallpaperBroadcaster;

import org.rajawali3d.cameras.OrthographicCamera;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.activity.WallpaperActivity;
import cx.sexy.dancer.wallpaper.models.Pictures;

import gestures.GestureTracker;

import org.rajawali3d.Object3D;

import org.rajawali3d.renderer.Renderer;

import org.rajawali3d.scene.Scene;

import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.materials.textures.Texture;

import java.io.File;

public class VideoWallpaperEngine extends Renderer {
    private MediaPlayer mediaPlayer;
    private StreamingTexture videoTexture;
    private Texture imageTexture, backTexture;
    private Object3D imagePlane, videoPlane, backPlane;
    /**
     * idle starts true, so touches, pausing and surface teardown are ignored until setIdle(false);
     * topVideo selects top or bottom alignment in updateVideoLayout.
     */
    private boolean prepared, paused, idle = true, topVideo;
    private int videoIndex, pictureIndex;
    /**
     * changeInterval stays 0, disabling automatic rotation, until setIdle(false) sets it;
     * errorCount counts player errors toward the fallback in errorListener.
     */
    private int frameCounter, changeInterval, errorCount;
    /**
     * statusBarOffset is the status bar height as a fraction of viewport height, e.g. 72 px on a
     * 1920 px viewport gives 0.0375.
     */
    private double videoAspect, screenAspect, statusBarOffset;
    private String videoUrl, defaultVideoUrl, imagePath;
    private GestureTracker touchHandler;
    private Bitmap backgroundBitmap;

    public VideoWallpaperEngine(Context context) {
        super(context);
        MyApplication.liveWallpaperActive = true;
        // The broadcast is sent only when a callback is registered on MyApplication.
        if (MyApplication.callback != null) {
            WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
        }
    }

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Both sides are cast so 1280x720 yields 1.777… rather than integer 1.
            videoAspect = (double) width / (double) height;
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Setting prepared enables setPaused; updateVideoLayout re-shows the plane that
            // playVideo hid.
            mp.start();
            prepared = true;
            updateVideoLayout();
        }
    };

    /**
     * Looping is off in initPlayer, so this restart is what repeats the clip.
     */
    private final MediaPlayer.OnCompletionListener completionListener = mp -> mp.start();

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Errors one to five only raise the count and return false, which makes MediaPlayer
            // call the completion listener; the sixth, seeing 5, resets the count and switches to
            // the bundled clip.
            switch (errorCount) {
                default:
                    errorCount++;
                    break;
                case 5:
                    errorCount = 0;
                    playVideo(defaultVideoUrl, false);
                    MyApplication.storage.putString("videoFrontUrl", defaultVideoUrl);
                    // Handled: the completion listener must not start the bundled clip while it
                    // prepares.
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onRender(long deltaTime, double totalTime) {
        super.onRender(deltaTime, totalTime);
        if (paused) return;
        // Frames are pulled only once the plane is visible, that is after onPrepared laid it out;
        // update failures are swallowed so rendering continues.
        if (videoTexture != null && videoPlane.isVisible()) {
            try {
                videoTexture.update();
            } catch (Exception ignored) {
            }
        }
        // The picture changes once per interval, the video halfway through it.
        if (changeInterval > 0) {
            frameCounter++;
            // With the stored value at 1, setIdle gives 5 × 1440 = 7200 frames, so the video
            // switches at frame 3600 and the picture at 7200, then the count restarts.
            if (frameCounter == changeInterval) {
                frameCounter = 0;
                showPicture(null, 0);
            } else if (frameCounter == changeInterval / 2) {
                switchVideo(0);
            }
        }
    }

    public void playVideo(String url, boolean top) {
        topVideo = top;
        videoUrl = url.replace("file:///", "/");
        // Reset before every source: the player may still be preparing the previous clip or be in
        // the error state, where a new source is refused.
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaPlayer.setDataSource(mContext, Uri.parse(videoUrl));
            // The plane stays hidden while the new clip prepares, so no stale frame shows.
            setPlaneVisible(videoPlane, false);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The fallback happens once: if the bundled clip itself fails, recursion stops here.
            if (!videoUrl.equals(defaultVideoUrl)) {
                playVideo(defaultVideoUrl, false);
                MyApplication.storage.putString("videoFrontUrl", defaultVideoUrl);
            }
        }
    }

    public void showPicture(String path, int direction) {
        // A null path picks from MyApplication.pictures: 1 steps back, 2 forward, 0 random,
        // anything else index 0; with 4 pictures at index 0, direction 1 wraps to 3.
        if (path == null) {
            if (MyApplication.pictures == null || MyApplication.pictures.isEmpty()) {
                showDefaultBackground();
                return;
            }
            switch (direction) {
                case 1:
                    if (pictureIndex > 0) {
                        pictureIndex--;
                    } else {
                        pictureIndex = MyApplication.pictures.size() - 1;
                    }
                    break;
                case 0:
                    pictureIndex = AppUtils.randomInt(MyApplication.pictures.size());
                    break;
                case 2:
                    if (pictureIndex < MyApplication.pictures.size() - 1) {
                        pictureIndex++;
                    } else {
                        pictureIndex = 0;
                    }
                    break;
                default:
                    pictureIndex = 0;
            }
            Pictures picture = MyApplication.pictures.get(pictureIndex);
            // Downloaded pictures are found by the md5 of their id in the wallpaper storage dir.
            path = ImageUtils.getStorageDir(mContext, "wallpaper") + "/" + AppUtils.md5(picture.id) + ".jpg";
        }
        // A missing file leaves the current picture, imagePath and stored URL unchanged.
        if (new File(path).exists()) {
            imagePath = path;
            applyFrontBitmap(ImageUtils.decodeFile(path));
            MyApplication.storage.putString("bg_image_url", imagePath);
        }
    }

    private void switchVideo(int direction) {
        // Needs at least two videos; note 1 steps forward and 2 back here, the reverse of
        // showPicture.
        if (MyApplication.videos == null || MyApplication.videos.size() <= 1) {
            return;
        }
        switch (direction) {
            default:
                videoIndex = 0;
                break;
            case 1:
                if (videoIndex < MyApplication.videos.size() - 1) {
                    videoIndex++;
                } else {
                    videoIndex = 0;
                }
                break;
            case 2:
                if (videoIndex > 0) {
                    videoIndex--;
                } else {
                    videoIndex = MyApplication.videos.size() - 1;
                }
                break;
            case 0:
                videoIndex = AppUtils.randomInt(MyApplication.videos.size());
        }
        String path = ImageUtils.getDownloadsDir(mContext, "video") + "/" + MyApplication.videos.get(videoIndex).id;
        // A random pick can land on the clip already playing; then nothing reloads.
        if (!path.equals(videoUrl)) {
            videoUrl = path;
            // A file name containing "_top_" pins the clip to the top.
            playVideo(path, path.contains("_top_"));
        }
    }

    private void showDefaultBackground() {
        // The bundled drawable is decoded once and reused, and decoded again after
        // onRenderSurfaceDestroyed recycles it.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            backgroundBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg);
        }
        if (backgroundBitmap != null) {
            applyFrontBitmap(backgroundBitmap);
        }
        // Clearing the stored URL makes the next initScene start from this default too.
        MyApplication.storage.putString("bg_image_url", null);
    }

    private void handleTouchAction(GestureTracker.Gesture action) {
        int state = touchHandler.getState();
        // videoPlane is null until initScene has run, so gestures before that are dropped.
        if (videoPlane == null) return;
        switch (action.getType()) {
            // Actions 11-14 only apply while the wallpaper activity is started.
            case 11:
                if (WallpaperActivity.isStarted) {
                    showPicture(null, 2);
                }
                break;
            case 12:
                if (WallpaperActivity.isStarted) {
                    showPicture(null, 1);
                }
                break;
            case 13:
                if (WallpaperActivity.isStarted) {
                    switchVideo(2);
                }
                break;
            case 14:
                if (WallpaperActivity.isStarted) {
                    switchVideo(1);
                }
                break;
            // Actions 21-24 apply unconditionally: 21 previous picture, 22 next, 23 previous
            // video, 24 next.
            case 21:
                showPicture(null, 1);
                break;
            case 22:
                showPicture(null, 2);
                break;
            case 23:
                switchVideo(2);
                break;
            case 24:
                switchVideo(1);
                break;
            case 107:
                // Action 107 opens the activity only when the tracker's state, read before the
                // gesture was handled, is 1.
                if (state == 1) {
                    AppUtils.openWallpaperActivity(mContext, true);
                }
                break;
            default:
                break;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // touchHandler is created only by setIdle(false), so this guard also keeps it non-null
        // below.
        if (idle) return;
        // Masking drops the pointer index bits, so any finger's down or up matches these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchHandler.onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchAction(touchHandler.onUp(event));
                touchHandler.reset();
                break;
            case MotionEvent.ACTION_UP:
                handleTouchAction(touchHandler.onUp(event));
                touchHandler.reset();
                break;
        }
    }

    private void applyBlurredBackground(Bitmap sourceBitmap) {
        Bitmap blurredBitmap = ImageUtils.blurBitmap(mContext, sourceBitmap, 25f, 8);
        // With no blurred result the back plane is simply hidden.
        if (blurredBitmap == null) {
            setPlaneVisible(backPlane, false);
            return;
        }
        setPlaneVisible(backPlane, false);
        // The old texture must leave the material first; if removal throws, the method returns
        // with the back plane hidden.
        if (backTexture != null) {
            try {
                backPlane.getMaterial().removeTexture(backTexture);
            } catch (Exception ignored) {
                return;
            }
        }
        backTexture = new Texture("imageTextureBack", blurredBitmap);
        try {
            backPlane.getMaterial().addTexture(backTexture);
        } catch (Exception e) {
            // On failure the reference is dropped so the next call does not try to remove a
            // texture that was never added.
            backTexture = null;
            setPlaneVisible(backPlane, false);
            return;
        }
        setPlaneVisible(backPlane, true);
    }

    private void setPlaneVisible(Object3D mesh, boolean visible) {
        if (mesh != null) {
            mesh.setVisible(visible);
        }
    }

    private void updateVideoLayout() {
        if (videoPlane == null) return;
        // Height is the front plane's height times the clip scale, and width multiplies it by the
        // x/y ratio that computeScaleFactors returns for the video and screen aspects.
        double[] scales = SceneHelper.computeScaleFactors(videoAspect, screenAspect, true);
        double scale = videoUrl.contains("/cache/") ? 0.75f : 0.85f;
        videoPlane.setScale(imagePlane.getScaleY() * scales[0] / scales[1] * scale, imagePlane.getScaleY() * scale, 1.0);
        if (topVideo) {
            // Top case: with height 0.8, y is 0.1 and the top edge lands at 0.5. Bottom case:
            // subtracting the height difference from the front plane's formula makes the video's
            // bottom edge equal the front plane's bottom edge.
            videoPlane.setY((1.0 - videoPlane.getScaleY()) / 2.0);
        } else {
            double originY = (1.0 - videoPlane.getScaleY()) / 2.0 - (statusBarOffset * 1.4);
            videoPlane.setY(originY - (imagePlane.getScaleY() - videoPlane.getScaleY()));
        }
        setPlaneVisible(videoPlane, true);
    }

    private void applyFrontBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            showDefaultBackground();
            return;
        }
        // Bitmaps under 300 px wide are rejected: the file at imagePath is deleted and the default
        // background shown.
        if (bitmap.getWidth() < 300) {
            Log.e("SEXY-DANCER-DDD", "delete:" + new File(imagePath).delete());
            showDefaultBackground();
            return;
        }
        // Hidden during the swap; if removing the old texture throws, the plane stays hidden.
        setPlaneVisible(imagePlane, false);
        if (imageTexture != null) {
            try {
                imagePlane.getMaterial().removeTexture(imageTexture);
            } catch (Exception ignored) {
                return;
            }
        }
        imageTexture = new Texture("imageTexture", bitmap);
        try {
            imagePlane.getMaterial().addTexture(imageTexture);
        } catch (Exception e) {
            showDefaultBackground();
            return;
        }
        setPlaneVisible(imagePlane, true);
        // The same bitmap, blurred, fills the plane behind.
        applyBlurredBackground(bitmap);
    }

    @Override
    protected void initScene() {
        // Setup runs only while no player exists; releasePlayer nulls it, so a later call rebuilds
        // everything.
        if (mediaPlayer != null) return;
        initPlayer();
        defaultVideoUrl = "android.resource://" + mContext.getPackageName() + "/" + R.raw.sample;
        // Resumes the last clip stored by playVideo's and errorListener's fallbacks or by the
        // caller, else the bundled sample.
        videoUrl = MyApplication.storage.getString("videoFrontUrl", defaultVideoUrl);
        OrthographicCamera orthoCamera = new OrthographicCamera();
        Scene scene = getCurrentScene();
        scene.setBackgroundColor(-15970470);
        scene.replaceAndSwitchCamera(getCurrentCamera(), orthoCamera);
        setFrameRate(24);
        int screenWidth = getViewportWidth();
        double screenHeight = getViewportHeight();
        screenAspect = (double) screenWidth / (double) screenHeight;
        Resources resources = mContext.getResources();
        int heightResId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (heightResId > 0) {
            statusBarOffset = (double) resources.getDimensionPixelSize(heightResId) / screenHeight;
        } else {
            // Without the system dimension a 72 px status bar is assumed.
            statusBarOffset = 72.0 / (double) screenHeight;
        }
        backPlane = SceneHelper.addLabel(scene, "imagePlaneBack", true);
        // Back and front planes use the same fixed aspect, differing only in computeScaleFactors'
        // last flag.
        double[] backScale = SceneHelper.computeScaleFactors(1.7777999639511108, screenAspect, false);
        backPlane.setScale(backScale[0], backScale[1], 1.0);
        Object3D shadowPlaneTop = SceneHelper.addLabel(scene, "shadowTopPlane", true);
        shadowPlaneTop.setScale(1.05f, 0.3f, 1.0);
        shadowPlaneTop.setY(0.605 - statusBarOffset);
        Object3D shadowPlane = SceneHelper.addLabel(scene, "shadowPlane", true);
        Texture shadowTexture = new Texture("shadowTopTexture", R.drawable.shadow);
        try {
            shadowPlaneTop.getMaterial().addTexture(shadowTexture);
            shadowPlane.getMaterial().addTexture(shadowTexture);
        } catch (Exception ignored) {
        }
        shadowPlane.setVisible(true);
        shadowPlaneTop.setVisible(true);
        imagePlane = SceneHelper.addLabel(scene, "imagePlane", true);
        double[] frontScale = SceneHelper.computeScaleFactors(1.7777999639511108, screenAspect, true);
        imagePlane.setScale(0.95f * frontScale[0], 0.95f * frontScale[1], 1.0);
        // Same vertical formula as the bottom-aligned video case, shifted down by 1.4 status bar
        // heights.
        imagePlane.setY((1.0 - imagePlane.getScaleY()) / 2.0 - (statusBarOffset * 1.4));
        // The shadow is 5% wider than the front plane and sits 13.5% of its height lower.
        shadowPlane.setScale(1.05f * imagePlane.getScaleX(), imagePlane.getScaleY(), 1.0);
        shadowPlane.setY(imagePlane.getY() - imagePlane.getScaleY() * 0.135);
        videoPlane = SceneHelper.addLabel(scene, "videoPlane", false);
        // The texture binds the player, so initPlayer must have run first.
        videoTexture = new StreamingTexture("uTransV", mediaPlayer);
        try {
            videoPlane.getMaterial().addTexture(videoTexture);
        } catch (Exception ignored) {
        }
        imagePath = MyApplication.storage.getString("bg_image_url", null);
        if (imagePath == null || !new File(imagePath).exists()) {
            showDefaultBackground();
        } else {
            applyFrontBitmap(ImageUtils.decodeFile(imagePath));
        }
        // Playback starts last because onPrepared lays the video out against imagePlane and
        // videoPlane.
        playVideo(videoUrl, videoUrl.contains("_top_"));
    }

    /**
     * Scroll offsets are ignored; the layout does not move with the launcher.
     */
    public void onOffsetsChanged(float offsetX, float offsetY, float offsetStepX, float offsetStepY, int width, int height) {
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        // Muted; restarts come from completionListener instead of looping.
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        // While idle nothing is released, so the player survives.
        if (idle) return;
        releasePlayer();
        super.onRenderSurfaceDestroyed(surfaceTexture);
        MyApplication.setWallpaperEngine(null);
        AppUtils.scheduleWallpaperWork(mContext);
        MyApplication.liveWallpaperActive = false;
        // Recycled here; showDefaultBackground decodes it again if needed.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
    }

    public void setPaused(boolean value) {
        // Requests before the clip is prepared are ignored; paused also freezes onRender's frame
        // updates and rotation.
        if (idle || mediaPlayer == null || !prepared) return;
        paused = value;
        if (paused) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public void setIdle(boolean value) {
        idle = value;
        if (!idle) {
            MyApplication.setWallpaperEngine(this);
            // At least 5 is used, each unit being 1440 frames; a stored 10 gives 14400.
            changeInterval = Math.max(MyApplication.storage.getInt("auto_change_time", 1), 5) * 1440;
            // Cancels the work that onRenderSurfaceDestroyed scheduled.
            AppUtils.cancelWallpaperWork(mContext);
            touchHandler = new GestureTracker();
        }
    }

    @Override
    public void onPause() {
        setPaused(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        setPaused(false);
        super.onResume();
    }
}
