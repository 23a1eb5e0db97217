package video.wallpaper;

import android.content.Context;
import android.media.MediaRecorder;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.rajawali3d.renderer.ISurfaceRenderer;
import org.rajawali3d.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The camera screen's render view: takes pictures of the rendered frame and records MPEG-4 clips
 * with a MediaRecorder.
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
    private MediaRecorder recorder;
    private String recordingPath;

    public RecordingSurfaceView(Context context) {
        super(context);
    }

    public RecordingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSurfaceRenderer(ISurfaceRenderer renderer) throws IllegalStateException {
        super.setSurfaceRenderer(renderer);
        this.renderer = renderer;
    }

    public void setCallback(PictureCallback callback) {
        this.callback = callback;
    }

    /**
     * On the GL thread, draws a frame the way the view's renderer delegate does and reads its
     * pixels before any swap, then hands them to the callback on the main thread.
     */
    public void takePicture() {
        final int width = getWidth();
        final int height = getHeight();
        if (renderer == null || width == 0 || height == 0) {
            return;
        }
        queueEvent(() -> {
            // Rajawali's renderer does not use its GL10 argument
            renderer.onRenderFrame(null);
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            buffer.rewind();
            mainHandler.post(() -> {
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
        if (recorder != null) {
            return false;
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            if (audio) {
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
            mediaRecorder.setVideoEncodingBitRate(8_000_000);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            return false;
        }
        recorder = mediaRecorder;
        recordingPath = path;
        return true;
    }

    /**
     * Stops and releases the recorder; returns the recorded file's path, or null when not
     * recording.
     */
    public String stopRecording() {
        if (recorder == null) {
            return null;
        }
        try {
            recorder.stop();
        } catch (RuntimeException noData) {
            // stop throws when nothing was recorded; the file is then unusable
        }
        recorder.release();
        recorder = null;
        String path = recordingPath;
        recordingPath = null;
        return path;
    }
}
