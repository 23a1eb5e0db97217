/*
 * Tests the saved-videos screen, VideoListFragment3, using only the activity's PictureViewModel
 * and local files. save() writes Video records through the view model and optionally creates an
 * empty clip file. open() switches MainActivity to the saved-videos screen. Tests drive real rows
 * and dialogs through TestSupport, then check the view model list, MyApplication.storage, started
 * services, broadcasts and the live-wallpaper picker. They cover favourite toggling, playing,
 * remove versus delete, store writes that are refused, a clip vanishing under a bound row, and the
 * auto-change interval dialog with its coin rule.
 */
package app.video.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.viewmodel.PictureViewModel;


import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.TestSupport;
import cx.sexy.dancer.wallpaper.activity.MainActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;
import cx.sexy.dancer.wallpaper.models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragment3Test {
    private MainActivity activity;
    private PictureViewModel vm;
    private String dir;
    private VideoListFragment3 f;
    private RecyclerView grid;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        app = shadowOf(activity.getApplication());
        while (app.getNextStartedService() != null) ;
        vm = new ViewModelProvider(activity).get(PictureViewModel.class);
        dir = ImageUtils.getDownloadsDir(activity, "video");
    }

    private void save(String id, boolean fav, long at, boolean clip) throws Exception {
        Video v = new Video();
        v.id = id;
        v.isFavorite = fav;
        v.favoriteAt = at;
        vm.updateVideo(v).subscribe();
        // The empty file is enough for a clip to count as present.
        if (clip) new File(dir, id).createNewFile();
    }

    private void open() {
        f = (VideoListFragment3) TestSupport.open(activity, R.id.nav_saved_videos);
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
        List<String> ids = new java.util.ArrayList<>();
        // A trailing "*" marks a favourite, so ["a*", "c*"] means both are favourites.
        for (Video v : vm.getVideos().getValue()) ids.add(v.id + (v.isFavorite ? "*" : ""));
        return ids;
    }

    private Intent lastBroadcast() {
        // Throws if nothing has been broadcast yet.
        List<Intent> all = app.getBroadcastIntents();
        return all.get(all.size() - 1);
    }

    @Test
    public void savedVideosGridFavouriteAndPlay() throws Exception {
        save("e", false, 5, false);
        save("x", false, 4, false);
        save("a", true, 3, true);
        save("b", false, 2, false);
        save("c", true, 1, true);
        open();

        // Of five saved videos only a and c are favourites with clips on disk; they appear in
        // favoriteAt order, 3 before 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(List.of("a*", "c*"), ids());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.fab).getVisibility());
        assertEquals(2, MyApplication.videos.size());
        // The auto-change list is stored as text in which each id appears quoted.
        assertTrue(MyApplication.storage.getString("auto_change_list", "").contains("\"c\""));

        // Unfavouriting keeps the row but drops the "*" and hides the fab; favouriting again
        // restores both.
        click(0, R.id.favorite, false);
        assertEquals(List.of("a", "c*"), ids());
        assertEquals(R.drawable.ic_favorite, shadowOf(grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.favorite).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, f.getView().findViewById(R.id.fab).getVisibility());
        click(0, R.id.favorite, false);
        assertEquals(List.of("a*", "c*"), ids());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.fab).getVisibility());

        String path = dir + "/a";
        // DesktopService is not yet running, so playing a must set videoFrontUrl and start it.
        click(0, R.id.imageView, false);
        assertEquals(path, MyApplication.storage.getString("videoFrontUrl", ""));
        assertEquals(DesktopService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, DesktopService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Once the service is reported running, playing c broadcasts 1 and starts nothing. Playing
        // c again, now the front video, broadcasts 2 and opens the picker.
        click(1, R.id.imageView, false);
        assertEquals(dir + "/c", MyApplication.storage.getString("videoFrontUrl", ""));
        assertEquals(1, lastBroadcast().getIntExtra("int", -1));
        assertNull(app.getNextStartedService());
        click(1, R.id.imageView, false);
        assertEquals(2, lastBroadcast().getIntExtra("int", -1));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void removeKeepsTheClipDeleteDropsItAndNoFavouriteTurnsAutoChangeOff() throws Exception {
        save("a", true, 2, true);
        save("c", true, 1, true);
        open();

        // The menu's "no" keeps everything. Its "yes" removes a from the list but leaves the clip
        // on disk.
        click(0, R.id.imageMenu, false);
        press(R.id.ld_btn_no);
        assertEquals(2, grid.getAdapter().getItemCount());
        click(0, R.id.imageMenu, false);
        press(R.id.ld_btn_yes);
        assertEquals(List.of("c*"), ids());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(new File(dir, "a").exists());

        // A long press leads to delete: the clip file goes too. With no favourite left, auto
        // change is set to 0 and broadcast.
        click(0, R.id.imageView, true);
        press(R.id.ld_btn_yes);
        assertEquals(List.of(), ids());
        assertFalse(new File(dir, "c").exists());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.viewEmpty).getVisibility());
        assertEquals(0, MyApplication.storage.getInt("auto_change_time", -1));
        assertEquals("auto_change_time", lastBroadcast().getStringExtra("action"));
        assertEquals(0, lastBroadcast().getIntExtra("int", -1));
    }

    @Test
    public void aToggleTheStoreRefusesIsUndoneAndARowReboundToAGoneClipActsForNoVideo() throws Exception {
        save("a", true, 2, true);
        save("c", true, 1, true);
        open();
        // The toggle made while writes are refused is undone, so a stays a favourite until the
        // second toggle, made with writes allowed, clears it.
        TestSupport.refuseWrites(activity, "videos", true);
        click(0, R.id.favorite, false);
        TestSupport.refuseWrites(activity, "videos", false);
        click(0, R.id.favorite, false);
        assertEquals(List.of("a", "c*"), ids());

        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1);
        // Rebinding row 1 after its clip is deleted must leave it without click listeners and drop
        // c from the list.
        assertTrue(new File(dir, "c").delete());
        grid.getAdapter().bindViewHolder(row, 1);
        for (int id : new int[]{R.id.imageView, R.id.favorite, R.id.imageMenu}) {
            assertFalse(row.itemView.findViewById(id).hasOnClickListeners());
        }
        TestSupport.idle();
        assertEquals(List.of("a"), ids());
    }

    private SeekBar openAutoChange(int coins) throws Exception {
        // Sets the coin balance before opening the dialog, because the dialog reads it when it
        // opens.
        MyApplication.user.coins = coins;
        f.getView().findViewById(R.id.fab).performClick();
        TestSupport.idle();
        return dialog().findViewById(R.id.seekBar);
    }

    @Test
    public void autoChangeDialogCoinRuleAndZeroIsThirty() throws Exception {
        save("a", true, 2, true);
        save("c", true, 1, true);
        open();
        // With 20 coins the bar starts at 30, a requested 10 ends at 29, and the message names 50
        // coins; 29 is stored and broadcast.
        MyApplication.storage.putInt("auto_change_time", 60);

        SeekBar bar = openAutoChange(20);
        assertEquals(30, bar.getProgress());
        bar.setProgress(10);
        assertEquals(29, bar.getProgress());
        assertTrue(((TextView) dialog().findViewById(R.id.ld_message)).getText().toString().contains("50 coins"));
        press(R.id.ld_btn_yes);
        assertEquals(29, MyApplication.storage.getInt("auto_change_time", -1));
        assertEquals(29, lastBroadcast().getIntExtra("int", -1));

        // With 80 coins, 10 is accepted as is, and a saved value of 0 is stored and broadcast as
        // 30.
        bar = openAutoChange(80);
        assertEquals(29, bar.getProgress());
        bar.setProgress(10);
        assertEquals(10, bar.getProgress());
        bar.setProgress(0);
        press(R.id.ld_btn_yes);
        assertEquals(30, MyApplication.storage.getInt("auto_change_time", -1));
        assertEquals(30, lastBroadcast().getIntExtra("int", -1));

        openAutoChange(80);
        // The neutral button turns auto change off: 0 is stored and broadcast, and the dialog's
        // seek bar is gone.
        press(R.id.ld_btn_neutral);
        assertEquals(0, MyApplication.storage.getInt("auto_change_time", -1));
        assertEquals(0, lastBroadcast().getIntExtra("int", -1));
        assertNull(f.getView().getRootView().findViewById(R.id.seekBar));
    }
}
