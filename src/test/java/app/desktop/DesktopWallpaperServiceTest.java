/*
 * Drives DesktopService and its DesktopWallpaperService renderer under Robolectric with a shadowed
 * GL renderer. setUp resets shared statics and prepares the bundled sample clip; start then
 * creates the service and picks up the renderer from MyApplication.callback and the overlay from
 * the window manager. Every MediaPlayer created is captured, so assertions read the newest
 * player's source and state. Settings pass between test and service through MyApplication.storage
 * keys and refresh broadcasts. sizeKnown must run after a player exists and before any plane
 * geometry is checked.
 */
package app.desktop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import app.helpers.ImageUtils;
import app.helpers.ModelJson;
import app.helpers.WallpaperBroadcaster;

import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.ShadowGlRenderer;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.CameraActivity;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;
import cx.sexy.dancer.wallpaper.models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGlRenderer.class)
public class DesktopWallpaperServiceTest {
    /**
     * Filled in creation order by the shadow's create listener, so the last entry is the player
     * serving the most recent source.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private String sample;
    private ServiceController<DesktopService> service;
    private DesktopWallpaperService renderer;
    private View overlay;

    @Before
    public void setUp() throws Exception {
        // Static application state would otherwise carry storage, clip lists and the callback over
        // from an earlier test.
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // The bundled raw clip's resource URI; it is what plays when no other front clip is
        // chosen.
        sample = "android.resource://" + app.getPackageName() + "/" + R.raw.sample;
        TestSupport.clip(sample, 1000);
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
    }

    /**
     * Writes a zero-filled file of the given size into the downloads "video" directory; the size
     * matters, since the error test treats a 100-byte clip differently from a 2048-byte one.
     */
    private String clip(String name, int bytes) throws Exception {
        String path = ImageUtils.getDownloadsDir(app, "video") + "/" + name;
        Files.write(new File(path).toPath(), new byte[bytes]);
        TestSupport.clip(path, 1000);
        return path;
    }

    /**
     * Creating the service sets MyApplication.callback, so the renderer can only be read
     * afterwards; the overlay is the first view the window manager holds.
     */
    private void start() {
        service = Robolectric.buildService(DesktopService.class).create();
        renderer = MyApplication.callback;
        overlay = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().get(0);
        TestSupport.startGl(renderer);
        TestSupport.idle();
    }

    private MediaPlayer player() {
        return players.get(players.size() - 1);
    }

    private String source() {
        return shadowOf(player()).getSourceUri().toString();
    }

