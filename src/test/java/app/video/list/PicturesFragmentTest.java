/*
 * Tests the wallpaper pictures screen end to end under Robolectric. setUp starts a local
 * HttpServer over the files map and seeds Firestore with four tagged pictures. open() writes the
 * status document, starts MainActivity and switches to the pictures screen. Tests then read the
 * grid adapter's private list by reflection and click real row views after a forced layout pass.
 * Assertions cover row order with ad slots, the saved file, the bg_image_url preference, the
 * live-wallpaper picker intent, the favourites in PictureViewModel, tag filtering and the case
 * without storage permission.
 */
package app.video.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.viewmodel.PictureViewModel;

import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PicturesFragmentTest {
    /**
     * Paths mapped to response bodies. picture() adds entries after TestSupport.serve has been
     * given this map, so the tests expect later entries to be served too.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private FirebaseFirestore db;
    private HttpServer server;
    /**
     * Reaches Firestore only when written in open() or in a test, so changing a field has no
     * effect until it is written again.
     */
    private Status status = new Status();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs first so that static state the assertions read, such as MyApplication.storage,
        // starts fresh for each test.
        TestSupport.resetStatics();
        server = TestSupport.serve(files);
        db = FirebaseFirestore.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // favoriteAt 4 down to 1 gives the expected grid order p1p2p3p4. The tags give a on p1 and
        // p3, b on p1 and p2, and c on p3 and p4; the tag test relies on these overlaps.
        picture("p1", 4, "a", "b");
        picture("p2", 3, "b");
        picture("p3", 2, "a", "c");
        picture("p4", 1, "c");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Must run after setUp has created the server, because the url embeds its address. Only the
     * 960x540 variant is served, so the app must replace ##SIZE## with that size. picUrl is served
     * under /zol/ for the case where status.picHost is set.
     */
    private void picture(String id, long favoriteAt, String... tags) {
        Pictures p = new Pictures();
        p.id = id;
        p.favoriteAt = favoriteAt;
        p.url = TestSupport.url(server, "/pic/" + id + "_##SIZE##.jpg");
        p.picUrl = id + ".jpg";
        p.tags_array = List.of(tags);
        files.put("/pic/" + id + "_960x540.jpg", ("picture " + id).getBytes());
        files.put("/zol/" + id + ".jpg", ("zol " + id).getBytes());
        db.collection("pictures").document(id).set(p);
    }

    /**
     * Writes the status document before the activity is built so the screen sees it on startup.
     * Fails the test if the shown fragment is not a PicturesFragment.
     */
    private Fragment open() {
        db.collection("status").document("sexyDancer").set(status);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_wallpaper);
        TestSupport.idle();
        Fragment f = TestSupport.shown(controller.get());

        assertTrue(f instanceof PicturesFragment);
        return f;
    }

    private static RecyclerView grid(Fragment f) {
        return f.requireView().findViewById(R.id.recyclerView);
    }

    /** The rows the grid shows: its adapter's list (null = ad slot). */
    @SuppressWarnings("unchecked")
    private static List<Pictures> rows(Fragment f) throws Exception {
        // Depends on the adapter keeping its rows in a private field named pictures; renaming that
        // field breaks every test here.
        Field field = grid(f).getAdapter().getClass().getDeclaredField("pictures");
        field.setAccessible(true);
        return (List<Pictures>) field.get(grid(f).getAdapter());
    }

    private static String ids(Fragment f) throws Exception {
        StringBuilder s = new StringBuilder();
        // Writes an ad slot as "_", so "p3_p4" means p3, then an ad, then p4.
        for (Pictures p : rows(f)) s.append(p == null ? "_" : p.id);
        return s.toString();
    }

    /** Clicks view viewId of the row showing that picture. */
    private static void tap(Fragment f, String id, int viewId) throws Exception {
        List<Pictures> rows = rows(f);
        // Skips ad slots; an id that is not in the list ends with rows.get throwing
        // IndexOutOfBoundsException.
        int i = 0;
        while (rows.get(i) == null || !rows.get(i).id.equals(id)) i++;
        RecyclerView list = grid(f);
        // Without a measure and layout pass no rows are attached, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId).performClick();
        TestSupport.idle();
    }

    /**
     * Location where the app is expected to save a picture: the "wallpaper" storage dir plus the
     * md5 of the id and ".jpg".
     */
    private String saved(String id) {
        return ImageUtils.getStorageDir(app, "wallpaper") + "/" + AppUtils.md5(id) + ".jpg";
    }

    private boolean pickerOpened() {
        // Consumes every queued activity intent, so a later call only sees activities started
        // after this one.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("android.service.wallpaper.CHANGE_LIVE_WALLPAPER".equals(next.getAction())) return true;
        }
        return false;
    }

    private List<Pictures> favourites() {
        TestSupport.idle();
        // Same PictureViewModel instance the activity's screens use, since the activity is the
        // owner; null until the list has loaded.
        return new ViewModelProvider(controller.get()).get(PictureViewModel.class).getPictures().getValue();
    }

    @Test
    public void tappedPictureIsDownloadedSavedAndSetAsTheWallpaperPicture() throws Exception {
        Fragment f = open();
        assertEquals("p1p2p3p4", ids(f).replace("_", ""));
        List<Pictures> rows = rows(f);
        for (int j = 0; j < rows.size(); j++) {
            // Row j is an ad slot exactly when j % 7 equals adSlotOffset, except that the last row
            // is never one.
            assertEquals(j % 7 == MyApplication.adSlotOffset && j < rows.size() - 1, rows.get(j) == null);
        }

        tap(f, "p2", R.id.imageView);
        TestSupport.download(() -> MyApplication.storage.getString("bg_image_url", null) != null);
        assertArrayEquals("picture p2".getBytes(), Files.readAllBytes(new File(saved("p2")).toPath()));
        assertEquals(saved("p2"), MyApplication.storage.getString("bg_image_url", null));
        assertTrue(pickerOpened());
        assertEquals("p2", favourites().get(0).id);
        assertTrue(favourites().get(0).isFavorite);

        // From here the assertions expect the bytes of /zol/p3.jpg, that is picUrl fetched from
        // the picture host, rather than the sized url.
        status.picHost = TestSupport.url(server, "");
        db.collection("status").document("sexyDancer").set(status);
        TestSupport.idle();
        tap(f, "p3", R.id.imageView);
        // Leaves the screen right after the tap, so the download and save must finish even though
        // the fragment is gone.
        shadowOf(controller.get()).clickMenuItem(R.id.nav_saved_pictures);
        TestSupport.idle();
        TestSupport.download(() -> saved("p3").equals(MyApplication.storage.getString("bg_image_url", null)));
        assertArrayEquals("zol p3".getBytes(), Files.readAllBytes(new File(saved("p3")).toPath()));
        assertEquals("p3", favourites().get(0).id);
    }

    @Test
    public void tagButtonFiltersByAnotherTagOfThePictureAndResets() throws Exception {
        // Has no tags and no favoriteAt, so it must sort last and drop out under any tag filter.
        Pictures untagged = new Pictures();
        untagged.id = "p0";
        untagged.url = "##SIZE##";
        db.collection("pictures").document("p0").set(untagged);
        Fragment f = open();
        // p4 has only tag c, so the first tap shows p3 and p4, and a second tap with no other tag
        // left resets the filter.
        tap(f, "p4", R.id.imageMenu);
        assertEquals("p3_p4", ids(f));
        tap(f, "p4", R.id.imageMenu);
        assertEquals("p1p2p3p4p0", ids(f).replace("_", ""));

        tap(f, "p1", R.id.imageMenu);
        String first = ids(f);
        // Either of p1's tags may be applied first; the second tap must switch to the other one.
        assertTrue(first.equals("p1_p3") || first.equals("p1_p2"));
        tap(f, "p1", R.id.imageMenu);
        assertEquals(first.equals("p1_p3") ? "p1_p2" : "p1_p3", ids(f));
        f.requireView().findViewById(R.id.fab).performClick();
        assertEquals("p1p2p3p4p0", ids(f).replace("_", ""));
    }

    @Test
    public void withoutStoragePermissionOnlyAPictureOnDiskIsUsed() throws Exception {
        // With the permission denied, p1 is usable only because a file already exists at its save
        // path. p2 must produce no file, a permission request and a hidden progress bar.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.write(new File(saved("p1")).toPath(), new byte[]{1});
        Fragment f = open();

        tap(f, "p1", R.id.imageView);
        assertEquals(saved("p1"), MyApplication.storage.getString("bg_image_url", null));
        assertTrue(pickerOpened());
        assertEquals("p1", favourites().get(0).id);

        tap(f, "p2", R.id.imageView);
        assertFalse(new File(saved("p2")).exists());
        assertEquals(saved("p1"), MyApplication.storage.getString("bg_image_url", null));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, f.requireView().findViewById(R.id.progressBar).getVisibility());
    }
}
