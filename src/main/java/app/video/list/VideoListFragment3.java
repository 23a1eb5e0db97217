/*
 * Lists downloaded videos in a two-column staggered grid and turns taps on its items into favorite
 * toggles, deletions and wallpaper playback. Data comes from a PictureViewModel shared through the
 * host activity: one live list fills the grid, and a second list of favorites sets the auto-change
 * count, the floating button and a JSON copy in app storage. Every dialog is an XToast held in one
 * field, so dismissDialog runs before each new one is built and also detaches the shared banner
 * ad. Store writes are Completable calls whose completions hop to the UI thread. The
 * favoritePending flag ties a favorite toggle to the next list refresh, which is then skipped.
 */
package app.video.list;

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

import app.adapter.DownloadedVideoAdapter;
import app.main.MainActivity2;
import app.databinding.FragmentRecycleBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ModelJson;
import app.helpers.WallpaperBroadcaster;
import app.viewmodel.PictureViewModel;

import com.hjq.xtoast.XToast;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Video;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Registered as the adapter's listener, so item taps, download-button taps, long presses and path
 * clicks from DownloadedVideoAdapter all arrive in the callbacks below.
 */
public class VideoListFragment3  extends BaseFragment  implements DownloadedVideoAdapter.DownloadedVideoListener{

    /**
     * Kept across view recreation; onCreateView hands back the same root when this is set.
     */
    private FragmentRecycleBinding binding;

    private DownloadedVideoAdapter adapter;
    /**
     * The list instance given to the adapter on first load; later loads clear and refill it in
     * place so the adapter keeps the same backing list.
     */
    private List<Video> videos;

    private PictureViewModel viewModel;

    /**
     * Null until setupAdapter creates it, which is why onAutoChangeClicked checks it.
     */
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The single open dialog, if any; it is cancelled and cleared before another is built.
     */
    private XToast dialog;

    /**
     * Size of the auto-change list, shown in the auto-change dialog text.
     */
    private int favoriteCount;

    /**
     * Holds the shared banner while a dialog is open; it is emptied on dismiss because an Android
     * View can only have one parent, and the banner must be added to the next dialog.
     */
    private RelativeLayout adContainer;
    /**
     * True while a favorite toggle is in flight: further taps are ignored and the next videos
     * refresh is dropped.
     */
    private boolean favoritePending;
    /**
     * Last path sent to the desktop player; clicking the same path again plays it as the wallpaper
     * instead.
     */
    private String currentUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers are tied to the fragment, not its view, and LiveData only delivers once the
        // owner is started, which comes after onCreateView has set binding.
        observeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the kept root preserves the grid and adapter when the fragment comes back from
        // the back stack.
        if (binding != null) {
            return binding.getRoot();
        }

