/*
 * Plays a muted MediaPlayer clip on a plane that initScene creates under an orthographic camera,
 * copying frames into a StreamingTexture on every rendered frame. initScene builds the plane and
 * calls startPlayback, which binds a new texture to the player and passes the current URL to
 * playVideo. The MediaPlayer listeners then start the clip, record its aspect, lay out the plane
 * and post the foreground notification. Settings load from MyApplication.storage in the
 * constructor and change later through refreshReceiver, which also handles numbered commands from
 * the notification and the control panel. The listeners, the receiver and onRender share the
 * player, videoTexture and flag fields, and stopVideo and releasePlayer reset them.
 */
package app.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.helpers.ModelJson;
import app.helpers.SceneHelper;
import app.helpers.WallpaperBroadcaster;

import app.main.MainActivity2;

import org.rajawali3d.materials.textures.StreamingTexture;

import androidx.core.content.ContextCompat;

import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;

import org.rajawali3d.renderer.Renderer;

import org.rajawali3d.scene.Scene;

import java.io.File;

import org.rajawali3d.Object3D;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.cameras.OrthographicCamera;

/**
 * Wallpaper engine that plays a muted clip through a StreamingTexture on a scene plane. Settings
 * and commands arrive as broadcasts, and clips can also switch on a timer.
 */
public class DesktopWallpaperService extends Renderer {

    /**
     * The owning service, which posts the foreground notification each time a clip's size arrives
     * or a play/pause command is handled.
     */
    private final DesktopService service;
    private final NotificationHelper notifications;

    /**
     * Null until initScene runs. The layout methods and the receiver return early while it is
     * null.
     */
    private Object3D videoPlane;
    private MediaPlayer player;
    /**
     * Null means no texture is bound to a player. playVideo, nextVideo and previousVideo then
     * route through startPlayback.
     */
    private StreamingTexture videoTexture;

    private XToast controlToast;

    /**
     * Raw slider value. Every caller adds 50 before setXOffset maps it to a position.
     */
    private int xOffset;
    private int zoomLevel;
    /**
     * Counts rendered frames, incremented in onRender up to one past changeIntervalMs, and reset
     * to 0 when a random clip is chosen.
     */
    private int elapsedMs;
    /**
     * Set to 12 when a clip is prepared. onRender reveals the plane when the count reaches 1, that
     * is 11 frames later.
     */
    private int startupFrames;
    /**
     * The stored setting times 1440. Values of 1400 or less turn auto-change off, so a setting of
     * 0 disables it, 1 gives 1440 and the default 30 gives 43200.
     */
    private int changeIntervalMs;
    /**
     * Position in MyApplication.videoFiles for next and previous, seeded from the stored
     * "video_id".
     */
    private int playlistIndex;

    private double videoAspect;
    private double screenAspect;
    /**
     * Two scale factors from SceneHelper for fitting the clip. It stays null until the first size
     * callback calls refreshLayout.
     */
    private double[] transform;

    /**
     * Errors since the last successful prepare. onPrepared clears it.
     */
    private int errorCount;
    private String defaultUrl;
    private String videoUrl;
    /**
     * True from prepareAsync until the first size report for that clip, so only that report lays
     * out the plane.
     */
    private boolean preparing;
    private boolean prepared;

    public DesktopWallpaperService(DesktopService service) {
        super(service);
        this.service = service;
        this.notifications = new NotificationHelper(service);
        loadSettings();
    }

    /**
     * For a 1080x1920 clip the aspect is 0.5625. Clearing preparing makes later size reports for
     * the same clip do nothing.
     */
    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            if (preparing) {
                videoAspect = (double) width / height;
                preparing = false;
                refreshLayout();
                service.startForeground(1, notifications.getNotification(true, videoUrl));
            }
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The plane stays hidden, as set in playVideo, until the 12-frame countdown armed here
            // reaches 1 in onRender.
            mediaPlayer.start();
            errorCount = 0;
            prepared = true;
            startupFrames = 12;
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // The first five errors are only counted. The sixth in a row drops the clip through
            // handleBadVideo and restarts the count.
            if (errorCount < 5) {
                errorCount++;
            } else {
                errorCount = 0;
                handleBadVideo(videoUrl);
            }
            // Returning false means MediaPlayer then invokes the completion listener as well.
            return false;
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = (player) -> onPlaybackCompleted(player);

