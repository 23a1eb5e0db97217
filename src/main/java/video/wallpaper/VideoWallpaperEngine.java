/*
 * Renders a muted video and the live camera feed as two textured planes in an orthographic
 * Rajawali scene, scaling each to the viewport and to the camera's current rotation. The
 * constructor builds the MediaPlayer, a CameraHelper with an orientation listener, and a color
 * picker. initScene then creates the planes, attaches the video texture, which loads the stored or
 * bundled video URL, and starts the camera. Each frame pulls new images into both
 * StreamingTextures, and a rotation change seen on a camera frame re-picks preview sizes and
 * rescales both planes. Touches pick, drag and pinch-scale the video plane; failures in setup or
 * in loading a source kill the process.
 */
package video.wallpaper;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.helpers.SceneHelper;

import org.rajawali3d.materials.textures.StreamingTexture;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;

import org.rajawali3d.scene.Scene;

import java.io.File;

import org.rajawali3d.util.ObjectColorPicker;

public class VideoWallpaperEngine extends org.rajawali3d.renderer.Renderer {

    private int viewWidth;
    private int viewHeight;
    private double screenAspect;
    /**
     * Playback errors counted since the last successful prepare.
     */
    private int errorCount;

    private boolean paused = false;
    private org.rajawali3d.Object3D videoPlane;
    private StreamingTexture videoTexture;
    private MediaPlayer mediaPlayer;
    private double videoAspect;
    /**
     * True from a successful setVideoSource until the first size report after it, so only that
     * report sets videoAspect.
     */
    private boolean sizePending = true;
    /**
     * Frames left before a hidden video plane is shown again.
     */
    private int frameCountdown;
    private boolean videoPrepared;

    private CameraHelper camera;
    private org.rajawali3d.Object3D cameraPlane;
    private StreamingTexture cameraTexture;
    /**
     * Starts at -1, so the first camera frame with a known orientation triggers the rotation work.
     */
    private int cameraRotation = -1;
    private double cameraAspect;

    private ObjectColorPicker touchController;
    private org.rajawali3d.Object3D panTarget;
    private boolean panEnabled = true;
    private ScaleGestureDetector scaleDetector;
    private boolean touchLocked;
    private boolean scaleLocked;
    private String videoUrl;