    /** The decoder reports the clip's size (Robolectric's MediaPlayer never does). */
    private void sizeKnown() {
        // The listener is read from the player's private field and invoked by hand with a 1080 x
        // 1920 portrait size, after which plane scale and position are computed.
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(player(), "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(player(), 1080, 1920);
    }

    private Object3D plane() {
        return ReflectionHelpers.getField(renderer, "videoPlane");
    }

    private float alpha() {
        return ((WindowManager.LayoutParams) overlay.getLayoutParams()).alpha;
    }

    private void broadcast(String action, int value) {
        WallpaperBroadcaster.sendRefreshBroadcast(action, value);
        TestSupport.idle();
    }

    /**
     * Broadcasting "playerControl" with 5 shows the control toast; the assertion ensures later
     * lookups hit the visible panel.
     */
    private View panel() {
        broadcast("playerControl", 5);
        XToast<?> toast = ReflectionHelpers.getField(renderer, "controlToast");
        assertTrue(toast.isShowing());
        return toast.getView();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : shadowOf(service.get()).getLastForegroundNotification().actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /**
     * Runs the renderer's frame callback count times, the clock that the auto-change test counts
     * in frames.
     */
    private void frames(int count) {
        GL10 gl = TestSupport.gl();
        for (int i = 0; i < count; i++) {
            renderer.onRenderFrame(gl);
        }
    }

    @Test
    public void desktopServicePlaysTheFrontClipInAnOverlayWithItsNotification() throws Exception {
        // A stored alpha of 40 shows up as a window alpha of 0.4, i.e. the stored value divided by
        // 100.
        MyApplication.storage.putInt("alphaValue", 40);
        // The parent path with a trailing slash, so dir plus a file name from
        // MyApplication.videoFiles equals the path the player opens.
        String dir = new File(clip("a.mp4", 2048)).getParent() + "/";
        clip("b.mp4", 2048);
        start();

        WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.height);
        assertEquals(0.4f, window.alpha, 1e-6);
        // Although two downloaded clips exist, the first source is the bundled sample, which is
        // then stored as "videoFrontUrl".
        assertEquals(sample, source());
        // A zero left-plus-right volume means the overlay clip plays muted.
        assertEquals(0f, shadowOf(player()).getLeftVolume() + shadowOf(player()).getRightVolume(), 0);

        sizeKnown();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Action indices used below: 0 Previous, 1 Pause, 2 Next, 3 Camera.
        assertEquals(Arrays.asList("Previous", "Pause", "Next", "Camera"), titles());
        assertNotNull(notification.getLargeIcon());
        assertEquals(sample, MyApplication.storage.getString("videoFrontUrl", null));
        // The plane's y tracks its vertical scale, e.g. a scale of 1.5 gives a y of 0.25.
        assertEquals((plane().getScaleY() - 1) / 2, plane().getY(), 1e-9);
        frames(11);
        assertTrue(plane().isVisible());

        List<String> files = MyApplication.videoFiles;
        assertEquals(2, files.size());
        // Starting from the sample, Previous lands on the last listed file and Next then on the
        // first, so the list wraps around.
        notification.actions[0].actionIntent.send();
        TestSupport.idle();
        assertEquals(dir + files.get(1), source());
        notification.actions[2].actionIntent.send();
        TestSupport.idle();
        assertEquals(dir + files.get(0), source());

        // Pause hides the overlay and renames the action to Play; the newest notification's action
        // is used to resume.
        notification.actions[1].actionIntent.send();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(Arrays.asList("Previous", "Play", "Next", "Camera"), titles());
        shadowOf(service.get()).getLastForegroundNotification().actions[1].actionIntent.send();
        TestSupport.idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(Arrays.asList("Previous", "Pause", "Next", "Camera"), titles());
        notification.actions[3].actionIntent.send();
        assertEquals(CameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Tapping the notification body opens the control panel toast.
        notification.contentIntent.send();
        TestSupport.idle();
        assertTrue(ReflectionHelpers.<XToast<?>>getField(renderer, "controlToast").isShowing());

        // Destroying the service must clear the callback, detach the overlay and unregister the
        // refresh receiver.
        service.destroy();
        assertNull(MyApplication.callback);
        assertNull(overlay.getParent());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("cx.sexy.dancer.wallpaper_refresh")));
    }

