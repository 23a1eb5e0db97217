/*
 * Shows stored pictures in a two-column staggered grid and turns taps into wallpaper actions. The
 * picture and favorite lists come as observed values from a view model scoped to the host
 * activity; the picture list fills the adapter, while the favorite list drives the auto-change
 * button and is stored in MyApplication.pictures. A tap applies a cached image or downloads it
 * first, and long press or the more button deletes through the view model. Every dialog shares the
 * single dialog field and adContainer, and dismissDialog runs before each new one so the shared
 * banner ad is detached first. The auto-change dialog maps a 0..300 seek bar onto minute, hour and
 * day intervals.
 */
package app.video.list;

import app.viewmodel.PictureViewModel;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.PictureAdapter;
import app.databinding.FragmentRecycleBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.helpers.WallpaperBroadcaster;
import app.main.MainActivity2;
import app.video.VideoWallpaperEngine;

import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Pictures;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.Date;
import java.util.List;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import pub.devrel.easypermissions.EasyPermissions;

import io.reactivex.rxjava3.core.CompletableObserver;

/**
 * A grid fragment representing a list of Pictures.
 */
public class PictureGridFragment extends BaseFragment implements PictureAdapter.PictureListener {
    /**
     * Static, so one listener is shared by every instance and outlives any single fragment; it is
     * told when a download is refused for lack of storage permission.
     */
    private static PermissionListener permissionListener;
    private FragmentRecycleBinding binding;
    private StaggeredGridLayoutManager layoutManager;
    private PictureViewModel viewModel;
    private PictureAdapter adapter;
    /**
     * Set from the first non-empty emission and handed to the adapter; later emissions are copied
     * into this same list so the adapter's reference stays current.
     */
    private List<Pictures> pictures;
    private XToast dialog;
    /**
     * True from a favorite tap until the next picture-list emission or a failed update; while
     * true, further favorite taps are ignored.
     */
    private boolean favoriteUpdating;
    /**
     * Size of the latest non-empty favorite list, shown in the auto-change interval text.
     */
    private int pictureCount;
    /**
     * Ad slot of the dialog currently shown, kept so dismissDialog can detach the shared banner ad
     * from it.
     */
    private RelativeLayout adContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs again for a recreated view: the adapter setupGrid attached and the observers,
        // which live as long as this fragment, are kept.
        if (adapter == null) {
            adapter = new PictureAdapter(pictures, this);
            observeViewModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept binding means the view was built before; returning it keeps the grid, its adapter
        // and indicators instead of inflating a blank layout.
        if (binding != null) {
            return binding.getRoot();
        }
        binding = FragmentRecycleBinding.inflate(inflater, container, false);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.fab.setImageResource(R.drawable.ic_time);
        binding.fab.setOnClickListener(v -> onAutoPlayClick(v));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On first creation adapter is still null here, since onActivityCreated runs after this;
        // on a recreated view it rebuilds the grid, and setupGrid returns at once if no pictures
        // have arrived yet.
        if (adapter != null) {
            setupGrid();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes any open dialog and frees the banner ad before the view goes away.
        dismissDialog();
        super.onDestroyView();
    }

    private void observeViewModel() {
        // Scoped to the host activity, so the same view model instance and its lists are shared
        // with anything else that asks that activity for it.
        viewModel = new ViewModelProvider(hostActivity).get(PictureViewModel.class);
        // Observe the picture list and the favorites, updating the UI on change.
        viewModel.getPictures().observe(this, newValue -> onPicturesLoaded(newValue));
        viewModel.getFavorites().observe(this, newValue -> onFavoritesLoaded(newValue));
    }

    private void onFavoritesLoaded(List<Pictures> newValue) {
        // No favorites: the stored auto-change interval is reset to 0 and the button that opens
        // that dialog is hidden.
        if (newValue == null || newValue.isEmpty()) {
            MyApplication.storage.putInt("auto_wallpaper_interval", 0);
            binding.fab.setVisibility(View.GONE);
            return;
        }
        binding.progressBar.setVisibility(View.GONE);
        binding.viewEmpty.setVisibility(View.GONE);
        pictureCount = newValue.size();
        // Auto-change is offered only with two or more favorites.
        binding.fab.setVisibility(pictureCount > 1 ? View.VISIBLE : View.GONE);
        MyApplication.pictures = newValue;
        AnalyticsEvents.logEventWithValue("favoriteImage", pictureCount);
    }

    private void onPicturesLoaded(List<Pictures> newValue) {
        // The toggle in onPictureFavorite already changed the item in place; the next emission is
        // skipped instead of refreshing the whole grid, and clearing the flag lets favorite taps
        // through again.
        if (favoriteUpdating) {
            favoriteUpdating = false;
            return;
        }
        if (newValue == null || newValue.isEmpty()) {
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.VISIBLE);
            // With no grid yet there is nothing to clear; otherwise list and adapter are emptied
            // together so the adapter does not keep stale items.
            if (pictures != null) {
                pictures.clear();
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // The adapter holds this list object, so it is refilled in place rather than replaced.
        if (pictures != null) {
            pictures.clear();
            pictures.addAll(newValue);
            adapter.notifyDataSetChanged();
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.GONE);
            return;
        }
        // First data: the emitted list itself becomes the backing list.
        pictures = newValue;
        setupGrid();
    }

    private void setupGrid() {
        // Guards the call from onViewCreated when no data has arrived yet.
        if (pictures == null) return;
        binding.progressBar.setVisibility(View.GONE);
        binding.viewEmpty.setVisibility(View.GONE);
        // A fresh adapter and layout manager are built on each call, so a recreated view gets
        // objects bound to its own RecyclerView.
        adapter = new PictureAdapter(pictures, this);
        // Sets the layout manager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    private void onAutoPlayClick(View v) {
        // The layout manager exists only after setupGrid has run.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        showAutoWallpaperDialog();

    }

    @Override
    public void onPictureFavorite(Pictures pictures, int position) {
        if (favoriteUpdating) return;
        favoriteUpdating = true;
        // Old timestamp kept so onError can restore it.
        long favoriteAt = pictures.favoriteAt;
        // The picture is changed before the store confirms, so the adapter already sees the new
        // state; onComplete only redraws that one position.
        pictures.isFavorite = !pictures.isFavorite;
        pictures.favoriteAt = new Date().getTime();
        viewModel.update(pictures).subscribe(new CompletableObserver() {

            @Override
            public void onComplete() {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
                // The store kept the old state: the flip is undone and taps are taken again.
                pictures.isFavorite = !pictures.isFavorite;
                pictures.favoriteAt = favoriteAt;
                favoriteUpdating = false;
            }
        });

    }

    @Override
    public void onPictureMore(Pictures pictures, int position) {
        dismissDialog();
        // Any open dialog was closed first, so this one owns the dialog and adContainer fields.
        dialog = new XToast<>(hostActivity)
                .setWidth(MyApplication.contentWidth)
                .setView(R.layout.dialog_normal)
                .setDraggable()
                .setOutsideTouchable(false)
                .setImageDrawable(R.id.ld_icon, R.drawable.ic_archive)
                .setText(R.id.ld_top_title, R.string.remove)
                .setText(R.id.ld_message, R.string.removeTips)
                .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> onRemoveConfirm(pictures, position, toast, view))
                .setOnClickListener(R.id.ld_btn_no, (toast, view) -> onRemoveCancel(toast, view));
        adContainer = dialog.getView().findViewById(R.id.adContent);
        // The banner is added only when it exists, ads are enabled and the layout has a slot for
        // it.
        if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
            adContainer.addView(MainActivity2.bannerAd);
            adContainer.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    private void onRemoveCancel(XToast toast, View view) {
        dismissDialog();
    }

    private void onRemoveConfirm(Pictures pictures, int position, XToast toast, View view) {
        dismissDialog();
        // Passing null as the path removes only the stored record; a downloaded file stays on
        // disk.
        deletePicture(pictures, null, position);
    }

    @Override
    public void onPictureClick(Pictures pictures) {
        String fullUrl = pictures.url;
        // The URL carries a size placeholder that is replaced with fixed dimensions before
        // download.
        fullUrl = fullUrl.replace("##SIZE##", "960x540");
        // The file name is the md5 of the picture id, the same path onPictureLongClick builds, so
        // a picture downloaded here is found again there and on the next tap.
        String downloadPath = ImageUtils.getStorageDir(hostActivity, "wallpaper") + "/" + AppUtils.md5(pictures.id) + ".jpg";
        //如果已经下载壁纸,则直接应用,无需重新下载
        if ((new File(downloadPath).exists())) {
            applyWallpaper(downloadPath);
            return;
        }

        // Permission is checked only when a download is needed; without it the static listener is
        // told and no progress is shown.
        if (!EasyPermissions.hasPermissions(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionListener != null) {
                permissionListener.onPermissionDenied();
            }
            return;
        }
        binding.progressBar.setVisibility(View.VISIBLE);

        binding.progressBar.setVisibility(View.VISIBLE);
        FileDownloader.getImpl().create(fullUrl).setPath(downloadPath).setListener(new FileDownloadListener() {
            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Completion arrives off the UI thread, so the favorite save, which touches the
                // progress bar, is posted to it.
                hostActivity.runOnUiThread(() -> saveFavorite(pictures));
                applyWallpaper(downloadPath);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                hostActivity.runOnUiThread(() -> hideProgress());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int progress, int total) {
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            private void hideProgress() {
                binding.progressBar.setVisibility(View.GONE);
            }

            private void saveFavorite(Pictures pictures) {
                binding.progressBar.setVisibility(View.GONE);
                // Sets the favorite unconditionally, unlike the toggle in onPictureFavorite, and
                // the update result is not observed.
                pictures.isFavorite = true;
                pictures.favoriteAt = new Date().getTime();
                viewModel.update(pictures).subscribe();
            }
        }).start();
    }

    /**
     * Applies the picture stored at {@code downloadPath} as wallpaper.
     *
     * @param downloadPath
     */
    private void applyWallpaper(String downloadPath) {
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
        VideoWallpaperEngine videoWallpaperEngine = MyApplication.wallpaperEngine;
        //如果壁纸引擎并没有并启动
        if (videoWallpaperEngine == null) {
            // With no running engine the path is saved under bg_image_url and the live wallpaper
            // picker is opened; wallpaperPickerOpened records which branch ran.
            MyApplication.storage.putString("bg_image_url", downloadPath);
            AppUtils.openLiveWallpaperPicker(hostActivity, false);
            MyApplication.wallpaperPickerOpened = true;
            return;
        }
        // A running engine is handed the file directly, so no picker is needed.
        videoWallpaperEngine.showPicture(downloadPath, 1);
        AppUtils.openWallpaperActivity(hostActivity, false);
        MyApplication.wallpaperPickerOpened = false;
    }


    @Override
    public void onPictureLongClick(Pictures pictures, int position, boolean cacheExists) {
        // Same cache path as onPictureClick, so deleting here removes the file that a tap
        // downloaded.
        String downloadPath = ImageUtils.getStorageDir(hostActivity, "wallpaper") + "/" + AppUtils.md5(pictures.id) + ".jpg";
        // When cacheExists is false, the picture is deleted right away without asking for
        // confirmation.
        if (cacheExists) {
            dismissDialog();
            dialog = new XToast<>(hostActivity)
                    .setWidth(MyApplication.contentWidth)
                    .setView(R.layout.dialog_normal)
                    .setDraggable()
                    .setOutsideTouchable(false)
                    .setImageDrawable(R.id.ld_icon, R.drawable.ic_delete)
                    .setText(R.id.ld_top_title, R.string.delete)
                    .setText(R.id.ld_message, R.string.deleteTips)
                    .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> onDeleteConfirm(pictures, downloadPath, position, toast, view))
                    .setOnClickListener(R.id.ld_btn_no, (toast, view) -> onDeleteCancel(toast, view));
            adContainer = dialog.getView().findViewById(R.id.adContent);
            if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
                adContainer.addView(MainActivity2.bannerAd);
                adContainer.setVisibility(View.VISIBLE);
            }
            dialog.show();
        } else {
            deletePicture(pictures, downloadPath, position);
        }

    }

    private void onDeleteCancel(XToast toast, View view) {
        dismissDialog();
    }

    private void onDeleteConfirm(Pictures pictures, String downloadPath, int position, XToast toast, View v) {
        deletePicture(pictures, downloadPath, position);
        dismissDialog();
    }

    private void deletePicture(Pictures pictures, String downloadPath, int position) {
        // A null path deletes only the record; the file delete result is logged, and a missing
        // file does not stop the record delete.
        if (downloadPath != null) {
            Log.e("SEXY-DANCER-DDD", "delete download:" + new File(downloadPath).delete());
        }
        viewModel.delete(pictures).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                // Removes just that position; on error the grid is left as is.
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public static void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    public interface PermissionListener {

        void onPermissionDenied();
    }

    /**
     * 自动换图设置 按钮事件
     */

    private void showAutoWallpaperDialog() {
        dismissDialog();
        // A stored 0 means auto-change is off.
        int savedMinutes = MyApplication.storage.getInt("auto_wallpaper_interval", 0);
        int savedProgress = minutesToProgress(savedMinutes);
        dialog = new XToast<>(hostActivity)
                .setWidth(MyApplication.contentWidth)
                .setView(R.layout.dialog_auto_change)
                .setBackgroundDimAmount(.2f)
                .setDraggable()
                .setOutsideTouchable(false)
                .setImageDrawable(R.id.ld_icon, R.drawable.ic_time)
                .setText(R.id.ld_top_title, getString(R.string.auto_play))
                .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> onAutoWallpaperConfirm(toast, view))
                .setOnClickListener(R.id.ld_btn_neutral, (toast, view) -> onAutoWallpaperOff(toast, view))
                .setOnClickListener(R.id.ld_btn_no, (toast, view) -> onAutoWallpaperCancel(toast, view));

        View localView = dialog.getView();
        adContainer = localView.findViewById(R.id.adContent);
        if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
            adContainer.addView(MainActivity2.bannerAd);
            adContainer.setVisibility(View.VISIBLE);
        }

        TextView message = localView.findViewById(R.id.ld_message);
        SeekBar seekBar = localView.findViewById(R.id.seekBar);
        // The range 0..300 holds three bands read by progressToMinutes and formatInterval: below
        // 90 in minutes, 90 to 181 in hours, 182 and up in days.
        seekBar.setMax(300);
        seekBar.setProgress(savedProgress);

        // Position 0 only comes from a stored 0, since minutesToProgress lifts any other value to
        // at least 1; the off button appears only when an interval is already set.
        if (savedProgress == 0) {
            message.setText(getString(R.string.auto_wallpaper_off));
        } else {
            message.setText(formatInterval(savedProgress));
            dialog.setVisibility(R.id.ld_btn_neutral, View.VISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb live; nothing is saved until the confirm button is
                // pressed.
                message.setText(formatInterval(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }

    /**
     * Converts a stored interval in minutes back to a seek bar position in 0..300, using three
     * bands: minutes, hours and days. For example, 30 minutes gives (30 - 15) * 2 = 30, 120
     * minutes gives 86 + 2 * 4 = 94, and 2880 minutes gives 176 + 2 * 6 = 188.
     */
    private int minutesToProgress(int minutes) {
        if (minutes == 0) {
            return 0;
        }
        int progress;
        if (minutes < 60) {
            progress = (minutes - 15) * 2;

        } else if (minutes < 24 * 60) {
            progress = 86 + minutes / 60 * 4;
        } else {
            progress = 176 + minutes / 1440 * 6;
        }

        // Intervals under 16 minutes would give 0 or less, for example 10 gives -10; they are
        // lifted to 1 so a set interval never shows as off.
        return progress > 0 ? progress : 1;
    }

    /**
     * Inverse of minutesToProgress with integer division: progress 0 gives 15 minutes and 89 gives
     * 59; 90 gives 1 hour and 181 gives 23 hours; 182 gives 1 day and 300 gives 20 days, returned
     * as 28800 minutes. Progress 0 therefore means 15 minutes, not off.
     */
    private int progressToMinutes(int progress) {
        int minutes;
        if (progress < 90) {
            minutes = (progress / 2 + 15);
        } else if (progress < 182) {
            minutes = (progress - 86) / 4;
            minutes *= 60;
        } else {
            minutes = (progress - 175) / 6;
            minutes *= 24 * 60;
        }
        return minutes;
    }

    private void dismissDialog() {
        //每次dialog消息之时,移除广告
        if (adContainer != null) {
            // The banner view is static and shared by every dialog, and an Android view can have
            // only one parent, so it is removed here before a later dialog adds it again.
            adContainer.removeAllViews();
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Uses the same bands and integer division as progressToMinutes, so the label matches what
     * confirm stores; for example 94 shows 2 hours. The favorite count fills the second format
     * argument.
     */
    private String formatInterval(int progress) {
        String time;
        if (progress < 90) {
            time = progress / 2 + 15 + " " + getString(R.string.minute);
        } else if (progress < 182) {
            time = (progress - 86) / 4 + " " + getString(R.string.hour);
        } else {
            time = (progress - 175) / 6 + " " + getString(R.string.day);
        }
        return getString(R.string.change_wallpaper_every, " " + time, String.valueOf(pictureCount));
    }

    private void onAutoWallpaperCancel(XToast toast, View view) {
        dismissDialog();
    }

    private void onAutoWallpaperOff(XToast toast, View view) {
        // Storing 0 makes the next dialog open in the off state, and the scheduled work is
        // cancelled.
        MyApplication.storage.putInt("auto_wallpaper_interval", 0);
        dismissDialog();
        AppUtils.cancelWallpaperWork(hostActivity);
    }

    private void onAutoWallpaperConfirm(XToast toast, View view) {
        // The seek bar is read before dismissDialog, which clears the dialog field.
        SeekBar seekBar = dialog.getView().findViewById(R.id.seekBar);
        int minutes = progressToMinutes(seekBar.getProgress());
        MyApplication.storage.putInt("auto_wallpaper_interval", minutes);
        dismissDialog();
        // The new interval is stored before the work is scheduled.
        AppUtils.scheduleWallpaperWork(hostActivity);
    }

}
