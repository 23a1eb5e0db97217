/*
 * Runs the live wallpaper service's engine under Robolectric with a shadowed GL renderer and
 * checks VideoWallpaperEngine: the picture and clip it shows and saves, its fallbacks to bundled
 * media, how touches become gestures, what the settings activity unlocks, and how it pauses
 * scheduled wallpaper work. start() must run before any swipe or renderer call, because it creates
 * the engine, attaches a host built by reflection and plays the GL setup. Helpers register
 * pictures and clips in MyApplication's lists and write their files. Results are read back from
 * storage keys, renderer textures and the captured MediaPlayer.
 */
package app.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.helpers.AppUtils;
import app.helpers.ImageUtils;

import com.android.internal.os.HandlerCaller;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.ShadowGlRenderer;
import cx.sexy.dancer.wallpaper.ShadowWallpaperManagerSdk35;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.activity.WallpaperActivity;
import cx.sexy.dancer.wallpaper.lwp.WallpaperService;
import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Video;

import gestures.GestureTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.Texture;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGlRenderer.class)
public class VideoWallpaperEngineTest {
    /**
     * ShadowMediaPlayer's create listener collects these in creation order; players.get(0) is the
     * engine's own player, the one source() reads.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private String sample;
    private Engine engine;
    private VideoWallpaperEngine renderer;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // The bundled raw clip. The engine falls back to it and saves it as videoFrontUrl when a
        // chosen clip cannot be used.
        sample = "android.resource://" + app.getPackageName() + "/" + R.raw.sample;
        TestSupport.clip(sample, 1000);
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // A synchronous executor makes scheduling and cancelling of wallpaper work visible as soon
        // as the call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // A system wallpaper is in place beforehand so that the settings screen's delete can be
        // seen clearing it.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, true, WallpaperManager.FLAG_SYSTEM);
    }

    /** Robolectric has no wallpaper host: attach the engine as the system would, then play the GL thread. */
    private void start(boolean preview) throws Exception {
        engine = Robolectric.buildService(WallpaperService.class).create().get().onCreateEngine();
        // Unsafe.allocateInstance builds the engine wrapper without running a constructor. Only
        // mIsPreview is set afterwards, the field that Engine.isPreview() reads.
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object host = unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null),
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(host, "mIsPreview", preview);
        ReflectionHelpers.setField(Engine.class, engine, "mIWallpaperEngine", host);
        // A HandlerCaller on the main looper whose callback does nothing, so messages the engine
        // posts through it are dropped.
        ReflectionHelpers.setField(Engine.class, engine, "mCaller",
                new HandlerCaller(app, Looper.getMainLooper(), m -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        // The renderer is pulled from the engine by reflection, and its GL callbacks are played
        // before idling.
        renderer = ReflectionHelpers.getField(engine, "mRenderer");
        TestSupport.startGl(renderer);
        TestSupport.idle();
    }

    private static String png(String path, int width) throws Exception {
        // Writes PNG data under whatever name is given, here .jpg paths. Only the width varies and
        // the height is always 200, so the tests tell pictures apart by width.
        ImageIO.write(new BufferedImage(width, 200, BufferedImage.TYPE_INT_RGB), "png", new File(path));
        return path;
    }

    private String picture(String id, int width) throws Exception {
        Pictures p = new Pictures();
        p.id = id;
        MyApplication.pictures.add(p);
        // Pictures are stored as md5(id).jpg in the wallpaper storage directory, next to their
        // entry in MyApplication.pictures.
        return png(ImageUtils.getStorageDir(app, "wallpaper") + "/" + AppUtils.md5(id) + ".jpg", width);
    }

    private String video(String id) {
        Video v = new Video();
        v.id = id;
        MyApplication.videos.add(v);
        String path = ImageUtils.getDownloadsDir(app, "video") + "/" + id;
        TestSupport.clip(path, 1000);
        return path;
    }

    private String source() {
        return shadowOf(players.get(0)).getSourceUri().toString();
    }

    private static String background() {
        return MyApplication.storage.getString("bg_image_url", null);
    }

    private int shownWidth(String texture) {
        return ((Texture) ReflectionHelpers.getField(renderer, texture)).getBitmap().getWidth();
    }

    private List<WorkInfo> work() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag("wallpaperWork").get();
    }

    /** One touch: its fingers go down at (300, 300)..., move by (dx, dy) and lift. */
    private static List<MotionEvent> touch(long at, int fingers, float dx, float dy) {
        List<MotionEvent> events = new ArrayList<>();
        // One finger gives DOWN then UP. Two fingers add a POINTER_DOWN and a POINTER_UP for index
        // 1, where 1 << 8 is the pointer-index shift, so the first up event sits at index fingers.
        events.add(event(at, at, MotionEvent.ACTION_DOWN, 1, 0, 0));
        if (fingers == 2) {
            events.add(event(at, at, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 2, 0, 0));
            // Moved coordinates appear only on the lifting events, 50 and 60 ms after the down.
            events.add(event(at, at + 50, MotionEvent.ACTION_POINTER_UP | 1 << 8, 2, dx, dy));
        }
        events.add(event(at, at + 60, MotionEvent.ACTION_UP, 1, dx, dy));
        return events;
    }

