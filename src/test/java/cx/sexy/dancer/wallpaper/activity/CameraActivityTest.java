/*
 * Robolectric tests for CameraActivity and its CameraHelper: camera preview, the muted clip player
 * and the camera and video planes of its VideoWallpaperEngine. They also cover photo and video
 * capture, clip switching, pan, pinch and lock, and the permission requests. The request codes are
 * 1001 for the camera, 1002 for storage before a photo and 1003 for storage and audio before
 * recording. start() seeds camera 0's preview sizes, builds the activity and plays the GL thread
 * once so the scene exists; private state is read through getField. Orientation comes from
 * accelerometer events sent by tilt, while video-size and camera-frame listeners are called
 * directly. waitFor polls while idling the looper until background saving and thumbnail loading
 * finish.
 */
package cx.sexy.dancer.wallpaper.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.hardware.*;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.helpers.ImageUtils;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import video.wallpaper.CameraHelper;
import video.wallpaper.VideoWallpaperEngine;

/**
 * Host parts played here: Rajawali's GL version query (a GLES 2 device), camera frames, sensors,
 * the decoder's size callback, the encoder (the test writes a picture in its output file). No
 * activity is destroyed: the surface's detach needs EGL natives Robolectric lacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private org.robolectric.android.controller.ActivityController<CameraActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Cleared first so entries added by earlier tests don't pile up; camera 0 with default
        // info lets Camera.open(0) succeed.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registering an accelerometer gives the orientation listener a sensor, and gives tilt a
        // target for its events.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registers the resource clip the activity plays by default, the URI the first test
        // asserts, as 3000 ms long so the player can prepare it.
        TestSupport.clip("android.resource://cx.sexy.dancer.wallpaper/2131755020", 3000);
    }


    /** The preview sizes camera 0 offers (ShadowCamera keeps one Parameters per camera id). */
    private static void sizes(Camera camera, int... wh) {
        // ShadowCamera keeps one Parameters per id, so sizes set through any Camera object for id
        // 0 are what the activity's camera sees.
        Camera.Parameters p = camera.getParameters();
        // Starts the list anew, so only the given pairs are offered.
        shadowOf(p).initSupportedPreviewSizes();
        // wh holds width, height pairs: (1280, 720, 960, 720) offers 1280x720 and 960x720.
        for (int i = 0; i < wh.length; i += 2) shadowOf(p).addSupportedPreviewSize(wh[i], wh[i + 1]);
    }

    /** Holds the device so that OrientationEventListener reads this angle (-1: lying flat). */
    private void tilt(int angle) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Gravity is split between x and y by 90 - angle: angle 0 gives about (0, 9.8), upright,
        // and angle 90 gives (-9.8, 0). Lying flat puts all of it on z.
        double t = Math.toRadians(90 - angle);
        float[] v = angle < 0 ? new float[]{0, 0, 9.8f} : new float[]{(float) (-9.8 * Math.cos(t)), (float) (9.8 * Math.sin(t)), 0};
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(v).build());
    }

    private CameraActivity start() {
        // The sizes are seeded through a camera opened and released here, before the activity
        // opens camera 0 itself.
        Camera seed = Camera.open(0);
        sizes(seed, 1280, 720, 960, 720, 1920, 1080);
        seed.release();
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity a = controller.get();
        // Surface creation and a first frame must happen before the asserts, since the planes are
        // only built on the GL side.
        TestSupport.startGl(engine(a));
        TestSupport.idle();
        return a;
    }

    private static VideoWallpaperEngine engine(CameraActivity a) {
        // The activity keeps its engine in the field "player".
        return getField(a, "player");
    }

    private static <T> T field(CameraActivity a, String name) {
        // Reads a field of the engine, not of the activity.
        return getField(engine(a), name);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, idling the main looper each round; the final
        // assert turns a timeout into a failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent click(CameraActivity a, int id) {
        a.findViewById(id).performClick();
        // Returns the activity the click started, such as the viewer for the last picture, or null
        // when it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void planesPhotoRecordingAndShare() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        CameraActivity a = start();
        VideoWallpaperEngine engine = engine(a);
        MediaPlayer mp = field(a, "mediaPlayer");
        assertEquals("android.resource://cx.sexy.dancer.wallpaper/2131755020", shadowOf(mp).getSourceUri().toString());
        assertEquals(State.STARTED, shadowOf(mp).getState());
        // The clip plays muted: its left volume is 0.
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0);
        Camera cam = ((CameraHelper) field(a, "camera")).getCamera();
        assertTrue(shadowOf(cam).isPreviewing());
        // Chosen by ratio at start: of 1280x720, 960x720 and 1920x1080 (1.78, 1.33, 1.78) the
        // narrowest is 960x720.
        assertEquals(960, cam.getParameters().getPreviewSize().width);
        Object3D video = field(a, "videoPlane");
        Object3D camPlane = field(a, "cameraPlane");
        assertTrue(camPlane.isVisible());
        // size known: the video plane is refitted and shown 19 frames later
        ((MediaPlayer.OnVideoSizeChangedListener) getField(mp, "mOnVideoSizeChangedListener")).onVideoSizeChanged(mp, 1920, 1080);
        // The refit video plane becomes visible only after these 19 frames.
        for (int i = 0; i < 19; i++) engine.onRenderFrame(null);
        assertTrue(video.isVisible());
        // Expected scale worked out: 1 / 0.5625 = 1.7778, plus 0.5 gives 2.2778.
        assertEquals(1 / 0.5625 + 0.5, video.getScaleX(), 1e-5);
        // 960 / 720 = 1.3333, divided by 0.5625 gives about 2.370.
        assertEquals(960 / 720.0 / 0.5625, camPlane.getScaleX(), 1e-9);
        // turned to landscape: the next camera frame rotates the planes, picks the preview by screen, refits
        tilt(90);
        ((SurfaceTexture.OnFrameAvailableListener) getField(field(a, "cameraTexture"), "mOnFrameAvailableListener")).onFrameAvailable(null);
        // After the landscape tilt and one camera frame, the engine reports rotation 90 and the
        // video plane is turned -90 degrees about Z.
        assertEquals(90, engine.getCameraRotation());
        assertTrue(video.getOrientation().equals(new Quaternion().fromAngleAxis(Vector3.Axis.Z, -90), 1e-9));
        // Chosen by screen: 1280x720 is an exact 16:9 and comes before 1920x1080 in the list, so
        // it wins at once.
        assertEquals(1280, cam.getParameters().getPreviewSize().width);
        assertEquals(1.0, video.getScaleX(), 1e-9);
        assertEquals(1.0, camPlane.getScaleX(), 1e-9);

        // photo: touch locked, pixels turned by the rotation, JPEG in the Camera folder, thumbnail, unlocked
        click(a, R.id.photo);
        // Touch locks as soon as the photo is requested and unlocks once the file is saved.
        assertTrue(field(a, "touchLocked"));
        waitFor(() -> getField(a, "lastPic") != null);
        File jpg = new File((String) getField(a, "lastPic"));
        assertEquals(ImageUtils.getStorageDir(a, "Camera"), jpg.getParent());
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View surface = a.findViewById(R.id.surface);
        // Width and height are swapped against the surface because the pixels were turned by the
        // 90 degree rotation.
        assertEquals(surface.getHeight(), photo.getWidth());
        assertEquals(surface.getWidth(), photo.getHeight());
        assertFalse(field(a, "touchLocked"));
        waitFor(() -> ((ImageView) a.findViewById(R.id.pictureIv)).getDrawable() != null);
        // An empty GlideExecutor log shows the thumbnail load logged nothing on that executor.
        assertTrue(ShadowLog.getLogsForTag("GlideExecutor").isEmpty());
        Intent view = click(a, R.id.pictureIv);
        assertEquals("image/jpeg", view.getType());
        // The picture is shared through the app's content provider, not as a file path.
        assertEquals("cx.sexy.dancer.wallpaper.Provider", view.getData().getAuthority());

        // record: a paused clip plays again, scaling locks, back only moves the task back
        click(a, R.id.play);
        click(a, R.id.video);
        // The recorder lives in the surface view's "recorder" field.
        ShadowMediaRecorder recorder = Shadow.extract(getField(surface, "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File mp4 = new File(recorder.getOutputPath());
        assertEquals(jpg.getParent(), mp4.getParent());
        assertTrue(mp4.getName().endsWith(".mp4"));
        // Play had paused the clip just before; starting a recording set it playing again.
        assertEquals(State.STARTED, shadowOf(mp).getState());
        assertTrue(field(a, "scaleLocked"));
        // Back during a recording must not finish the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Gives the output file content before stopping, as a finished recording would have.
        Files.write(mp4.toPath(), bytes);
        click(a, R.id.video);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(field(a, "scaleLocked"));
        // Once stopped, the recording's path becomes lastPic, so the thumbnail opens it as
        // video/mp4.
        waitFor(() -> mp4.getPath().equals(getField(a, "lastPic")));
        assertEquals("video/mp4", click(a, R.id.pictureIv).getType());

        // leaving the screen ends a recording as the button does; back on it, the button starts anew
        click(a, R.id.video);
        ShadowMediaRecorder left = Shadow.extract(getField(surface, "recorder"));
        // Pausing the activity releases the running recorder, as the button would.
        controller.pause();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, left.getState());
        controller.resume();
        click(a, R.id.video);
        // After resume the button starts a new recording instead of stopping the old one.
        assertTrue(getField(a, "recording"));
    }

    private static void touch(CameraActivity a, int action, float x) {
        // One finger at y 1200 and the given x.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1200, 0));
    }

    /** Two fingers at y 1000, the first at x 300. */
    private static void pinch(VideoWallpaperEngine engine, int action, float x2) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = 300;
        pc[1].x = x2;
        pc[0].y = pc[1].y = 1000;
        // Two pointers with ids 0 and 1; for POINTER_DOWN the caller puts pointer index 1 into the
        // action bits.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void nextPausePanPinchLockAndABadClip() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        // Two empty files in the app's downloads video folder, each registered as a 3000 ms clip
        // so the player accepts them.
        String dir = ImageUtils.getDownloadsDir(app, "video");
        for (String n : new String[]{"a.mp4", "b.mp4"}) {
            assertTrue(new File(dir, n).createNewFile());
            TestSupport.clip(dir + "/" + n, 3000);

        }
        // Makes a.mp4 the first clip played instead of the default resource.
        MyApplication.storage.putString("videoFrontUrl", dir + "/a.mp4");
        CameraActivity a = start();
        VideoWallpaperEngine engine = engine(a);
        MediaPlayer mp = field(a, "mediaPlayer");
        assertEquals(dir + "/a.mp4", shadowOf(mp).getSourceUri().toString());
        assertEquals(2, MyApplication.videoFiles.size());
        // Next walks the two-file list and wraps: from a.mp4 it goes to entries 1, 0, 1, and each
        // clip is playing after the switch.
        for (int i : new int[]{1, 0, 1}) {
            click(a, R.id.next);
            TestSupport.idle();
            assertEquals(dir + "/" + MyApplication.videoFiles.get(i), shadowOf(mp).getSourceUri().toString());
            assertEquals(State.STARTED, shadowOf(mp).getState());
        }
        click(a, R.id.play);
        assertEquals(State.PAUSED, shadowOf(mp).getState());
        click(a, R.id.play);
        assertEquals(State.STARTED, shadowOf(mp).getState());

        // a drag picks the video plane (next frame) and moves it; the right strip leaves it
        Object3D video = field(a, "videoPlane");
        // The plane is picked on the render frame after the down, so only the move after that
        // frame shifts it, to (-0.25, -0.125).
        touch(a, MotionEvent.ACTION_DOWN, 270);
        engine.onRenderFrame(null);
        touch(a, MotionEvent.ACTION_MOVE, 270);
        assertEquals(-0.25, video.getX(), 1e-9);
        assertEquals(-0.125, video.getY(), 1e-9);
        // A move at x 1000 falls in the right strip and leaves the plane where it was.
        touch(a, MotionEvent.ACTION_MOVE, 1000);
        assertEquals(-0.25, video.getX(), 1e-9);
        touch(a, MotionEvent.ACTION_UP, 1000);
        // pinch (span 400 -> 500 starts it): x1.5, then steps past 4x or under 0.6x are dropped
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 1000, 0));
        // Span starts at 400, between x 300 and x 700.
        pinch(engine, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 700);
        // Worked spans: 800 gives 500, which starts the pinch at scale 1; 1050 gives 750, 1.5
        // times 500, so 1.5. Then 2400 (span 2100, 4.2 times 500) and 1000 (span 700) leave it at
        // 1.5.
        for (int x2 : new int[]{800, 1050, 2400, 1000}) {
            pinch(engine, MotionEvent.ACTION_MOVE, x2);
            assertEquals(x2 == 800 ? 1 : 1.5, video.getScaleX(), 1e-6);
        }
        // lock: no pan; unlock: pan again
        for (double x : new double[]{-0.25, 0}) {
            click(a, R.id.lock);
            touch(a, MotionEvent.ACTION_DOWN, 540);
            engine.onRenderFrame(null);
            touch(a, MotionEvent.ACTION_MOVE, 540);
            assertEquals(x, video.getX(), 1e-9);
        }

        // a clip that cannot play: the tiny file is deleted, player and camera freed, the process
        // killed (ShadowProcess only records it)
        File bad = new File(dir, MyApplication.videoFiles.get(0));
        // Makes setting this file as the data source throw IOException, so the next switch fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(bad.getPath())), new IOException("bad"));
        Camera cam = ((CameraHelper) field(a, "camera")).getCamera();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        click(a, R.id.next);
        // A failed clip removes its file, releases the camera, ends the player and kills the
        // process.
        assertFalse(bad.exists());
        assertTrue(shadowOf(cam).isReleased());
        assertEquals(State.END, shadowOf(mp).getState());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void refuseCamera(CameraActivity a, boolean forGood) {
        // Rationale shown means refused for now; not shown means refused for good.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, !forGood);
        a.onRequestPermissionsResult(1001, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
    }

    @Test
    public void cameraPermissionAskedThenRefusedOrGranted() {
        // Three activities with no permission each ask for the camera with 1001 at create and
        // build no surface until it is granted.
        CameraActivity[] a = new CameraActivity[3];
        for (int i = 0; i < 3; i++) {
            a[i] = Robolectric.buildActivity(CameraActivity.class).setup().get();
            assertEquals(1001, shadowOf(a[i]).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[]{CAMERA}, shadowOf(a[i]).getLastRequestedPermission().requestedPermissions);
            assertNull(a[i].findViewById(R.id.surface));
            // Cleared so getNextStartedActivity later sees only what a refusal starts.
            shadowOf(a[i]).clearNextStartedActivities();
        }
        refuseCamera(a[0], false);
        // Refused for now: the screen closes and starts nothing.
        assertTrue(a[0].isFinishing());
        assertNull(shadowOf(a[0]).getNextStartedActivity());
        refuseCamera(a[1], true);
        assertTrue(a[1].isFinishing());
        // Refused for good: it closes and opens the EasyPermissions settings dialog.
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", shadowOf(a[1]).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).grantPermissions(CAMERA);
        a[2].onRequestPermissionsResult(1001, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        // A grant from the prompt builds the surface and keeps the activity open.
        assertNotNull(a[2].findViewById(R.id.surface));
        assertFalse(a[2].isFinishing());
        // granted from the prompt: the renderer runs and the first frames add both planes
        VideoWallpaperEngine engine = engine(a[2]);
        // The engine is running, not paused, right after the grant.
        assertFalse(getField(engine, "paused"));
        TestSupport.startGl(engine);
        // Playing the GL thread once adds both planes to the scene.
        assertTrue(engine.getCurrentScene().getChildrenCopy().containsAll(
                java.util.List.of(field(a[2], "cameraPlane"), field(a[2], "videoPlane"))));
    }

    @Test
    public void photoAndRecordingAskForStorageAndAudio() throws Exception {
        String[] both = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
        shadowOf(app).grantPermissions(CAMERA);
        CameraActivity a = start();
        click(a, R.id.photo);
        // Without storage, a photo asks with 1002 first and does not lock touch.
        assertEquals(1002, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(field(a, "touchLocked"));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant carries on with the photo that was asked for: touch locks and a file is saved.
        a.onRequestPermissionsResult(1002, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertTrue(field(a, "touchLocked"));
        waitFor(() -> getField(a, "lastPic") != null);

        click(a, R.id.video);
        // Recording asks with 1003 for storage and audio together.
        assertEquals(1003, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(both, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        // Audio refused with a rationale: no recording, and the screen stays open.
        a.onRequestPermissionsResult(1003, both, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertFalse(getField(a, "recording"));
        assertFalse(a.isFinishing());
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // With both granted, recording starts from the result alone.
        a.onRequestPermissionsResult(1003, both, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(getField(a, "recording"));
    }

    @Test
    public void cameraHelperPicksPreviewSizesByRatioAndByScreen() {
        CameraHelper helper = new CameraHelper(app, false);
        helper.openCamera();
        Camera cam = helper.getCamera();
        // by ratio: the narrowest under 2:1, a square at once, else the first; by screen: an exact
        // 16:9 at once, else the nearest height
        int[][] cases = {{1440, 1920, 1080, 1440, 1080, 2560, 1080}, {1080, 1440, 1080, 1080, 1080, 960, 960},
                {2560, 2560, 1080, 2400, 1080}, {-1600, 1280, 960, 1600, 900, 1920, 1080}, {-1024, 1280, 960, 1024, 600, 800, 600}};
        // c[0] is the expected width; its sign picks the mode (positive by ratio, negative by
        // screen), and the rest are size pairs. For example 1920x1080, 1440x1080 and 2560x1080 by
        // ratio give 1440, the narrowest under 2:1.
        for (int[] c : cases) {
            sizes(cam, java.util.Arrays.copyOfRange(c, 1, c.length));
            if (c[0] > 0) helper.restartPreviewByRatio();
            else helper.restartPreviewByScreen();
            assertEquals(Math.abs(c[0]), cam.getParameters().getPreviewSize().width);
        }
        // The aspect ratio follows the last size chosen, 1024x600.
        assertEquals(1024 / 600.0, helper.getAspectRatio(), 1e-9);
        assertTrue(shadowOf(cam).isPreviewing());
    }

    @Test
    public void cameraHelperSnapsOrientationNearRightAngles() {
        CameraHelper helper = new CameraHelper(app, true);
        helper.openCamera();
        // Cases run in order and each depends on the one before: angles within 5 degrees of a
        // right angle snap to it, and 45, 350 and 260 keep the previous value. 80 and 10 also
        // match the previous value, and -1 (flat) gives -1.
        int[][] angleToOrientation = {{5, 0}, {95, 90}, {45, 90}, {80, 90}, {175, 180}, {265, 270}, {350, 270},
                {355, 0}, {10, 0}, {-1, -1}, {185, 180}, {260, 180}};
        for (int[] c : angleToOrientation) {
            tilt(c[0]);
            assertEquals("angle " + c[0], c[1], helper.getOrientation());
        }
    }
}
