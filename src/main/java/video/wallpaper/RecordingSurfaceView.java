package video.wallpaper;

import android.content.Context;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.rajawali3d.renderer.ISurfaceRenderer;
import org.rajawali3d.view.SurfaceView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The camera screen's render view: takes pictures of the rendered frame and records MPEG-4 clips
 * with a MediaRecorder, into whose input surface each frame is drawn again while recording.
 */
public class RecordingSurfaceView extends SurfaceView {

    /**
     * Receives a picture: width * height RGBA pixels as GL reads them, bottom row first.
     */
    public interface PictureCallback {
        void onPictureTaken(ByteBuffer buffer, int width, int height);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ISurfaceRenderer renderer;
    private PictureCallback callback;
    private volatile MediaRecorder recorder;
    private String recordingPath;
    // GL thread only: the EGL window surface on the recorder's input surface
    private EGLDisplay recordDisplay;
    private EGLSurface recordSurface;

    public RecordingSurfaceView(Context context) {
        super(context);
    }

    public RecordingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSurfaceRenderer(ISurfaceRenderer renderer) throws IllegalStateException {
        // The view draws through this proxy, which records each frame after drawing it for the screen.
        super.setSurfaceRenderer((ISurfaceRenderer) Proxy.newProxyInstance(ISurfaceRenderer.class.getClassLoader(),
                new Class<?>[]{ISurfaceRenderer.class}, (proxy, method, args) -> {
                    try {
                        Object result = method.invoke(renderer, args);
                        // Only onRenderFrame triggers recording, after the screen frame is drawn;
                        // other methods pass through unchanged.
                        if (method.getName().equals("onRenderFrame")) {
                            recordFrame();
                        }
                        return result;
                    } catch (InvocationTargetException e) {
                        // Rethrows the renderer's own exception instead of the reflection wrapper.
                        throw e.getCause();
                    }
                }));
        this.renderer = renderer;
    }

    /**
     * On the GL thread, while recording: draws the frame again into an EGL window surface on the
     * recorder's input surface with the view's own context, then makes the screen current again.
     */
    private void recordFrame() {
        // Read once, so a stopRecording on another thread cannot null it midway through this
        // frame.
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return;
        }
        // The current surface and context are saved so the screen can be made current again
        // afterwards.
        EGLSurface screen = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLContext context = EGL14.eglGetCurrentContext();
        if (recordSurface == null) {
            recordDisplay = EGL14.eglGetCurrentDisplay();
            int[] configId = new int[1];
            // The window surface uses the same config as the current context, so the two can be
            // made current together.
            EGL14.eglQueryContext(recordDisplay, context, EGL14.EGL_CONFIG_ID, configId, 0);
            EGLConfig[] config = new EGLConfig[1];
            EGL14.eglChooseConfig(recordDisplay, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                    config, 0, 1, new int[1], 0);
            // Created on the first frame of each recording and destroyed by stopRecording on this
            // thread.
            recordSurface = EGL14.eglCreateWindowSurface(recordDisplay, config[0], mediaRecorder.getSurface(),
                    new int[]{EGL14.EGL_NONE}, 0);
        }
        EGL14.eglMakeCurrent(recordDisplay, recordSurface, recordSurface, context);
        // Called on the wrapped renderer directly, not through the proxy, so this does not
        // recurse.
        renderer.onRenderFrame(null);
        // Frames get increasing nanosecond timestamps for the encoder.
        EGLExt.eglPresentationTimeANDROID(recordDisplay, recordSurface, System.nanoTime());
        EGL14.eglSwapBuffers(recordDisplay, recordSurface);
        // Without this the view's own swap would not reach the screen.
        EGL14.eglMakeCurrent(recordDisplay, screen, screen, context);
    }

    public void setCallback(PictureCallback callback) {
        this.callback = callback;
    }

    /**
     * On the GL thread, draws a frame the way the view's renderer delegate does and reads its
     * pixels before any swap, then hands them to the callback on the main thread.
     */
    public void takePicture() {
        // The size is read here, on the caller's thread, before the work moves to the GL thread.
        final int width = getWidth();
        final int height = getHeight();
        if (renderer == null || width == 0 || height == 0) {
            return;
        }
        queueEvent(() -> {
            // Rajawali's renderer does not use its GL10 argument
            renderer.onRenderFrame(null);
            // Four bytes per RGBA pixel: 1080 x 1920 needs 8,294,400 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            // Reads the back buffer just drawn, before any swap replaces it.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            // Position back to 0 so the callback reads from the first pixel.
            buffer.rewind();
            mainHandler.post(() -> {
                // The callback is read at delivery time; if it is null then, the picture is
                // dropped.
                if (callback != null) {
                    callback.onPictureTaken(buffer, width, height);
                }
            });
        });
    }

    /**
     * Starts an MPEG-4 recording of this view's size to path: H.264 video from the recorder's
     * input surface and, when audio is true, AAC sound from the microphone. Returns false when the
     * recorder cannot start or a recording is already running.
     */
    public boolean startRecording(boolean audio, String path) {
        // A non-null recorder means a recording is running; only one runs at a time.
        if (recorder != null) {
            return false;
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            if (audio) {
                // MediaRecorder needs its sources set before the output format and the encoders
                // after it.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // H.264 encoders want even sizes.
            mediaRecorder.setVideoSize(getWidth() & ~1, getHeight() & ~1);
            mediaRecorder.setVideoFrameRate(30);
            // 8,000,000 bit/s, that is 8 Mbit/s.
            mediaRecorder.setVideoEncodingBitRate(8_000_000);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and the field stays null, so a later start
            // can retry.
            mediaRecorder.release();
            return false;
        }
        // Set only after start succeeds, so recordFrame never draws into an unstarted recorder.
        recorder = mediaRecorder;
        recordingPath = path;
        return true;
    }

    /**
     * Stops and releases the recorder; returns the recorded file's path, or null when not
     * recording.
     */
    public String stopRecording() {
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return null;
        }
        // No frame is recorded from here on; the GL thread releases its surface before the stop.
        recorder = null;
        // Waits at most one second for the GL thread; after that the stop goes ahead anyway.
        CountDownLatch released = new CountDownLatch(1);
        queueEvent(() -> {
            if (recordSurface != null) {
                EGL14.eglDestroySurface(recordDisplay, recordSurface);
                recordSurface = null;
            }
            released.countDown();
        });
        try {
            released.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException noData) {
            // stop throws when nothing was recorded; the file is then unusable
        }
        mediaRecorder.release();
        // The path is returned even when stop threw.
        String path = recordingPath;
        recordingPath = null;
        return path;
    }
}