        binding = FragmentRecycleBinding.inflate(inflater, container, false);
        binding.progressBar.setVisibility(View.VISIBLE);
        // On the first inflate this manager is still null; setupAdapter sets the real one once
        // videos arrive.
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.fab.setImageResource(R.drawable.ic_time);
        binding.fab.setOnClickListener(v -> onAutoChangeClicked(v));

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs only when an adapter already exists, rebuilding it over the kept list for the
        // reused view.
        if (adapter != null) {
            setupAdapter();
        }
    }

    @Override
    public void onPause() {
        // No dialog outlives leaving the screen, and the banner is released from it.
        dismissDialog();
        super.onPause();
    }

    private void setupAdapter() {
        // Until the first list arrives nothing is built and the progress bar stays visible.
        if (videos != null) {
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.GONE);
            adapter = new DownloadedVideoAdapter(videos, this);
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    private void onAutoChangeClicked(View view) {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }

        showAutoChangeDialog();
    }

    private void showAutoChangeDialog() {
        dismissDialog();
        // Stored interval, 30 when never saved; 0 means auto-play is off.
        int second = MyApplication.storage.getInt("auto_change_time", 30);

        dialog = new XToast<>(hostActivity)
                .setWidth(MyApplication.contentWidth)
                .setView(R.layout.dialog_auto_change)
                .setBackgroundDimAmount(0.2f)
                .setDraggable()
                .setOutsideTouchable(false)
                .setImageDrawable(R.id.ld_icon, R.drawable.ic_time)
                .setText(R.id.ld_top_title, getString(R.string.auto_play))
                .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> confirmAutoChange(toast, view))
                .setOnClickListener(R.id.ld_btn_neutral, (toast, view) -> disableAutoChange(toast, view))
                .setOnClickListener(R.id.ld_btn_no, (toast, view) -> cancelAutoChange(toast, view));
        View dialogView = dialog.getView();

        TextView textView = dialogView.findViewById(R.id.ld_message);

        adContainer = dialogView.findViewById(R.id.adContent);
        // The banner is shown only when one exists, ads are enabled and the layout has a container
        // for it.
        if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
            adContainer.addView(MainActivity2.bannerAd);
            adContainer.setVisibility(View.VISIBLE);
        }

        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        // Users with fewer than 50 coins always start at 30, e.g. a stored 10 with 20 coins shows
        // 30.
        seekBar.setProgress(MyApplication.user.coins < 50 ? 30 : second);

        // The neutral button, which turns auto-play off, is shown only while it is on.
        if (second == 0) {
            textView.setText(getString(R.string.auto_play_off));
        } else {
            textView.setText(getString(R.string.change_video_every, String.valueOf(second), String.valueOf(favoriteCount)));
            dialog.setVisibility(R.id.ld_btn_neutral, View.VISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean b) {
                // Intervals below 30 need at least 50 coins.
                if (i < 30 && MyApplication.user.coins < 50) {
                    // For example, with 40 coins a drag to 12 snaps the bar back to 29 and the
                    // text names 29 plus the 50-coin tip.
                    textView.setText(
                            getString(R.string.change_video_every, "29", String.valueOf(favoriteCount))
                                    + "\n"
                                    + getString(R.string.notCoinsTip, "50")
                    );
                    bar.setProgress(29);
                    return;
                }
                if (i == 0) {
                    textView.setText(getString(R.string.auto_play_off));
                } else {
                    textView.setText(getString(R.string.change_video_every, String.valueOf(i), String.valueOf(favoriteCount)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) { }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        dialog.show();
    }

    private void dismissDialog() {
        // The banner is detached before the dialog goes so it is free for the next addView.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    private void observeViewModel() {

        // Scoped to the host activity, so the lists are shared with anything else that gets
        // PictureViewModel from it.
        viewModel = new ViewModelProvider(hostActivity).get(PictureViewModel.class);

        viewModel.getVideos().observe(this, videos -> {
            onVideosLoaded(videos);
        });

        viewModel.getAutoChangeList().observe(this, videos -> {
            onAutoChangeListChanged(videos);
        });
    }

    @Override
    public void onVideoClick(Video video, int position) {
        if (favoritePending) {
            return;
        }

        favoritePending = true;

        // The item is changed in place before the call returns, so the adapter already shows the
        // new state when onComplete asks it to redraw this position.
        long favoriteAt = video.favoriteAt;
        // The toggle flips the current state; the old timestamp is saved so onError can restore
        // it.
        video.isFavorite = !video.isFavorite;
        video.favoriteAt = new Date().getTime();

        // The callbacks may arrive off the main thread, so adapter work is posted with
        // runOnUiThread.
        viewModel.updateVideo(video).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                hostActivity.runOnUiThread(() -> {
                    // favoritePending stays true here; onVideosLoaded clears it when the store's
                    // refresh arrives and skips that refresh.
                    adapter.notifyItemChanged(position);
                });
            }

            @Override
            public void onSubscribe(Disposable response) {
            }

            @Override
            public void onError(Throwable e) {
                // The store kept the old state: the flip is undone and taps are taken again.
                video.isFavorite = !video.isFavorite;
                video.favoriteAt = favoriteAt;
                favoritePending = false;
            }
        });


    }

    @Override
    public void onVideoDownload(Video video, int position, boolean cacheExists) {
        // A cached video asks for confirmation first; otherwise only the store record is removed
        // at once.
        if (cacheExists) {
            dismissDialog();

            dialog = new XToast<>(hostActivity)
                    .setWidth(MyApplication.contentWidth)
                    .setView(R.layout.dialog_normal)
                    .setDraggable()
                    .setOutsideTouchable(false)
                    .setImageDrawable(R.id.ld_icon, R.drawable.ic_archive)
                    .setText(R.id.ld_top_title, R.string.remove)
                    .setText(R.id.ld_message, R.string.removeTips)
                    .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> {
                        confirmRemove(video, position, toast, view);
                    })
                    .setOnClickListener(R.id.ld_btn_no, (toast, view) -> cancelRemove(toast, view));

            adContainer = dialog.getView().findViewById(R.id.adContent);
            if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
                adContainer.addView(MainActivity2.bannerAd);
                adContainer.setVisibility(View.VISIBLE);
            }

            dialog.show();
        } else {
            // A null path means no file is touched, only the record.
            deleteVideo(video, null, position);
        }
    }

    @Override
    public void onVideoLongClick(Video video, String localPath, int position) {
        dismissDialog();

        // A long press always asks first; confirming removes both the file at localPath and the
        // record.
        dialog = new XToast<>(hostActivity)
                .setWidth(MyApplication.contentWidth)
                .setView(R.layout.dialog_normal)
                .setDraggable()
                .setOutsideTouchable(false)
                .setImageDrawable(R.id.ld_icon, R.drawable.ic_delete)
                .setText(R.id.ld_top_title, R.string.delete)
                .setText(R.id.ld_message, R.string.deleteTips)
                .setOnClickListener(R.id.ld_btn_yes, (toast, view) -> confirmDelete(video, localPath, position, toast, view))
                .setOnClickListener(R.id.ld_btn_no, (toast, view) -> cancelDelete(toast, view));

        adContainer = dialog.getView().findViewById(R.id.adContent);
        if (MainActivity2.bannerAd != null && MyApplication.status.showAd && adContainer != null) {
            adContainer.addView(MainActivity2.bannerAd);
            adContainer.setVisibility(View.VISIBLE);
        }

        dialog.show();


    }

    private void cancelRemove(XToast toast, View view) {
        dismissDialog();
    }

    private void confirmRemove(Video video, int position, XToast toast, View view) {
        dismissDialog();
        // Null path, so this removes the record but leaves the cached file.
        deleteVideo(video, null, position);
    }

    private void cancelDelete(XToast toast, View view) {
        dismissDialog();
    }

    private void confirmDelete(Video video, String localPath, int position, XToast toast, View view) {
        // Deletion starts before the dialog closes; its result arrives later through the observer.
        deleteVideo(video, localPath, position);
        dismissDialog();
    }

    private void cancelAutoChange(XToast toast, View view) {
        dismissDialog();
    }

    private void disableAutoChange(XToast toast, View view) {
        dismissDialog();
        // Saving and broadcasting 0 turns auto-change off for the running wallpaper.
        MyApplication.storage.putInt("auto_change_time", 0);
        WallpaperBroadcaster.sendRefreshBroadcast("auto_change_time", 0);
    }

    private void confirmAutoChange(XToast toast, View view) {
        // The yes button lives in this dialog, so dialog is still set when this runs.
        SeekBar bar = dialog.getView().findViewById(R.id.seekBar);

        int progress = bar.getProgress();

        // Confirm never stores 0: a bar at 0 saves 30, a bar at 45 saves 45; turning off goes
        // through the neutral button.
        MyApplication.storage.putInt("auto_change_time", progress == 0 ? 30 :progress);
        WallpaperBroadcaster.sendRefreshBroadcast("auto_change_time", progress == 0 ? 30 : progress);
        dismissDialog();
    }

    private void onVideosLoaded(List videos) {

        // The refresh caused by our own favorite toggle is skipped.
        if (favoritePending) {
            favoritePending = false;
            return;
        }

        // An empty or null list shows the empty view; the adapter is cleared only if a list had
        // been set, since setupAdapter creates both together.
        if (videos == null || videos.isEmpty()) {
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.VISIBLE);
            if (this.videos != null) {
                this.videos.clear();
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // Later loads refill the existing list and redraw everything.
        if(this.videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
            adapter.notifyDataSetChanged();

            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.GONE);

        } else {
            // The first load adopts the incoming list object and builds the adapter around it.
            this.videos = videos;
            setupAdapter();
        }
    }

    private void onAutoChangeListChanged(List<Video> videos) {
        // With no favorites, auto-change is switched off and the button hidden.
        if (videos == null || videos.isEmpty()) {
            MyApplication.storage.putInt("auto_change_time", 0);
            WallpaperBroadcaster.sendRefreshBroadcast("auto_change_time", 0);
            binding.fab.setVisibility(View.GONE);
        } else {
            favoriteCount = videos.size();
            // The button needs two or more favorites, e.g. one favorite hides it.
            binding.fab.setVisibility(favoriteCount > 1 ? View.VISIBLE : View.GONE);
            // The list is stored as JSON under auto_change_list and kept in the application's
            // static field.
            MyApplication.storage.putString("auto_change_list", ModelJson.toJsonVideos(videos));
            MyApplication.videos = videos;


            AnalyticsEvents.logEventWithValue("favoriteVideo", favoriteCount);
        }
    }

    private void deleteVideo(Video video, String localPath, int position) {
        if (localPath != null) {
            // The file delete result is only logged; the record is deleted either way.
            File df = new File(localPath);
            Log.e("SEXY-DANCER-DDD", "delete download:"+df.delete());
        }

        viewModel.deleteVideo(video).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                // The position captured at bind time or when the dialog opened may have shifted
                // since, so the video's current row is removed; the store's refresh sets the list.
                hostActivity.runOnUiThread(() -> adapter.removeItem(videos.indexOf(video)));
            }

            @Override
            public void onSubscribe(Disposable response) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void onPathClick(String path) {
        // A new path is saved and sent to the desktop player; a repeat click on the current path
        // goes to playUrl.
        if (!path.equals(currentUrl)) {
            MyApplication.storage.putString("videoFrontUrl", path);

            currentUrl = path;

            // With the service running, a registered callback plays the path directly, else a
            // playerControl 1 broadcast is sent; without the service it is started.
            if (AppUtils.isServiceRunning(hostActivity, "desktop.DesktopService")) {
                if (MyApplication.callback == null) {
                    WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 1);
                } else {
                    MyApplication.callback.playVideo(path);

                }

            } else {
                AppUtils.startDesktopService(hostActivity);
            }
        } else {
            playUrl(path);
        }
    }

    private void playUrl(String url) {
        // The playerControl 2 broadcast goes out before wallpaper playback begins.
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);

        if (MyApplication.wallpaperEngine != null) {
            // The second argument is true when the url contains "_top_".
            MyApplication.wallpaperEngine.playVideo(url, url.contains("_top_"));
            AppUtils.openWallpaperActivity(hostActivity, false);
        } else {
            // With no engine, the url is saved for later and the live wallpaper picker opens.
            MyApplication.storage.putString("videoFrontUrl", url);
            AppUtils.openLiveWallpaperPicker(hostActivity, false);
        }
    }


}