    /**
     * Looping is off, so every completion comes here. The clip restarts unless auto-change is on
     * and elapsedMs has passed the interval. With a setting of 1, the check passes once elapsedMs
     * reaches 1441.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        if (changeIntervalMs > 1400) {
            if (elapsedMs > changeIntervalMs) {
                elapsedMs = 0;
                playRandomVideo();
            } else {
                player.start();
            }
        } else {
            player.start();
        }
    }

    /**
     * Draws from MyApplication.videos by id, which is a different list from the one that next and
     * previous step through. An empty list or any failure restarts the current clip instead.
     */
    private void playRandomVideo() {
        if (MyApplication.videos == null || MyApplication.videos.isEmpty()) {
            player.start();
            return;
        }
        try {
            int idx = AppUtils.randomInt(MyApplication.videos.size());
            String file = MyApplication.videos.get(idx).id;
            String path = ImageUtils.getDownloadsDir(mContext, "video") + "/" + file;
            playVideo(path);
        } catch (Exception ex) {
            player.start();
        }
    }

    private void handleBadVideo(String uri) {
        stopVideo();
        // Storing the bundled sample means the next start does not retry the failing URL.
        MyApplication.storage.putString("videoFrontUrl", defaultUrl);
        // Bundled resource URIs are never deleted. A file goes only when it is under 1 KB or
        // lies in a cache directory.
        if (!uri.startsWith("android")) {
            File file = new File(uri);
            if (file.length() < 1024 || uri.contains("/cache/")) {
                boolean deleted = file.delete();
                Log.e("SEXY-DANCER-DDD", "delete file:" + deleted + "::" + uri);
            }
        }
    }