    @Test
    public void controlPanelBarsFollowTheCoinsAndAlphaRules() throws Exception {
        // With 30 coins, the paid bars on a downloaded clip are refused while the sample stays
        // adjustable.
        MyApplication.storage.putInt("coins", 30);
        start();
        sizeKnown();
        View panel = panel();
        ((SeekBar) panel.findViewById(R.id.seekBarY)).setProgress(70);
        // Bar positions map to plane offsets as progress / 100 - 0.5: 70 gives 0.2, 80 gives 0.3
        // and 0 gives -0.5.
        assertEquals(0.2, plane().getY(), 1e-6);

        String clip = clip("a.mp4", 2048);
        renderer.playVideo(clip);
        TestSupport.idle();
        sizeKnown();
        panel = panel();
        View tip = panel.findViewById(R.id.setting_message);
        TextView message = panel.findViewById(R.id.ld_message);
        SeekBar y = panel.findViewById(R.id.seekBarY);
        SeekBar zoom = panel.findViewById(R.id.seekBarZoom);
        double top = plane().getY();
        double scale = plane().getScaleY();
        // On a downloaded clip the Y bar asks for 50 coins: the tip appears, the bar snaps back to
        // 50 and the plane does not move.
        y.setProgress(70);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(app.getString(R.string.notCoinsTip, "50"), message.getText().toString());
        assertEquals(50, y.getProgress());
        assertEquals(top, plane().getY(), 0);
        // Zoom asks for 100 coins; the stored zoom stays at 50 and the scale is unchanged.
        zoom.setProgress(80);
        assertEquals(app.getString(R.string.notCoinsTip, "100"), message.getText().toString());
        assertEquals(50, MyApplication.storage.getInt("zoomValue", 0));
        assertEquals(scale, plane().getScaleY(), 0);

        ((SeekBar) panel.findViewById(R.id.seekBarX)).setProgress(70);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(70, MyApplication.storage.getInt("xValue", 0));
        assertEquals(0.2, plane().getX(), 1e-6);
        SeekBar alpha = panel.findViewById(R.id.seekBarAlpha);
        // An alpha below the floor is raised to 10, so progress 5 stores 10 and gives a window
        // alpha of 0.1.
        alpha.setProgress(5);
        TestSupport.idle();
        assertEquals(10, MyApplication.storage.getInt("alphaValue", 0));
        assertEquals(0.1f, alpha(), 1e-6);
        assertEquals(View.GONE, tip.getVisibility());
        // Raising alpha to 80 applies it but shows the alpha limit message.
        alpha.setProgress(80);
        TestSupport.idle();
        assertEquals(0.8f, alpha(), 1e-6);
        assertEquals(app.getString(R.string.alpha_limit), message.getText().toString());

        // With 120 coins both gated bars apply: zoom 80 is stored and enlarges the plane, and Y 70
        // moves it to 0.2.
        MyApplication.storage.putInt("coins", 120);
        panel = panel();
        ((SeekBar) panel.findViewById(R.id.seekBarZoom)).setProgress(80);
        assertEquals(80, MyApplication.storage.getInt("zoomValue", 0));
        assertTrue(plane().getScaleY() > scale);
        ((SeekBar) panel.findViewById(R.id.seekBarY)).setProgress(70);
        assertEquals(0.2, plane().getY(), 1e-6);

        panel.findViewById(R.id.main).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        panel = panel();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Exit cancels the single foreground notification and stops DesktopService.
        panel.findViewById(R.id.exit).performClick();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(DesktopService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aClipThatErrorsSixTimesIsDroppedAndACachedOrTinyOneDeleted() throws Exception {
        // Three error cases: a 2048-byte clip in the cache directory, a 2048-byte download and a
        // 100-byte download.
        String cached = ImageUtils.getDownloadsDir(app, "cache") + "/c.mp4";
        Files.write(new File(cached).toPath(), new byte[2048]);
        TestSupport.clip(cached, 1000);
        String big = clip("big.mp4", 2048);
        String tiny = clip("tiny.mp4", 100);
        MyApplication.storage.putString("videoFrontUrl", cached);
        start();
        // a device's MediaPlayer refuses a source while it prepares: a clip chosen then still plays, and stays
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // With EMULATE, the player rejects a source while preparing; the last choice must still
        // become the source, and its file must stay.
        renderer.playVideo(cached);
        renderer.playVideo(big);
        assertEquals(big, source());
        assertTrue(new File(big).exists());
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        for (String clip : new String[]{cached, big, tiny}) {
            renderer.playVideo(clip);
            TestSupport.idle();
            assertEquals(clip, source());
            // Five errors leave the file alone; the sixth drops the clip and resets
            // "videoFrontUrl" to the sample.
            for (int i = 0; i < 5; i++) {
                shadowOf(player()).invokeErrorListener(1, 0);
            }
            assertTrue(new File(clip).exists());
            MyApplication.storage.putString("videoFrontUrl", clip);
            shadowOf(player()).invokeErrorListener(1, 0);
            // After the sixth error only the full-size download survives; the cached clip and the
            // tiny one are deleted.
            assertEquals(clip == big, new File(clip).exists());
            assertEquals(sample, MyApplication.storage.getString("videoFrontUrl", null));
        }
    }

    @Test
    public void broadcastsSwitchMoveZoomAndTimeTheAutoChange() throws Exception {
        Video v = new Video();
        v.id = "b.mp4";
        // The auto-change list holds only b.mp4, so that is the one clip the timer can switch to.
        MyApplication.storage.putString("auto_change_list", ModelJson.toJsonVideos(Arrays.asList(v)));
        String a = clip("a.mp4", 2048);
        String b = clip("b.mp4", 2048);
        start();
        assertEquals(1, MyApplication.videos.size());

        Intent intent = new Intent("cx.sexy.dancer.wallpaper_refresh").putExtra("action", "videoFrontUrl").putExtra("string", a);
        app.sendBroadcast(intent);
        TestSupport.idle();
        assertEquals(a, source());
        // An upper-cased path must not replace the playing clip.
        app.sendBroadcast(intent.putExtra("string", a.toUpperCase()));
        TestSupport.idle();
        assertEquals(a, source());
        broadcast("zoomValue", 80);
        sizeKnown();
        double scale = plane().getScaleY();
        broadcast("zoomValue", 50);
        assertNotEquals(scale, plane().getScaleY(), 1e-6);
        // The y = (scaleY - 1) / 2 rule holds again after the zoom changes.
        assertEquals((plane().getScaleY() - 1) / 2, plane().getY(), 1e-9);
        broadcast("xValue", 0);
        broadcast("yValue", 80);
        assertEquals(-0.5, plane().getX(), 1e-6);
        assertEquals(0.3, plane().getY(), 1e-6);

        // With an auto-change time of 1, 1439 frames leave clip a playing and two more switch to
        // b, so the change fires between frame 1439 and 1441.
        broadcast("auto_change_time", 1);
        frames(1439);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(a, source());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        frames(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(b, source());
    }
}