    private static MotionEvent event(long down, long at, int action, int fingers, float dx, float dy) {
        PointerProperties[] props = new PointerProperties[fingers];
        PointerCoords[] coords = new PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            // Finger i starts at x = 300 + 200i, so the second finger begins at (500, 300).
            coords[i].x = 300 + 200 * i + dx;
            coords[i].y = 300 + dy;
        }
        return MotionEvent.obtain(down, at, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void swipe(long at, int fingers, float dx, float dy) {
        touch(at, fingers, dx, dy).forEach(engine::onTouchEvent);
    }

    /** The tracker as the engine drives it; a double tap gives 1107. */
    private static int classify(GestureTracker tracker, long at, int fingers, float dx, float dy) {
        // Feeds the down events and then the first up. The code is the gesture type plus 1000
        // times the tracker state, so 1107 is a tap (107) read in state 1.
        List<MotionEvent> events = touch(at, fingers, dx, dy);
        events.subList(0, fingers).forEach(tracker::onDown);
        int type = tracker.onUp(events.get(fingers)).getType() + 1000 * tracker.getState();
        // reset() runs after each touch, yet the 1200 tap is expected to pair with the 1000 one,
        // so tap timing survives reset.
        tracker.reset();
        return type;
    }

    @Test
    public void liveWallpaperShowsTheSavedPictureAndLoopsTheClipMuted() throws Exception {
        // A 400-wide saved picture and a clip path that does not exist. The engine is expected to
        // show the picture and replace the clip with the sample.
        MyApplication.storage.putString("bg_image_url", png(ImageUtils.getStorageDir(app, "wallpaper") + "/s.jpg", 400));
        MyApplication.storage.putString("videoFrontUrl", "/gone/clip.mp4");
        AppUtils.scheduleWallpaperWork(app);
        start(false);

        assertSame(renderer, MyApplication.wallpaperEngine);
        // Starting the live engine cancels the wallpaper work scheduled just before it, and
        // onDestroy enqueues that work again.
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        assertEquals(400, shownWidth("imageTexture"));
        assertEquals(50, shownWidth("backTexture"));
        assertTrue(((Object3D) ReflectionHelpers.getField(renderer, "videoPlane")).isVisible());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(sample, source());
        assertEquals(sample, MyApplication.storage.getString("videoFrontUrl", null));
        assertEquals(0f, player.getLeftVolume() + player.getRightVolume(), 0);
        // Playback only starts after a delay; 2500 ms of main-looper time is enough to reach
        // STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Two single taps 200 ms apart make a double tap, which opens the settings activity.
        swipe(1000, 1, 0, 0);
        swipe(1200, 1, 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), opened.getComponent().getClassName());

        engine.onDestroy();
        assertNull(MyApplication.wallpaperEngine);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(work().stream().anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));
    }

    @Test
    public void previewEngineStaysIdle() throws Exception {
        // A preview engine opens nothing on a double tap and leaves no wallpaper work behind after
        // destroy.
        start(true);
        swipe(1000, 1, 0, 0);
        swipe(1200, 1, 0, 0);
        engine.onDestroy();

        assertNull(MyApplication.wallpaperEngine);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(work().isEmpty());
    }

    @Test
    public void settingsScreenStepsBackAPictureAndUnlocksOneFingerSwipes() throws Exception {
        String p1 = picture("p1", 400);
        String p2 = picture("p2", 500);
        String v1 = video("v1.mp4");
        String v2 = video("v2.mp4");
        start(false);

        // Before the settings screen is up, a one-finger swipe leaves the picture alone, while a
        // two-finger swipe up already switches the clip.
        swipe(0, 1, -200, 0);
        assertNull(background());
        swipe(1000, 2, 0, -200);
        assertEquals(v2, source());

        ActivityController<WallpaperActivity> screen = Robolectric.buildActivity(WallpaperActivity.class).setup();
        assertTrue(WallpaperActivity.isStarted);
        // Once WallpaperActivity is started, one-finger swipes act. A left swipe moves to p2, the
        // pic button then steps back to p1, and a downward swipe selects v1.
        swipe(2000, 1, -200, 0);
        assertEquals(p2, background());
        assertEquals(500, shownWidth("imageTexture"));
        screen.get().findViewById(R.id.pic).performClick();
        assertEquals(p1, background());
        swipe(3000, 1, 0, 200);
        assertEquals(v1, source());

        // Back opens MainActivity and done goes to the home screen. After delete the home intent
        // only arrives later, so it is polled up to 250 times at 20 ms each.
        screen.get().findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.get().findViewById(R.id.done).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        screen.get().findViewById(R.id.delete).performClick();
        Intent home = null;
        for (int i = 0; i < 250 && home == null; i++) {
            Thread.sleep(20);
            home = shadowOf(app).getNextStartedActivity();
        }
        assertNull(ShadowWallpaperManagerSdk35.getBitmap(WallpaperManager.FLAG_SYSTEM));

        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        screen.stop();
        assertFalse(WallpaperActivity.isStarted);
    }

    @Test
    public void gestureTrackerClassifiesSwipesTapsAndDoubleTaps() {
        GestureTracker tracker = new GestureTracker();
        int[][] swipes = {{1, -200, 0, 11}, {1, 200, 0, 12}, {1, 0, 200, 13}, {1, 0, -200, 14},
                {2, 200, 0, 21}, {2, -200, 0, 22}, {2, 0, 200, 23}, {2, 0, -200, 24}, {2, 3, 0, 0}};
        for (int[] s : swipes) {
            assertEquals(s[3], classify(tracker, 0, s[0], s[1], s[2]));
        }
        assertEquals(107, classify(tracker, 1000, 1, 3, 3));
        assertEquals(1107, classify(tracker, 1200, 1, 0, 0));
        assertEquals(107, classify(tracker, 1400, 1, 0, 0));
        assertEquals(107, classify(tracker, 5000, 1, 0, 0));
    }

    @Test
    public void badClipsAndPicturesFallBackToTheBundledOnes() throws Exception {
        // A missing background file makes the engine fall back to a 640-wide bundled picture and
        // drop the stored path.
        MyApplication.storage.putString("bg_image_url", "/gone.jpg");
        String clip = video("a.mp4");
        start(false);
        assertEquals(640, shownWidth("imageTexture"));
        assertNull(background());

        renderer.playVideo(clip, false);
        TestSupport.idle();
        // Five errors on the chosen clip keep it as the source; the sixth makes the engine give
        // up, play the sample and save it.
        for (int i = 0; i < 5; i++) {
            shadowOf(players.get(0)).invokeErrorListener(1, 0);
        }
        assertEquals(clip, source());
        shadowOf(players.get(0)).invokeErrorListener(1, 0);
        assertEquals(sample, source());
        assertEquals(sample, MyApplication.storage.getString("videoFrontUrl", null));

        String narrow = picture("narrow", 200);
        // A 200-wide picture is rejected: its file is deleted and the 640-wide picture stays on
        // screen.
        renderer.showPicture(narrow, 1);
        assertFalse(new File(narrow).exists());
        assertEquals(640, shownWidth("imageTexture"));
        engine.onDestroy();
        // onDestroy recycles the background bitmap the renderer holds.
        assertTrue(((Bitmap) ReflectionHelpers.getField(renderer, "backgroundBitmap")).isRecycled());
    }

    @Test
    public void aClipChosenWhileAnotherPreparesPlaysAndOneThatCannotPrepareFallsBack() throws Exception {
        String a = video("a.mp4");
        String b = video("b.mp4");
        start(false);
        // a device's MediaPlayer refuses a source set while it prepares or after an error
        ShadowMediaPlayer player = shadowOf(players.get(0));
        // EMULATE makes the shadow enforce those rules instead of ignoring them. b must still end
        // up as the source, and nothing is saved to videoFrontUrl yet.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        renderer.playVideo(a, false);
        renderer.playVideo(b, false);
        assertEquals(b, source());
        assertNull(MyApplication.storage.getString("videoFrontUrl", null));

        // As in badClipsAndPicturesFallBackToTheBundledOnes, the sixth error switches the player
        // to the sample, which is playing after idling.
        for (int i = 0; i < 6; i++) {
            player.invokeErrorListener(1, 0);
        }
        TestSupport.idle();
        assertEquals(sample, source());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void framesChangeTheVideoHalfwayAndThePictureAtTheEndOfTheInterval() throws Exception {
        // With auto_change_time at 1, the clip changes on frame 3600 and the picture on frame
        // 7200. Each is checked one frame either side.
        MyApplication.storage.putInt("auto_change_time", 1);
        List<String> pictures = Arrays.asList(picture("p1", 400), picture("p2", 500));
        List<String> clips = Arrays.asList(video("v1.mp4"), video("v2.mp4"));
        start(false);
        GL10 gl = TestSupport.gl();
        for (int frame = 2; frame <= 7200; frame++) {
            renderer.onRenderFrame(gl);
            if (frame == 3599 || frame == 3600) {
                assertEquals(frame == 3600, clips.contains(source()));
            } else if (frame == 7199 || frame == 7200) {
                assertEquals(frame == 7200, pictures.contains(background()));
            }
        }
    }
}