    /* scaling helper */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Rejects a step that would take the X scale outside 0.6 to 4.0, yet still returns true,
         * so the detector restarts its factor from this event and the rejected step is dropped
         * rather than accumulated. Example: X scale 3.9 with factor 1.05 gives 4.095, and the
         * plane stays as it is. Y is multiplied by the same factor, so the ratio of the two scales
         * holds.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            float newX = (float) videoPlane.getScaleX() * factor;
            if (newX > 4.0f || newX < 0.6f) {
                return true;
            }
            double newY = (float) videoPlane.getScaleY() * factor;
            videoPlane.setScale(newX, newY, 1.0);
            return true;
        }
    }

    /* misc helpers */

    private void exitProcess() {
        // Player and camera are handed back before the process kills itself.
        releasePlayer();
        camera.closeCamera();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void forwardTouchDown(float x, float y) {
        if (touchController == null) {
            return;
        }
        // The return value is ignored; a hit arrives through the listener set in the constructor,
        // which stores it in panTarget.
        touchController.getObjectAt(x, y);
    }

    /**
     * Example: a first report of 1920x1080 sets videoAspect to 1.78 and rescales the plane; later
     * reports for the same source are ignored.
     */
    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            if (sizePending) {
                sizePending = false;
                videoAspect = (double) width / height;
                updateVideoScale();
            }
        }
    };

    /**
     * Playback starts as soon as the player is ready. videoPrepared gates the pause, resume and
     * reset calls made elsewhere.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            player.start();
            videoPrepared = true;
            errorCount = 0;
        }
    };

    private final MediaPlayer.OnErrorListener errorListener =
            (player, what, extra) -> VideoWallpaperEngine.this.onPlaybackError(player, what, extra);

    /**
     * Looping is off, so restarting comes from this listener calling start on the finished player.
     */
    private final MediaPlayer.OnCompletionListener completionListener = MediaPlayer::start;

    /**
     * Any existing player is released first; volume 0 on both channels mutes the video.
     */
    private void createPlayer() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    // Rebuilds the player once more than eight errors have been counted.
    private boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        // Example: errors one to eight only raise the count; the ninth resets it to 0 and rebuilds
        // the player through restartVideo.
        if (errorCount < 8) {
            errorCount++;
            return false;
        }
        errorCount = 0;
        restartVideo();
        return false;
    }

    /**
     * Runs for camera frames through the StreamingTexture made in startCamera; the work happens
     * only when the helper's snapped orientation differs from the last one seen.
     */
    private void onCameraFrame(SurfaceTexture texture) {
        int rotation = camera.getOrientation();
        if (rotation != cameraRotation) {
            cameraRotation = rotation;
            applyCameraRotation(rotation);
            updateCameraOrientation(rotation);
        }
    }

    private void handlePan(float x, float y) {
        if (panTarget == null || !panEnabled) {
            return;
        }
        // Touches in the top 18%, the bottom 25% or the right 15% of the view are ignored.
        if (y > viewHeight * 0.75f || y < viewHeight * 0.18f) {
            return;
        }
        if (x > viewWidth * 0.85f) {
            return;
        }

        // Maps the touch to a position centred on 0 with Y pointing up. Example: on a 1080x1920
        // view, (270, 480) gives normX 0.25 and normY 0.25, so X becomes -0.25 and Y becomes 0.25.
        double normX = (double) x / viewWidth;
        double normY = (double) y / viewHeight;
        panTarget.setX(normX - 0.5);
        panTarget.setY(0.5 - normY);
    }

    /* lifecycle helpers */

    private void releasePlayer() {
        // videoPrepared is cleared with the player, so pause and resume skip it until the next
        // prepare.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            videoPrepared = false;
        }
    }

    /**
     * openCamera runs before the texture is built so getCamera returns the new camera. A failed
     * first preview reopens the same camera through resetCameraTexture, and cameraAspect is read
     * only after a size has been configured.
     */
    private void startCamera() {
        camera.openCamera();
        cameraTexture = new StreamingTexture("camera", camera.getCamera(), this::onCameraFrame);
        try {
            cameraPlane.getMaterial().addTexture(cameraTexture);
        } catch (org.rajawali3d.materials.textures.ATexture.TextureException ex) {
            exitProcess();
            return;
        }
        if (!camera.startPreview()) {
            resetCameraTexture(false);
        }
        cameraAspect = camera.getAspectRatio();
        updateCameraScale();
        cameraPlane.setVisible(true);
    }

    private void applyCameraRotation(int rotation) {
        // The camera plane always gets a fixed 90-degree turn, while the video plane is turned by
        // the negated orientation, so 270 becomes -270.
        cameraPlane.setRotation(org.rajawali3d.math.vector.Vector3.Axis.Z, 90.0);
        videoPlane.setRotation(org.rajawali3d.math.vector.Vector3.Axis.Z, rotation * -1);
    }

    /**
     * With no player, no texture is attached, but setVideoSource still runs with the current
     * videoUrl.
     */
    private void attachVideoTexture() {
        if (mediaPlayer != null) {
            videoTexture = new StreamingTexture("uTransV", mediaPlayer);
            try {
                videoPlane.getMaterial().addTexture(videoTexture);
            } catch (Exception ex) {
                exitProcess();
                return;
            }
        }
        setVideoSource(videoUrl);
    }

    /* scaling / layout helpers */

    private void updateCameraScale() {
        int rotation = camera.getOrientation();
        double[] scale;
        // At 90 or 270 degrees the camera aspect is inverted before scaling, since the picture is
        // a quarter turn off the screen.
        if (rotation == 90 || rotation == 270) {
            scale = SceneHelper.computeScaleFactors(1.0 / cameraAspect, screenAspect, false);
        } else {
            scale = SceneHelper.computeScaleFactors(cameraAspect, screenAspect, false);
        }
        cameraPlane.setScale(scale[0], scale[1], 1.0);
    }

    private void updateVideoScale() {
        double aspect = videoAspect;
        // Unrotated, both axes get an extra factor of 1/screenAspect + 0.5; on a 1080x1920
        // viewport that is 1/0.5625 + 0.5, about 2.28. At 90 or 270 the aspect is inverted and the
        // factor is 1.
        double adjust = 1.0f / (float) screenAspect + 0.5f;
        if (camera != null) {
            int rotation = camera.getOrientation();
            if (rotation == 90 || rotation == 270) {
                aspect = 1.0 / videoAspect;
                adjust = 1.0;
            }
        }
        double[] scale = SceneHelper.computeScaleFactors(aspect, screenAspect, true);
        videoPlane.setScale(scale[0] * adjust, scale[1] * adjust, 1.0);
        // A URL containing "_top_" moves the plane to (1 - scaleY)/2, any other to (scaleY - 1)/2;
        // with scaleY 2.0 that is -0.5 versus 0.5.
        if (videoUrl.contains("_top_")) {
            videoPlane.setY((1.0 - videoPlane.getScaleY()) / 2.0);
        } else {
            videoPlane.setY((videoPlane.getScaleY() - 1.0) / 2.0);
        }
        // onRender shows the plane again on the 19th frame after this, when the countdown drops
        // from 2 to 1.
        if (!videoPlane.isVisible()) {
            frameCountdown = 20;
        }
    }

    private void clearPanTarget() {
        panTarget = null;
    }

    private void restartVideo() {
        if (videoPlane == null) {
            return;
        }
        // The old texture is removed before createPlayer releases its player; attachVideoTexture
        // then adds a fresh texture for the new player.
        videoPlane.getMaterial().removeTexture(videoTexture);
        createPlayer();
        attachVideoTexture();
    }

    @Override
    public void onRender(long frameTime, double delta) {
        // While paused, no texture is updated and nothing is drawn.
        if (paused) {
            return;
        }
        if (frameCountdown > 0) {
            frameCountdown--;
            if (frameCountdown == 1) {
                videoPlane.setVisible(true);
            }
        }
        // Failures in either texture update or in the scene render are dropped, so one failing
        // step does not stop later frames.
        if (cameraTexture != null) {
            try {
                cameraTexture.update();
            } catch (Exception ignored) {
            }
        }
        if (videoTexture != null) {
            try {
                videoTexture.update();
            } catch (Exception ignored) {
            }
        }
        try {
            super.onRender(frameTime, delta);
        } catch (Exception ignored) {
        }
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surface) {
        super.onRenderSurfaceDestroyed(surface);
        // Losing the render surface ends the whole process once the base class has handled it.
        exitProcess();
    }

    public void onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so extra-finger down and up events match none
        // of the cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                forwardTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                clearPanTarget();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move picks again before panning, so panTarget can change while the finger
                // moves.
                forwardTouchDown(event.getX(), event.getY());
                handlePan(event.getX(), event.getY());
                break;
        }
        // The pinch detector is fed only while panning is enabled and neither touch nor scale is
        // locked.
        if (!panEnabled || scaleLocked || touchLocked) {
            return;
        }
        scaleDetector.onTouchEvent(event);
    }

    @Override
    public void onOffsetsChanged(float offsetX, float offsetY, float offsetStepX, float offsetStepY,
            int pixelOffsetX, int pixelOffsetY) {
    }

    /**
     * A null URL ends the process. The player is reset only when it already holds a prepared
     * source, and videoUrl and sizePending change only after prepare succeeds.
     */
    public void setVideoSource(String url) {
        if (url == null) {
            exitProcess();
            return;
        }
        videoPlane.setVisible(false);
        try {
            if (videoPrepared) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(mContext, Uri.parse(url));
            mediaPlayer.prepare();
            sizePending = true;
            videoUrl = url;
        } catch (Exception ex) {
            // For a path whose file is under 1024 bytes, the file is deleted before the exit; for
            // a URL that is not a file path, File.length is 0 and delete returns false, which is
            // what gets logged.
            File file = new File(url);
            if (file.length() < 1024) {
                Log.e("SEXY-DANCER-DDD", "delete file:" + file.delete());
            }
            exitProcess();
        }
    }

    /**
     * Player, camera helper, picker and pinch detector are built here, before initScene needs
     * them.
     */
    public VideoWallpaperEngine(Context context) {
        super(context);
        setFrameRate(30);
        createPlayer();
        camera = new CameraHelper(context, true);
        touchController = new ObjectColorPicker(this);
        touchController.setOnObjectPickedListener(new org.rajawali3d.util.OnObjectPickedListener() {
            @Override
            public void onObjectPicked(org.rajawali3d.Object3D target) {
                panTarget = target;
            }

            @Override
            public void onNoObjectPicked() {
            }
        });
        scaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        // The bundled raw sample is used when the stored "videoFrontUrl" key is absent.
        String fallback = "android.resource://" + mContext.getPackageName() + "/" + R.raw.sample;
        videoUrl = MyApplication.storage.getString("videoFrontUrl", fallback);
    }

    // Locking turns panning off and drops the current pan target.
    public void setPanLocked(boolean locked) {
        if (locked) {
            panTarget = null;
            panEnabled = false;
        } else {
            panEnabled = true;
        }
    }

    /**
     * Pausing touches the player only once it is prepared. On resume, if the camera preview fails
     * to start, the same camera is reopened through resetCameraTexture.
     */
    public void setPlaybackPaused(boolean pause, boolean includeCamera) {
        if (pause) {
            if (mediaPlayer != null && videoPrepared) {
                mediaPlayer.pause();
            }
            if (includeCamera) {
                camera.stopPreview();
            }
            return;
        }
        if (mediaPlayer != null && videoPrepared) {
            mediaPlayer.start();
        }
        if (includeCamera && !camera.startPreview()) {
            resetCameraTexture(false);
        }
    }

    public void setScaleLocked(boolean locked) {
        scaleLocked = locked;
    }

    @Override
    public void onPause() {
        super.onPause();
        // paused makes onRender skip every frame until onResume.
        paused = true;
        setPlaybackPaused(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        setPlaybackPaused(false, true);
    }

    public void setTouchLocked(boolean locked) {
        touchLocked = locked;
    }

    /**
     * Does nothing until startCamera has made the texture. Reopens the camera, flipping its facing
     * if asked, binds its preview to the existing SurfaceTexture, restarts the preview and turns
     * the planes again; an IOException while binding ends the process.
     */
    public void resetCameraTexture(boolean switchFacing) {
        if (cameraTexture == null) {
            return;
        }
        camera.reopenCamera(switchFacing);
        try {
            camera.getCamera().setPreviewTexture(cameraTexture.getSurfaceTexture());
        } catch (java.io.IOException ex) {
            exitProcess();
            return;
        }
        camera.startPreview();
        applyCameraRotation(camera.getOrientation());
    }

    @Override
    protected void initScene() {
        // The orthographic camera replaces the default one, so the planes are drawn without
        // perspective.
        org.rajawali3d.cameras.OrthographicCamera viewport = new org.rajawali3d.cameras.OrthographicCamera();
        Scene scene = getCurrentScene();
        scene.setBackgroundColor(0);
        scene.replaceAndSwitchCamera(getCurrentCamera(), viewport);
        viewWidth = getViewportWidth();
        viewHeight = getViewportHeight();
        // Example: a 1080x1920 viewport gives 0.5625, the value every scale computation uses.
        screenAspect = (double) viewWidth / (double) viewHeight;

        // videoPlane must exist before attachVideoTexture, whose setVideoSource hides it, and
        // cameraPlane before startCamera adds its texture.
        videoPlane = SceneHelper.addLabel(scene, "videoPlane", false);
        touchController.registerObject(videoPlane);
        attachVideoTexture();

        cameraPlane = SceneHelper.addLabel(scene, "cameraPlane", false);
        startCamera();
    }

    /**
     * At 90 or 270 degrees the preview size is picked by screen fit, otherwise by ratio. The
     * aspect is read after the restart, and both planes are then rescaled.
     */
    private void updateCameraOrientation(int rotation) {
        if (rotation == 90 || rotation == 270) {
            camera.restartPreviewByScreen();
        } else {
            camera.restartPreviewByRatio();
        }
        cameraAspect = camera.getAspectRatio();
        updateVideoScale();
        updateCameraScale();
    }
}
