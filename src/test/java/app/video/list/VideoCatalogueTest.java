/*
 * Tests buying, previewing and playing dance and anime videos through MainActivity under
 * Robolectric. setUp resets static state, starts a local HttpServer over the files map, seeds a
 * user with 10 coins and writes a status with cost_coins 6 and showPreview. video() writes a Video
 * document and serves its full clip, tiny clip and thumbnail paths. Tests launch the activity and
 * tap real row views. They read the fragment's private XToast dialog by reflection, then wait with
 * TestSupport.download until coins, files and the DesktopService start match. Other checks cover
 * list caps and ordering by user tier, ad-slot spacing, the preview path, denied permission and
 * the live-wallpaper picker.
 */
package app.video.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.viewmodel.PictureViewModel;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.hjq.xtoast.XToast;
import com.sun.net.httpserver.HttpServer;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoCatalogueTest {
    private final Map<String, byte[]> files = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private FirebaseFirestore db;
    private HttpServer server;
    /**
     * Recreated in setUp and reaching Firestore only in launch() or an explicit set, so fields
     * changed after launch need another write.
     */
    private Status status;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.serve(files);
        db = FirebaseFirestore.getInstance();
        status = new Status();
        status.cost_coins = 6;
        status.showPreview = true;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 10 coins against a cost of 6 lets the purchase test end at 4 coins.
        user(10, 0, 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void user(int coins, int watchAd, int download) {
        User u = new User();
        u.coins = coins;
        u.watchAd = watchAd;
        u.download = download;
        // The document key is MyApplication.deviceId, so calling this again replaces the current
        // user's record.
        db.collection("users").document(MyApplication.deviceId).set(u);
    }

    /**
     * cat places the video in a tier and download sets its rank; the list test expects the highest
     * download first. Only thumbUrl has no file until a test adds one.
     */
    private void video(String collection, String id, int cat, int download) {
        Video v = new Video();
        v.id = id;
        v.cat = cat;
        v.download = download;
        v.videoUrl = TestSupport.url(server, "/v/" + id);
        v.tinyVideo = TestSupport.url(server, "/t/" + id);
        v.thumbUrl = TestSupport.url(server, "/th/" + id);
        files.put("/v/" + id, ("clip " + id).getBytes());
        files.put("/t/" + id, ("tiny " + id).getBytes());
        db.collection(collection).document(id).set(v);
    }

    /**
     * Status is written before the activity is built so the first list load sees cost_coins and
     * showPreview.
     */
    private Fragment launch() {
        db.collection("status").document("sexyDancer").set(status);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return current();
    }

    private Fragment current() {
        return TestSupport.shown(controller.get());

    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The rows the grid shows: its adapter's list (null = ad slot). */
    private static List<Video> rows(Fragment f) throws Exception {
        // Depends on the adapter keeping its rows in a private field named videos.
        return field(((RecyclerView) f.requireView().findViewById(R.id.recyclerView)).getAdapter(), "videos");
    }

    /** Taps the row of the video with that id through the RecyclerView's item view. */
    private static void tap(Fragment f, String id) throws Exception {
        List<Video> rows = rows(f);
        int i = 0;
        while (rows.get(i) == null || !rows.get(i).id.equals(id)) i++;
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
        // Scrolling first makes row i get a view holder after layout even when it lies beyond the
        // first screen, as in the 60-video list.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView).performClick();
        TestSupport.idle();
    }

    private static View dialog(Fragment f, String field) throws Exception {
        XToast<?> toast = field(f, field);
        // Null when the fragment holds no dialog, which the tests use to prove that a tap opened
        // none.
        return toast == null ? null : toast.getView();
    }

    private String path(String dir, String id) {
        // No extension is added; the tests use the "video", "thumb" and "cache" subdirectories.
        return ImageUtils.getDownloadsDir(app, dir) + "/" + id;
    }

    private boolean started(Class<?> service) {
        // Reads the full list of started services without consuming it, so it can be polled
        // repeatedly inside TestSupport.download.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    /** Waits a little for the app's worker threads, then tells whether an activity with that action was started. */
    private boolean opened(String action) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds, consuming queued activity
        // intents as it goes.
        for (int i = 0; i < 100; i++) {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void danceVideoIsBoughtDownloadedChargedAndPlayed() throws Exception {
        // b has 9 downloads and a has 5, so b ranks first.
        video("danceVideos", "b", 0, 9);
        video("danceVideos", "a", 0, 5);
        // Only b gets thumbnail bytes, so only b's thumbnail file is expected after purchase.
        files.put("/th/b", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        Fragment f = launch();
        assertTrue(f instanceof VideoListFragment2);

        tap(f, "b");
        View box = dialog(f, "currentToast");
        // Coins 10 against cost 6: the preview row shows because showPreview is true, and the
        // neutral watch-ad button stays hidden because the user can pay.
        assertEquals("Your coins: 10.\nThis one costs 6 coins.",
                ((TextView) box.findViewById(R.id.ld_message)).getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.rl_preview).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.ld_btn_neutral).getVisibility());
        box.findViewById(R.id.ld_btn_yes).performClick();
        // While b is still downloading, tapping a must open no dialog; instead a toast window with
        // "Downloading…" must appear.
        tap(f, "a");
        assertNull(dialog(f, "currentToast"));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().anyMatch(v -> v.findViewById(android.R.id.message) instanceof TextView t
                        && t.getText().toString().equals("Downloading…")));
        String clip = path("video", "b");
        // Waits for the charge of 10 - 6 = 4 coins, the DesktopService start and the thumbnail
        // file together.
        TestSupport.download(() -> MyApplication.user.coins == 4 && started(DesktopService.class)
                && new File(path("thumb", "b")).exists());
        assertTrue(new File(path("thumb", "b")).length() > 0);

        assertArrayEquals("clip b".getBytes(), Files.readAllBytes(new File(clip).toPath()));
        // The user's download counter goes from 0 to 1 with the purchase.
        assertEquals(1, MyApplication.user.download);
        assertEquals(clip, MyApplication.storage.getString("videoFrontUrl", null));
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().contains("downloadGirl"));
        List<Video> saved = new ViewModelProvider(controller.get()).get(PictureViewModel.class).getVideos().getValue();
        assertEquals("b", saved.get(0).id);
        assertTrue(saved.get(0).isFavorite);

        // Re-reads the shown fragment; tapping an owned clip must open the live-wallpaper picker.
        tap(current(), "b");
        assertTrue(opened("android.service.wallpaper.CHANGE_LIVE_WALLPAPER"));
    }

    @Test
    public void savedVideoGoesToTheDesktopServiceThenToTheLiveWallpaper() throws Exception {
        video("danceVideos", "a", 0, 5);
        String clip = path("video", "a");
        // A clip already on disk means the tap must play it without a purchase dialog.
        Files.write(new File(clip).toPath(), new byte[]{1});
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DesktopService.class);
        // Reporting DesktopService as running makes the tap send a playerControl broadcast instead
        // of starting the service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        Fragment f = launch();

        tap(f, "a");
        // Polls about two seconds, because the broadcast comes from the app's worker threads.
        for (int i = 0; i < 100 && !broadcast(1); i++) Thread.sleep(20);
        assertTrue(broadcast(1));
        assertEquals(clip, MyApplication.storage.getString("videoFrontUrl", null));
        TestSupport.idle();
        List<Video> saved = new ViewModelProvider(controller.get()).get(PictureViewModel.class).getVideos().getValue();
        assertEquals("a", saved.get(0).id);
        assertTrue(saved.get(0).isFavorite);
        assertNull(dialog(f, "currentToast"));

        tap(f, "a");
        assertTrue(opened("android.service.wallpaper.CHANGE_LIVE_WALLPAPER"));
    }

    private boolean broadcast(int playerControl) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // A missing "int" extra reads as 0, so checking for playerControl 0 would also match
            // intents without it.
            if ("playerControl".equals(i.getStringExtra("action")) && i.getIntExtra("int", 0) == playerControl) return true;
        }
        return false;
    }

    @Test
    public void tooFewCoinsOrNoStoragePermissionBuysNothing() throws Exception {
        // Two coins is below the cost of 6, so the dialog must offer the neutral watch-ad button
        // and refuse the purchase.
        user(2, 0, 0);
        video("danceVideos", "b", 0, 9);
        RewardedAd.fillNextLoad();
        Fragment f = launch();

        tap(f, "b");
        View box = dialog(f, "currentToast");
        assertEquals(View.VISIBLE, box.findViewById(R.id.ld_btn_neutral).getVisibility());
        assertTrue(((TextView) box.findViewById(R.id.ld_message)).getText().toString().endsWith("coins.\nWatch an ad to earn coins."));
        box.findViewById(R.id.ld_btn_yes).performClick();
        assertFalse(VideoCatalogueTest.<Boolean>field(f, "downloading"));
        // Second case: enough coins but no storage permission. Confirming must download nothing,
        // charge nothing and request the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user(10, 0, 0);
        TestSupport.idle();
        tap(f, "b");
        dialog(f, "currentToast").findViewById(R.id.ld_btn_yes).performClick();
        TestSupport.idle();

        assertFalse(VideoCatalogueTest.<Boolean>field(f, "downloading"));
        assertFalse(new File(path("video", "b")).exists());
        assertEquals(10, MyApplication.user.coins);
        assertEquals(0, MyApplication.user.download);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void previewDownloadsOnlyTheTinyClipForFree() throws Exception {
        video("danceVideos", "b", 0, 9);
        Fragment f = launch();

        tap(f, "b");
        View box = dialog(f, "currentToast");
        // Choosing the preview box before confirming must download only the tiny clip into the
        // cache dir, free of charge.
        box.findViewById(R.id.previewBox).performClick();
        box.findViewById(R.id.ld_btn_yes).performClick();
        // Leaves the screen mid-download; the tiny clip must still arrive and become
        // videoFrontUrl.
        shadowOf(controller.get()).clickMenuItem(R.id.nav_saved_videos);
        TestSupport.idle();
        String tiny = path("cache", "b");
        TestSupport.download(() -> started(DesktopService.class) && new File(tiny).exists());

        assertArrayEquals("tiny b".getBytes(), Files.readAllBytes(new File(tiny).toPath()));
        assertEquals(tiny, MyApplication.storage.getString("videoFrontUrl", null));
        assertFalse(new File(path("video", "b")).exists());
        assertEquals(10, MyApplication.user.coins);
        assertEquals(0, MyApplication.user.download);
    }

    @Test
    public void listFollowsTheUserTierWithItsCapAndAdSlots() throws Exception {
        // Sixty cat-0 videos with downloads 0 to 59 plus one video each in cats 1 to 3 with 100
        // downloads. A default user must see exactly 50 rows, z59 first, so the higher tiers are
        // left out.
        for (int i = 0; i < 60; i++) video("danceVideos", "z" + i, 0, i);
        for (int cat = 1; cat <= 3; cat++) video("danceVideos", "c" + cat, cat, 100);
        List<Video> rows = rows(launch());
        assertEquals(50, rows.stream().filter(v -> v != null).count());
        for (int j = 0; j < rows.size(); j++) {
            assertEquals(j % 7 == MyApplication.adSlotOffset && j < rows.size() - 1, rows.get(j) == null);
        }
        // Row 0 may be an ad slot when adSlotOffset is 0, so the first video is taken from row 1
        // in that case.
        assertEquals("z59", rows.get(rows.get(0) == null ? 1 : 0).id);

        // With watchAd 60 and download 40 the recreated list must show all 60 cat-0 rows, then cat
        // 1 and cat 2 but not cat 3.
        user(10, 60, 40);
        TestSupport.idle();
        // Recreating the activity rebuilds the list from the updated user document.
        controller.recreate();
        TestSupport.idle();
        StringBuilder order = new StringBuilder();
        for (Video v : rows(current())) if (v != null) order.append(v.cat);
        assertEquals("0".repeat(60) + "12", order.toString());

        // status.version 2 must cut the list to 20 rows, all cat 0.
        status.version = 2;
        db.collection("status").document("sexyDancer").set(status);
        TestSupport.idle();
        controller.recreate();
        TestSupport.idle();
        rows = rows(current());
        assertEquals(20, rows.stream().filter(v -> v != null && v.cat == 0).count());
        assertEquals(20, rows.stream().filter(v -> v != null).count());
    }

    @Test
    public void animeVideoIsBoughtFromTheMmdHostForFourCoins() throws Exception {
        // The clip for m3 is served only at /mmd/m3.webm under this host, so the purchase must
        // fetch from mmdHost rather than videoUrl. It costs 4, taking 10 coins to 6.
        status.mmdHost = TestSupport.url(server, "");
        for (int i = 0; i < 12; i++) video("animeVideos", "m" + i, 0, i);
        files.put("/mmd/m3.webm", "mmd m3".getBytes());
        launch();
        shadowOf(controller.get()).clickMenuItem(R.id.nav_anime);
        TestSupport.idle();
        Fragment f = current();
        assertTrue(f instanceof VideoListFragment);
        List<Video> rows = rows(f);
        for (int j = 0; j < rows.size(); j++) {
            // The anime list spaces ad slots every 9 rows instead of 7.
            assertEquals(j % 9 == MyApplication.adSlotOffset && j < rows.size() - 1, rows.get(j) == null);
        }

        tap(f, "m3");
        // VideoListFragment holds its dialog in a field named dialogToast, not currentToast.
        View box = dialog(f, "dialogToast");
        assertTrue(((TextView) box.findViewById(R.id.ld_message)).getText().toString().endsWith("costs 4 coins."));
        box.findViewById(R.id.ld_btn_yes).performClick();
        shadowOf(controller.get()).clickMenuItem(R.id.nav_home);
        TestSupport.idle();
        String clip = path("video", "m3");
        TestSupport.download(() -> MyApplication.user.coins == 6 && started(DesktopService.class));

        assertArrayEquals("mmd m3".getBytes(), Files.readAllBytes(new File(clip).toPath()));
        assertEquals(1, MyApplication.user.download);
        assertEquals(clip, MyApplication.storage.getString("videoFrontUrl", null));
        assertTrue(new ViewModelProvider(controller.get()).get(PictureViewModel.class).getVideos().getValue().get(0).isFavorite);
    }
}
