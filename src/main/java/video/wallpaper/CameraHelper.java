/*
 * Opens a hardware camera through the legacy Camera API, sets continuous video focus, exposure and
 * a preview size, and tracks device rotation snapped to 0, 90, 180 or 270 degrees. openCamera,
 * reopenCamera and closeCamera own the Camera instance and also enable and disable the orientation
 * listener. The two restart methods pick a new preview size on the open camera and store its
 * width/height ratio for getAspectRatio. Camera exceptions are caught and dropped, so callers
 * check getCamera or the result of startPreview instead of catching.
 */
package video.wallpaper;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import java.util.List;

public class CameraHelper {
    private Camera camera;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Width divided by height of the last chosen preview size; stays 0 until a size has been
     * picked.
     */
    private double aspectRatio;
    /**
     * Only reopenCamera changes this, toggling between 0 and 1.
     */
    private int cameraId = 0;
    private int previewWidth = 1920;
    private int previewHeight = 1080;
    /**
     * Last snapped angle from the listener: 0, 90, 180, 270, or -1 when the sensor reports an
     * unknown angle; stays 0 when no listener is created.
     */
    private int orientation;
    /**
     * Fixed at 1080/1920 = 0.5625 whatever the real display is; only pickSizeByScreen reads it.
     */
    private final float screenAspect = ((float) 1080 * 1.0f) / ((float) 1920);
    private OrientationEventListener orientationListener;

    /**
     * With createListener false no listener exists, so orientation stays 0 and the enable and
     * disable calls are skipped.
     */
    public CameraHelper(Context context, boolean createListener){
        if (!createListener) {
            return;
        }
        orientationListener = new OrientationEventListener(context) {
            public void onOrientationChanged(int sensorAngle) {
                if (sensorAngle == -1) {
                    orientation = -1;
                } else if (sensorAngle < 10 || sensorAngle > 350) {
                    orientation = 0;
                } else if (sensorAngle < 100 && sensorAngle > 80) {
                    orientation = 90;
                } else if (sensorAngle < 190 && sensorAngle > 170) {
                    orientation = 180;
                } else if (sensorAngle < 280 && sensorAngle > 260) {
                    orientation = 270;
                }
            }
        };
    }

    /**
     * Picks the size with the smallest width/height ratio, and only ratios below 2.0 can win; a
     * square size returns at once. Example: 1920x1080 (1.78) and 640x480 (1.33) yield 640x480. If
     * every ratio is 2.0 or more, the first entry is returned.
     */
    private Camera.Size pickSizeByRatio(List<Camera.Size> sizeList) {
        float bestDelta = 2.0f;
        int bestIndex = 0;

        for (int i = 0; i < sizeList.size(); i++) {
            Camera.Size size = sizeList.get(i);
            if (size.width == size.height) {
                return size;
            }
            float ratio = ((float) size.width) / ((float) size.height);
            if (bestDelta > ratio) {
                bestDelta = ratio;
                bestIndex = i;
            }
        }

        return sizeList.get(bestIndex);
    }

    /**
     * Scores each size by how far its height is from its width times 0.5625, truncated to int.
     * Example: 1920x1080 gives 1080, delta 0, and is returned at once; 640x480 gives 360, delta
     * 120. On equal deltas the earlier entry is kept.
     */
    private Camera.Size pickSizeByScreen(List<Camera.Size> sizeList) {
        int bestDelta = Integer.MAX_VALUE;
        int bestIndex = 0;

        for (int i = 0; i < sizeList.size(); i++) {
            Camera.Size size = sizeList.get(i);
            int candidate = (int) (((float) size.width) * screenAspect);
            int delta = Math.abs(candidate - size.height);
            if (delta == 0) {
                return size;
            }
            if (bestDelta > delta) {
                bestDelta = delta;
                bestIndex = i;
            }
        }

        return sizeList.get(bestIndex);
    }

    private void configureParameters() {
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        // Any exception, including one from setParameters, is dropped; the size fields are
        // assigned before setParameters runs.
        try {
            Camera.Parameters params = camera.getParameters();

            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains("continuous-video")) {
                params.setFocusMode("continuous-video");
            }

            // The step is fixed at +1, set only where the device's range reaches it; otherwise
            // setParameters refuses the whole set, focus and preview size included.
            if (params.getMaxExposureCompensation() >= 1) {
                params.setExposureCompensation(1);
            }

            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Camera.Size chosen = pickSizeByRatio(sizes);
            previewWidth = chosen.width;
            previewHeight = chosen.height;
            params.setPreviewSize(previewWidth, previewHeight);
            aspectRatio = ((double) previewWidth) / ((double) previewHeight);

            camera.setParameters(params);
        } catch (Exception ignored) {
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public Camera getCamera() {
        return this.camera;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * If Camera.open throws, camera keeps its previous value, null after closeCamera, and
     * configureParameters then returns at once. The listener is enabled in either case.
     */
    public void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (Exception ignored) {
        }
        Camera.getCameraInfo(cameraId, cameraInfo);
        configureParameters();
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // Setting camera to null afterwards lets repeated calls, and the null checks in the
            // other methods, treat the camera as closed.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (orientationListener != null){
            orientationListener.disable();
        }
    }

    /**
     * Preview is stopped before the new size is applied and started again afterwards, since a size
     * change is applied to a stopped preview.
     */
    public void restartPreviewByScreen(){
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Camera.Size chosen = pickSizeByScreen(sizes);
            previewWidth = chosen.width;
            previewHeight = chosen.height;
            params.setPreviewSize(previewWidth, previewHeight);
            aspectRatio = ((double) previewWidth) / ((double) previewHeight);
            camera.stopPreview();
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same sequence as restartPreviewByScreen, but the size is chosen by pickSizeByRatio.
     */
    public void restartPreviewByRatio(){
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Camera.Size chosen = pickSizeByRatio(sizes);
            previewWidth = chosen.width;
            previewHeight = chosen.height;
            params.setPreviewSize(previewWidth, previewHeight);
            aspectRatio = ((double) previewWidth) / ((double) previewHeight);
            camera.stopPreview();
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false whenever starting throws, which includes the NullPointerException when no
     * camera is open.
     */
    public boolean startPreview(){
        try {
            camera.startPreview();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public void stopPreview(){
        if (camera != null){
            camera.stopPreview();
        }
    }

    /**
     * XOR with 1 flips id 0 to 1 and 1 to 0. closeCamera runs first, so the orientation listener
     * is disabled and re-enabled around the switch.
     */
    public void reopenCamera(boolean switchFacing) {
        closeCamera();
        if (switchFacing) {
            cameraId = cameraId ^ 1;
        }
        openCamera();
    }
}
