/*
 * Opens the saved-pictures screen of MainActivity and checks its PictureGridFragment against
 * PictureViewModel. It covers which pictures the grid lists and in what order, favourite toggling
 * including a toggle the store refuses, the remove and delete dialogs, tapping to set the
 * wallpaper, and the auto-wallpaper interval dialog with the periodic WallpaperWork it schedules.
 * save() writes a Pictures entry through the view model and optionally an 8x8 JPEG for it. The
 * last test enqueues WallpaperWork itself to see when it fails.
 */
package app.video.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.video.VideoWallpaperEngine;
import app.viewmodel.PictureViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.ShadowWallpaperManagerSdk35;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.WallpaperWork;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.models.Pictures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class PictureGridFragmentTest {
    private MainActivity activity;
    private PictureViewModel vm;
    private String dir;
    private PictureGridFragment f;
    private RecyclerView grid;
    private WorkManager work;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // With invalid image data refused, files that are not real images decode to null instead
        // of a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // A synchronous executor makes enqueue, cancel and test-driver runs finish before the
        // assertions read work state.
        WorkManagerTestInitHelper.initializeTestWorkManager(activity,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        work = WorkManager.getInstance(activity);
        vm = new ViewModelProvider(activity).get(PictureViewModel.class);
        dir = ImageUtils.getStorageDir(activity, "wallpaper");
    }

    private Pictures save(String id, boolean fav, long at, boolean file) throws Exception {
        Pictures p = new Pictures();
        p.id = id;
        p.isFavorite = fav;
        p.favoriteAt = at;
        p.url = "##SIZE##";
        vm.update(p).subscribe();
        if (file) {
            // The file lives at md5(id).jpg in the wallpaper storage directory, where the
            // wallpaper tap and WallpaperWork find it.
            try (FileOutputStream out = new FileOutputStream(new File(dir, AppUtils.md5(id) + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return p;
    }

    private void open() {
        f = (PictureGridFragment) TestSupport.open(activity, R.id.nav_saved_pictures);
        grid = f.getView().findViewById(R.id.recyclerView);
        TestSupport.idle();
    }

    private void click(int pos, int id, boolean longPress) {
        TestSupport.click(grid, pos, id, longPress);
    }


    private View dialog() throws Exception {
        return TestSupport.dialog(f, "dialog");
    }

    private void press(int button) throws Exception {
        dialog().findViewById(button).performClick();
        TestSupport.idle();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // A trailing * marks a favourite, so one list shows both order and favourite state.
        for (Pictures p : vm.getPictures().getValue()) ids.add(p.id + (p.isFavorite ? "*" : ""));
        return ids;
    }

    private SeekBar openInterval() throws Exception {
        f.getView().findViewById(R.id.fab).performClick();
        TestSupport.idle();
        return dialog().findViewById(R.id.seekBar);
    }

    private String message() throws Exception {
        return ((TextView) dialog().findViewById(R.id.ld_message)).getText().toString();
    }

    private Bitmap wallpaper() {
        return ShadowWallpaperManagerSdk35.getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void savedPicturesGridFavouriteRemoveDeleteAndTap() throws Exception {
        // p3 is neither a favourite nor backed by a file and stays out of the grid. p1, favoured
        // at 3, comes before p2, favoured at 2.
        save("p1", true, 3, true);
        save("p2", true, 2, true);
        save("p3", false, 1, false);
        open();

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(List.of("p1*", "p2*"), ids());
        assertEquals(2, MyApplication.pictures.size());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.fab).getVisibility());

        // Unfavouring p2 moves it to the front of the view model's list, and with one favourite
        // left the fab is hidden.
        click(1, R.id.favorite, false);
        assertEquals(List.of("p2", "p1*"), ids());
        assertEquals(R.drawable.ic_favorite, shadowOf(grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.favorite).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, f.getView().findViewById(R.id.fab).getVisibility());

        String path = dir + "/" + AppUtils.md5("p1") + ".jpg";
        // Tapping a picture stores its file path as bg_image_url and opens the live wallpaper
        // chooser.
        click(0, R.id.imageView, false);
        assertEquals(path, MyApplication.storage.getString("bg_image_url", ""));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowOf(activity).getNextStartedActivity().getAction());

        // Remove in the menu drops p1 from the list but keeps its file, and it resets the
        // auto-wallpaper interval to 0.
        click(0, R.id.imageMenu, false);
        press(R.id.ld_btn_yes);
        assertEquals(List.of("p2"), ids());
        assertTrue(new File(path).exists());
        assertEquals(0, MyApplication.storage.getInt("auto_wallpaper_interval", -1));

        File saved = new File(dir, AppUtils.md5("p2") + ".jpg");
        assertTrue(saved.exists());
        // A long press offers delete, which removes p2 together with its file and leaves the empty
        // view showing.
        click(0, R.id.imageView, true);
        press(R.id.ld_btn_yes);
        assertEquals(List.of(), ids());
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.viewEmpty).getVisibility());
    }

    @Test
    public void backOnTheGridItsFavouriteTapShowsAndAToggleTheStoreRefusesIsUndone() throws Exception {
        save("p1", true, 2, true);
        save("p2", true, 1, true);
        open();
        // Going to another screen and navigating up returns the same fragment instance, so the
        // grid is looked up again from its current view.
        TestSupport.open(activity, R.id.action_wallpaper);
        activity.onSupportNavigateUp();
        TestSupport.idle();
        assertSame(f, TestSupport.shown(activity));
        grid = f.getView().findViewById(R.id.recyclerView);
        click(1, R.id.favorite, false);
        assertEquals(List.of("p2", "p1*"), ids());
        assertEquals(R.drawable.ic_favorite, shadowOf(grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.favorite).getBackground()).getCreatedFromResId());

        // While writes to pictures are refused the toggle is undone, leaving p2 unfavoured. Once
        // writes are allowed, the same tap makes it a favourite.
        TestSupport.refuseWrites(activity, "pictures", true);
        click(0, R.id.favorite, false);
        TestSupport.refuseWrites(activity, "pictures", false);
        click(0, R.id.favorite, false);
        assertEquals(List.of("p2*", "p1*"), ids());
    }

    @Test
    public void intervalDialogSchedulesWallpaperWorkThatSetsTheWallpaper() throws Exception {
        save("p1", true, 2, true);
        save("p2", true, 1, true);
        open();

        SeekBar bar = openInterval();
        // Progress 0 means off. At 30 the message gives 30 minutes and 2 pictures.
        assertEquals(0, bar.getProgress());
        assertEquals(activity.getString(R.string.auto_wallpaper_off), message());
        bar.setProgress(30);
        assertTrue(message().contains(" 30 minute(s) (2 pictures)"));
        press(R.id.ld_btn_yes);
        assertEquals(30, MyApplication.storage.getInt("auto_wallpaper_interval", -1));
        List<WorkInfo> infos = work.getWorkInfosByTag("wallpaperWork").get();
        assertEquals(1, infos.size());
        WorkInfo info = infos.get(0);
        // Saving schedules one periodic job tagged wallpaperWork that repeats every 30 × 60,000 =
        // 1,800,000 ms, with battery-not-low and storage-not-low constraints.
        assertEquals(30 * 60_000L, info.getPeriodicityInfo().getRepeatIntervalMillis());
        assertTrue(info.getConstraints().requiresBatteryNotLow() && info.getConstraints().requiresStorageNotLow());

        // Meeting its constraints and delay runs the job at once. It sets the system wallpaper and
        // logs a wallpaperWork event, and being periodic it returns to ENQUEUED.
        WorkManagerTestInitHelper.getTestDriver(activity).setAllConstraintsMet(info.getId());
        WorkManagerTestInitHelper.getTestDriver(activity).setInitialDelayMet(info.getId());
        assertNotNull(wallpaper());
        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().contains("wallpaperWork"));
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfoById(info.getId()).get().getState());

        // The dialog reopens at 30, and the neutral button turns auto change off and cancels the
        // job.
        assertEquals(30, openInterval().getProgress());
        press(R.id.ld_btn_neutral);
        assertEquals(0, MyApplication.storage.getInt("auto_wallpaper_interval", -1));
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfoById(info.getId()).get().getState());
    }

    @Test
    public void intervalBandEdgesRoundTrip() throws Exception {
        save("p1", true, 2, true);
        save("p2", true, 1, true);
        open();
        // Pairs of seekbar progress and stored minutes: 88 and 89 both give 59, 90 gives 60, 94
        // gives 120, 181 gives 23 hours, 182 one day, 187 two days, and 300 twenty days.
        int[][] cases = {{30, 30}, {88, 59}, {89, 59}, {90, 60}, {94, 120}, {181, 23 * 60}, {182, 1440}, {187, 2880}, {300, 20 * 1440}};
        for (int[] c : cases) {
            openInterval().setProgress(c[0]);
            String shown = message();
            press(R.id.ld_btn_yes);
            assertEquals(c[1], MyApplication.storage.getInt("auto_wallpaper_interval", -1));
            // Reopening must place the seekbar where it shows the same message, and saving again
            // must keep the same minutes, even where two progress values map to one.
            SeekBar again = openInterval();
            assertEquals("progress " + c[0], shown, message());
            press(R.id.ld_btn_yes);
            assertEquals("progress " + c[0] + " " + again.getProgress(), c[1], MyApplication.storage.getInt("auto_wallpaper_interval", -1));
        }
    }

    private WorkInfo.State runWork() throws Exception {
        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(WallpaperWork.class).build();
        // Waiting on the enqueue result lets the synchronous executor finish the job before its
        // state is read.
        work.enqueue(req).getResult().get();
        return work.getWorkInfoById(req.getId()).get().getState();
    }

    @Test
    public void wallpaperWorkFailsWithEngineWithoutPicturesOrFile() throws Exception {
        // The job fails while the live wallpaper engine is set, when there are no pictures, and
        // when the only picture has no file. None of these cases sets a wallpaper or logs the
        // event.
        Pictures p = save("p1", true, 1, true);
        MyApplication.pictures = new ArrayList<>(List.of(p));
        MyApplication.wallpaperEngine = new VideoWallpaperEngine(activity);
        assertEquals(WorkInfo.State.FAILED, runWork());
        MyApplication.wallpaperEngine = null;
        MyApplication.pictures = new ArrayList<>();
        assertEquals(WorkInfo.State.FAILED, runWork());
        MyApplication.pictures = new ArrayList<>(List.of(save("gone", true, 2, false)));
        assertEquals(WorkInfo.State.FAILED, runWork());
        assertNull(wallpaper());
        assertFalse(FirebaseAnalytics.getInstance(activity).getLoggedEvents().contains("wallpaperWork"));
        // With a picture whose file exists and no engine set, the job succeeds.
        MyApplication.pictures = new ArrayList<>(List.of(p));
        assertEquals(WorkInfo.State.SUCCEEDED, runWork());
    }
}