    /**
     * The receiver field is already set here, because field initializers run before the
     * constructor body. It is registered as not exported and unregistered in
     * onRenderSurfaceDestroyed. The shared lists are filled only when empty, so another instance's
     * lists are kept.
     */
    private void loadSettings() {
        xOffset = MyApplication.storage.getInt("xValue", 50);
        zoomLevel = MyApplication.storage.getInt("zoomValue", 50);
        playlistIndex = MyApplication.storage.getInt("video_id", 0);
        defaultUrl = "android.resource://" + mContext.getPackageName() + "/" + R.raw.sample;
        videoUrl = MyApplication.storage.getString("videoFrontUrl", defaultUrl);
        changeIntervalMs = MyApplication.storage.getInt("auto_change_time", 30) * 1440;
        IntentFilter filter = new IntentFilter("cx.sexy.dancer.wallpaper_refresh");
        ContextCompat.registerReceiver(mContext, refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (MyApplication.videos.isEmpty()) {
            String json = MyApplication.storage.getString("auto_change_list", null);
            if (json != null) {
                MyApplication.videos = ModelJson.parseVideos(json);
            }
        }
        if (MyApplication.videoFiles.isEmpty()) {
            MyApplication.videoFiles = ImageUtils.listVideoFiles(mContext);
        }
    }

    /**
     * Any earlier player is released first, so at most one exists. Zero volume mutes the clip, and
     * looping off hands each end of clip to onPlaybackCompleted.
     */
    private void createPlayer() {
        releasePlayer();
        player = new MediaPlayer();
        player.setLooping(false);
        player.setVolume(0.0f, 0.0f);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
    }

    private void nextVideo() {
        // videoTexture is null after stopVideo. A command then restarts the current URL instead
        // of stepping the playlist.
        if (videoTexture == null) {
            startPlayback();
            return;
        }
        if (MyApplication.videoFiles == null || MyApplication.videoFiles.isEmpty()) {
            return;
        }
        // The index wraps forward: with 3 files, index 2 goes to 0.
        int size = MyApplication.videoFiles.size();
        if (playlistIndex < size - 1) {
            playlistIndex = playlistIndex + 1;
        } else {
            playlistIndex = 0;
        }
        // Exceptions from the path lookup or from playVideo are swallowed.
        try {
            String file = MyApplication.videoFiles.get(playlistIndex);
            String path = ImageUtils.getDownloadsDir(mContext, "video") + "/" + file;
            playVideo(path);
        } catch (Exception ignore) {
            // ignore
        }
    }

    private void previousVideo() {
        if (videoTexture == null) {
            startPlayback();
            return;
        }
        if (MyApplication.videoFiles == null || MyApplication.videoFiles.isEmpty()) {
            return;
        }
        // The index wraps backward: with 3 files, index 0 goes to 2.
        int size = MyApplication.videoFiles.size();
        if (playlistIndex > 0) {
            playlistIndex = playlistIndex - 1;
        } else {
            playlistIndex = size - 1;
        }
        try {
            String file = MyApplication.videoFiles.get(playlistIndex);
            String path = ImageUtils.getDownloadsDir(mContext, "video") + "/" + file;
            playVideo(path);
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Safe to call repeatedly. The player field is nulled, so callers must create a new player
     * before using it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    /**
     * Closes the control panel if it is open. When the main activity is not in front, a stored
     * alpha above 55 on API levels above R is broadcast back down to 55.
     */
    private void hideControls() {
        if (controlToast != null) {
            controlToast.cancel();
            controlToast = null;
        }
        if (!MainActivity2.isResumed) {
            if (MyApplication.storage.getInt("alphaValue", 55) > 55 && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 55);
            }
        }
    }

    /**
     * Leaves videoTexture null, so any later play or skip request builds a fresh player and
     * texture through startPlayback.
     */
    private void stopVideo() {
        releasePlayer();
        try {
            // A failure while clearing the texture is ignored so that teardown continues.
            videoPlane.getMaterial().removeTexture(videoTexture);
        } catch (Exception ignore) {
            // ignore
        }
        videoTexture = null;
        // Streamed and cache URLs are not kept as the stored front URL once playback stops.
        if (videoUrl.contains("/cache/") || videoUrl.startsWith("http")) {
            MyApplication.storage.putString("videoFrontUrl", defaultUrl);
        }
        // Value 2 is the command that the receiver here maps to the paused notification.
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
    }

    private void startPlayback() {
        if (player == null) {
            createPlayer();
        }
        // A new texture is bound to the current player each time. If it can't be added, the video
        // stops rather than playing without it.
        videoTexture = new StreamingTexture("uTransV", player);
        try {
            videoPlane.getMaterial().addTexture(videoTexture);
        } catch (Exception ex) {
            stopVideo();
            return;
        }
        playVideo(videoUrl);
    }

    private void setXOffset(int balance) {
        if (videoPlane == null) {
            return;
        }
        // Maps 0..200 onto -1..1. The default setting 50 becomes 100, which gives 0, the centre; 0
        // gives -1 and 150 gives 0.5.
        float r = balance < 100 ? (balance / 100.0f - 1) : ((balance - 100) / 100.0f);
        videoPlane.setX(r);
    }

    private void setYOffset(int balance) {
        if (videoPlane == null) {
            return;
        }
        float r = balance < 100 ? (balance / 100.0f - 1) : ((balance - 100) / 100.0f);
        videoPlane.setY(r);
    }

    private void applyZoom(int percent) {
        // Before the first clip's size is known there is no fit to scale; refreshLayout applies
        // the zoom level then.
        if (videoPlane == null || transform == null) {
            return;
        }
        // At 50 percent a local file gets 50/33 + 0.34 ≈ 1.86, while a cached or http clip gets
        // 50/70 + 0.22 ≈ 0.93.
        float factor = (videoUrl.contains("/cache/") || videoUrl.startsWith("http")
                ? (percent / 70.0f) + 0.22f
                : (percent / 33.0f) + 0.34f);
        videoPlane.setScale(transform[0] * factor, transform[1] * factor, 1.0);
        // Shifts by half of scaleY's overshoot past 1. A scaleY of 1.8 gives -0.4 when the URL
        // holds "_top_" and +0.4 otherwise.
        if (videoUrl.contains("_top_")) {
            videoPlane.setY((1.0 - videoPlane.getScaleY()) / 2);
        } else {
            videoPlane.setY((videoPlane.getScaleY() - 1.0) / 2);
        }
    }

    private void refreshLayout() {
        if (videoPlane == null) {
            return;
        }
        // Runs only after a clip has reported its size, so only clips that got this far become the
        // stored front URL.
        MyApplication.storage.putString("videoFrontUrl", videoUrl);
        transform = SceneHelper.computeScaleFactors(videoAspect, screenAspect, true);
        setXOffset(xOffset + 50);
        applyZoom(zoomLevel);
    }

    @Override
    public void onRender(long elapsedTimeMs, double deltaTimeMs) {
        try {
            // If the base update fails, the rest of the frame is skipped, including the clip timer
            // and the texture update.
            super.onRender(elapsedTimeMs, deltaTimeMs);
        } catch (Exception ignore) {
            return;
        }
        // Counts down the frames set in onPrepared and shows the plane at 1.
        if (startupFrames > 0) {
            startupFrames--;
            if (startupFrames == 1) {
                videoPlane.setVisible(true);
            }
        }
        // The counter stops at one past the interval so the completion check can fire. It advances
        // only while auto-change is on and the list exists.
        if (changeIntervalMs > 1400 && MyApplication.videos != null && elapsedMs < changeIntervalMs + 1) {
            elapsedMs++;
        }
        if (videoTexture != null && player != null) {
            try {
                // Copies the player's latest frame into the texture. Failures are dropped for that
                // frame.
                videoTexture.update();
            } catch (Exception ignore) {
                // ignore
            }
        }
    }

    public void playVideo(String url) {
        // A null URL falls back to the bundled sample.
        String uri = (url == null) ? defaultUrl : url;
        // After a bad clip the player is released: start a new one as the videoFrontUrl broadcast does.
        if (videoTexture == null) {
            videoUrl = uri;
            startPlayback();
            return;
        }
        // Hidden until the new clip is prepared and the startup countdown reveals it.
        videoPlane.setVisible(false);
        uri = uri.replace("file:///", "/");
        // Reset before every source: the player may still be preparing the previous clip or be
        // in the error state, where a new source is refused.
        player.reset();
        prepared = false;
        try {
            player.setDataSource(mContext, Uri.parse(uri));
            player.prepareAsync();
            // Set only after prepareAsync succeeds, so the next size report belongs to this clip.
            // videoUrl also changes only on success.
            preparing = true;
            videoUrl = uri;
        } catch (Exception badUri) {
            // A source the player won't accept is handled like a clip that keeps failing.
            handleBadVideo(uri);
        }
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surface) {
        hideControls();
        // Unregistering before stopVideo means this instance does not handle the playerControl 2
        // broadcast that stopVideo sends.
        mContext.unregisterReceiver(refreshReceiver);
        stopVideo();
        super.onRenderSurfaceDestroyed(surface);
    }

    @Override
    public void onOffsetsChanged(float offsetX, float offsetY, float offsetStepX, float offsetStepY,
            int pixelOffsetX, int pixelOffsetY) {
    }

    /**
     * Touches have no effect on the plane.
     */
    @Override
    public void onTouchEvent(android.view.MotionEvent event) {
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts are ignored until initScene has created the plane.
            if (videoPlane == null) {
                return;
            }
            Bundle extras = intent.getExtras();
            String action = extras.getString("action");
            switch (action) {
                case "videoFrontUrl": {
                    String uri = extras.getString("string");
                    // The same URL, ignoring case, does not reload. With no texture, startPlayback
                    // plays the field, so videoUrl is set first.
                    if (uri.equalsIgnoreCase(videoUrl)) {
                        break;
                    } else if (videoTexture == null) {
                        videoUrl = uri;
                        startPlayback();
                    } else {
                        playVideo(uri);
                    }
                    break;
                }
                case "xValue": {
                    xOffset = extras.getInt("int");
                    setXOffset(xOffset + 50);
                    break;
                }
                case "yValue": {
                    // The Y offset is not stored, and the next applyZoom replaces it.
                    setYOffset(extras.getInt("int") + 50);
                    break;
                }
                case "zoomValue": {
                    zoomLevel = extras.getInt("int");
                    applyZoom(zoomLevel);
                    break;
                }
                case "auto_change_time": {
                    // Uses the same scaling as loadSettings. elapsedMs is not reset, so frames
                    // already counted still apply.
                    changeIntervalMs = extras.getInt("int") * 1440;
                    break;
                }
                case "playerControl": {
                    int c = extras.getInt("int");
                    switch (c) {
                        // 5 opens the control panel, 3 calls nextVideo and 4 calls previousVideo;
                        // 1 (play) and 2 (pause) re-post the notification with the other button;
                        // other values are ignored here.
                        case 1:
                        case 2: {
                            service.startForeground(1, notifications.getNotification(c == 1, videoUrl));
                            break;
                        }
                        case 5: {
                            hideControls();
                            // hideControls above ensures only one panel exists at a time. The
                            // panel is built on the application context with a width of the screen
                            // minus 60 density-scaled pixels.
                            controlToast = new XToast<>(MyApplication.getInstance());
                            controlToast.setWidth(MyApplication.displayMetrics.widthPixels - (int) (60.0f * MyApplication.displayMetrics.density))
                                    .setView(R.layout.dialog_setting)
                                    .setYOffset(-240)
                                    .setDraggable()
                                    .setOutsideTouchable(false)
                                    .setOnClickListener(R.id.back, (toast, clicked) -> {
                                        hideControls();
                                    })
                                    .setOnClickListener(R.id.main, (toast, clicked) -> {
                                        AppUtils.openMainActivity(mContext);
                                        hideControls();
                                    })
                                    .setOnClickListener(R.id.exit, (toast, clicked) -> {
                                        hideControls();
                                        notifications.cancelAll();
                                        mContext.stopService(new Intent(mContext, DesktopService.class));
                                    });

                            View view = controlToast.getView();
                            Drawable draw1 = view.findViewById(R.id.setting_title).getBackground();
                            draw1.setAlpha(200);
                            Drawable draw2 = view.findViewById(R.id.setting_desk).getBackground();
                            draw2.setAlpha(80);
                            View v1 = view.findViewById(R.id.setting_message);
                            v1.getBackground().setAlpha(80);
                            v1.setVisibility(View.GONE);
                            // Read once when the panel opens, and the slider listeners all use
                            // this snapshot.
                            int coins = MyApplication.storage.getInt("coins", 0);

                            TextView message = view.findViewById(R.id.ld_message);

                            SeekBar yBar = view.findViewById(R.id.seekBarY);
                            yBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // With 49 coins or fewer on a non-default clip, the bar snaps
                                    // back to 50. That fires the listener once more with 50, which
                                    // snaps again with no change, so nothing further happens.
                                    if (coins <= 49
                                            && !videoUrl.equals(defaultUrl)) {
                                        v1.setVisibility(View.VISIBLE);
                                        message.setText(mContext.getString(R.string.notCoinsTip, "50"));
                                        yBar.setProgress(50);
                                        return;
                                    }
                                    setYOffset(i + 50);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            SeekBar mbar2 = view.findViewById(R.id.seekBarZoom);
                            // Starts at the stored zoom only with more than 99 coins, otherwise at
                            // 50.
                            mbar2.setProgress(coins > 99 ? MyApplication.storage.getInt("zoomValue", 50) : 50);
                            mbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Values of 51 or more are refused on a non-default clip with
                                    // 99 coins or fewer. zoomLevel and the stored value become 50,
                                    // the bar is left at 51, and applyZoom is not called here.
                                    if (coins <= 99
                                            && i >= 51
                                            && !videoUrl.equals(defaultUrl)) {
                                        v1.setVisibility(View.VISIBLE);
                                        message.setText(mContext.getString(R.string.notCoinsTip, "100"));
                                        zoomLevel = 50;
                                        MyApplication.storage.putInt("zoomValue", 50);
                                        mbar2.setProgress(51);
                                        return;
                                    } else {
                                        v1.setVisibility(View.GONE);
                                    }
                                    zoomLevel = i;
                                    MyApplication.storage.putInt("zoomValue", i);
                                    applyZoom(zoomLevel);
                                    // applyZoom has just replaced the Y position. Setting the Y
                                    // bar to 50 fires its listener when the value changes, and
                                    // setYOffset(100) then puts the plane at Y 0.
                                    yBar.setProgress(50);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            SeekBar xbar = view.findViewById(R.id.seekBarX);
                            xbar.setProgress(MyApplication.storage.getInt("xValue", 50));
                            xbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    v1.setVisibility(View.GONE);
                                    MyApplication.storage.putInt("xValue", i);
                                    xOffset = i;
                                    setXOffset(xOffset + 50);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            SeekBar mbar = view.findViewById(R.id.seekBarAlpha);
                            mbar.setProgress(55);
                            mbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Values below 10 are raised to 10. Above 50 on API levels
                                    // above R the tip is shown, but the value is still stored and
                                    // broadcast.
                                    final int v = i < 10 ? 10 : i;
                                    if (v > 50 && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                                        v1.setVisibility(View.VISIBLE);
                                        message.setText(mContext.getString(R.string.alpha_limit));
                                    } else {
                                        v1.setVisibility(View.GONE);
                                    }
                                    MyApplication.storage.putInt("alphaValue", v);
                                    WallpaperBroadcaster.sendRefreshBroadcast("playerControl", v);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            // Sent before the panel appears. The command switch here has no case
                            // for 100.
                            WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 100);
                            controlToast.show();
                            break;
                        }
                        case 3: {
                            nextVideo();
                            break;
                        }
                        case 4: {
                            previousVideo();
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void initScene() {
        // Later calls keep the existing plane and playback instead of building a second one.
        if (videoPlane != null) {
            return;
        }
        // Texture updates and the elapsedMs counter both run once per frame at this rate.
        setFrameRate(24);
        Camera camera = getCurrentCamera();
        OrthographicCamera orthoCamera = new OrthographicCamera();

        Scene scene = getCurrentScene();
        scene.setBackgroundColor(0);
        scene.replaceAndSwitchCamera(camera, orthoCamera);

        // A 1080x2340 viewport gives about 0.46. refreshLayout pairs this with the clip's aspect.
        screenAspect = (double) getViewportWidth() / getViewportHeight();
        videoPlane = SceneHelper.addLabel(scene, "videoPlane", true);
        // Runs after the plane exists because startPlayback adds the texture to the plane's
        // material.
        startPlayback();
    }
}
