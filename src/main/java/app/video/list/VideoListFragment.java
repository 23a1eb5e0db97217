/*
 * Shows a two-column grid of videos fed by a live Firestore query and turns taps into playback or
 * downloads. Snapshots arrive in onEvent, which trims the list by the user's watchAd count,
 * inserts null placeholder cells and rebuilds the adapter through setupGrid. A tap on a local
 * video hands its path to the desktop service or the in-app player. A tap on a remote video opens
 * a confirm dialog whose yes button leads to startDownload, which fetches either a preview clip or
 * the full video and charges coins only for the full one. The fields playingUrl and isDownloading
 * carry state between taps and download callbacks, and the snapshot listener is registered only
 * between onStart and onStop.
 */
package app.video.list;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.MixedVideoAdapter;
import app.databinding.FragmentRecycleBinding;
import app.desktop.DesktopWallpaperService;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.helpers.WallpaperBroadcaster;
import app.main.MainActivity2;
import app.video.VideoWallpaperEngine;
import app.viewmodel.PictureViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as both the grid adapter's listener and the Firestore snapshot listener, so the adapter and
 * the query both call back into this one instance.
 */
public class VideoListFragment extends BaseFragment implements MixedVideoAdapter.MixedVideoListener,
        EventListener<QuerySnapshot> {
    /**
     * Null between onDestroyView and the next onCreateView; download callbacks that can outlive
     * the view check it before touching widgets.
     */
    private FragmentRecycleBinding binding;
    /**
     * Rows handed to the adapter: a possibly trimmed copy of allVideos with null placeholder
     * entries mixed in, so positions here don't match positions in allVideos.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Last full query result; onEvent compares the size of each new snapshot against this list to
     * decide whether to rebuild.
     */
    private List<Video> allVideos = new ArrayList<>();
    /**
     * Path of the video last sent to playback. A local tap on this same path opens the in-app
     * player instead. An empty string, set on remote taps, preview downloads and onStop, sends the
     * next local tap through the service path.
     */
    private String playingUrl;
    private Query query;
    private MixedVideoAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * The one open download dialog, or null; dismissDialog cancels and clears it before a new one
     * is built.
     */
    private XToast dialogToast;
    /**
     * Container inside the dialog that holds the shared banner view while the dialog is shown.
     */
    private RelativeLayout adContainer;
    /**
     * Set when a download starts and cleared on completion or error; while it is set, taps on
     * remote videos only show a toast.
     */
    private boolean isDownloading;
    /**
     * First visible position in the second column, saved when scrolling stops and stepped back by
     * scrollUp.
     */
    private int scrollOffset;
    private PictureViewModel viewModel;
    /**
     * Non-null only while the snapshot listener is registered.
     */
    private ListenerRegistration listenerRegistration;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Videos come ordered by their download field, highest first.
        query = MyApplication.firestoreRef.get()
                .collection("animeVideos")
                .orderBy("download", Query.Direction.DESCENDING);

        // Scoped to the host activity, so this model instance is shared with anything else in the
        // same activity that requests it.
        viewModel = new ViewModelProvider(hostActivity).get(PictureViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The existing view is reused while the binding is alive. onDestroyView clears it, which forces a
        // fresh inflate.
        if (binding != null) {
            return binding.getRoot();
        }
        binding = FragmentRecycleBinding.inflate(inflater, container, false);
        // The floating button moves the grid back toward the top.
        binding.fab.setOnClickListener(this::scrollUp);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean idle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                if (idle && layoutManager != null) {
                    // The grid has two spans, so the array receives one first-visible position per
                    // column.
                    int[] firstVisibleItemPositions = new int[2];
                    // If the lookup throws, scrollOffset and the button are left as they were.
                    try {
                        layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
                    } catch (Exception ignore) {
                        return;
                    }
                    // Index 1 is the second column. Example: with positions {6, 7}, scrollOffset
                    // becomes 7, which is over 6, so the button shows.
                    scrollOffset = firstVisibleItemPositions[1];
                    if (scrollOffset > 6) {
                        binding.fab.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any state other than idle, or an idle grid with no layout manager yet, hides
                    // the button; it reappears only when scrolling stops past position 6.
                    binding.fab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding makes onCreateView inflate a new view next time and tells running
        // callbacks that the widgets are gone.
        binding = null;
    }

    /**
     * Lets the host handle two cases this fragment leaves to it: a request to watch an ad, and
     * missing storage permission.
     */
    public interface DownloadCallback {
        void onWatchAdRequested();

        void onPermissionDenied();
    }

    /**
     * Static, so one callback is shared by all instances and stays set until it is replaced; every
     * use checks it for null first.
     */
    private static DownloadCallback downloadCallback;

    public static void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /**
     * Called by the adapter for a tap on a grid item. It uses isLocal to choose between playback
     * and the download dialog, passes cacheExists on to decide whether the preview must be
     * downloaded to cacheKey, and uses thumbExists to decide whether to fetch the thumbnail into
     * thumbPath.
     */
    @Override
    public void onVideoClick(Video model, int itemPosition, boolean isLocal, String url, boolean thumbExists, final String thumbPath,
                             final boolean cacheExists, final String cacheKey) {
        binding.progressBar.setVisibility(View.GONE);
        if (isLocal) {
            // A first tap on a local path marks the video favorite with the current time, saves it
            // and sends it to the service. A repeated tap on the same path opens the in-app player
            // instead.
            if (!url.equals(playingUrl)) {
                playingUrl = url;
                MyApplication.storage.putString("videoFrontUrl", url);
                model.isFavorite = true;
                model.favoriteAt = (new Date()).getTime();
                viewModel.updateVideo(model).subscribe();
                playInService(url);
            } else {
                playInApp(url);
            }
        } else {
            // A tap during a download only shows a toast, and the return also skips the thumbnail
            // fetch below.
            if (isDownloading) {
                MainActivity2.showToast(getString(R.string.downloading), 3);
                return;
            }
            // Sends code 2 on the playerControl channel before the dialog opens, and clears
            // playingUrl so the next local tap goes through the service path.
            WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
            playingUrl = "";
            // Cost in coins of a full download; it is shown in the dialog text and deducted in
            // finishPurchase.
            final int expense = 4;
            String body = getString(R.string.downloadTips, MyApplication.user.coins + ".\n", "" + expense);
            // When an interstitial or rewarded ad is loaded, the dialog gets extra text and a
            // watch-ad button, and the banner is left out.
            final boolean isShowAds = (MainActivity2.interstitialAd != null || MainActivity2.rewardedAd != null);
            if (isShowAds) {
                body += getString(R.string.downloadWatchAd);
            }
            // A one-element array lets the checkbox listener and the yes-button lambda share a
            // mutable flag. It holds whether the preview box is ticked at the moment yes is
            // pressed.
            final boolean[] choiceChecked = new boolean[1];
            // Closes any earlier dialog first, so only one exists and the banner is detached from
            // its old container.
            dismissDialog();
            dialogToast = new XToast(hostActivity)
                    .setWidth(MyApplication.contentWidth)
                    .setView(R.layout.dialog_normal)
                    .setOutsideTouchable(false)
                    .setGravity(Gravity.TOP)
                    .setDraggable()
                    .setImageDrawable(R.id.ld_icon, R.drawable.ic_download_golden)
                    .setText(R.id.ld_top_title, R.string.download)
                    .setText(R.id.ld_message, body)
                    .setOnClickListener(R.id.ld_btn_yes, (dialog, view) -> onDownloadConfirm(VideoListFragment.this, choiceChecked, cacheExists, model, cacheKey, itemPosition,
                            expense, url, dialog, view))
                    .setOnClickListener(R.id.ld_btn_no, (dialog, view) -> onDialogCancel(dialog, view))
                    .setText(R.id.previewText, R.string.previewBlur)
                    .setVisibility(R.id.rl_preview, MyApplication.status.showPreview && model.tinyVideo != null ? View.VISIBLE : View.GONE);
            CheckBox previewBox = dialogToast.getView().findViewById(R.id.previewBox);
            previewBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onPreviewChecked(choiceChecked, compoundButton, isChecked));
            // The banner shows only when no full-screen ad is available, ads are enabled and a
            // banner exists.
            if (!isShowAds && MyApplication.status.showAd && MainActivity2.bannerAd != null) {
                adContainer = dialogToast.getView().findViewById(R.id.adContent);
                if (adContainer != null) {
                    // An Android view can have only one parent, so dismissDialog must empty this
                    // container before a later dialog can add the same banner again.
                    adContainer.addView(MainActivity2.bannerAd);
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
            // The neutral button is the watch-ad choice; it closes the dialog and passes the
            // request to the host through downloadCallback.
            dialogToast.setVisibility(R.id.ld_btn_neutral, isShowAds ? View.VISIBLE : View.GONE)
                    .setText(R.id.ld_btn_neutral, R.string.ads)
                    .setOnClickListener(R.id.ld_btn_neutral, (dialog, view) -> onDialogWatchAd(dialog, view))
                    .show();
        }
        // When the thumbnail is not cached, it is loaded, saved as JPEG under thumbPath, and the
        // item is refreshed on the UI thread once saving succeeds.
        if (!thumbExists) {
            Glide.with(hostActivity)
                    .asBitmap()
                    .load(model.thumbUrl)
                    .addListener(new RequestListener<Bitmap>() {
                        // Returning false lets Glide run its normal failure handling; nothing is
                        // saved or refreshed.
                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model,
                                         final Target<Bitmap> target, final boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target,
                                         final DataSource dataSource, final boolean isFirstResource) {
                            // Returning true below tells Glide the bitmap was handled here, since
                            // the request is submitted without a view target.
                            if (resource != null) {
                                String bitmapPath = ImageUtils.saveJpeg(resource, thumbPath);
                                if (bitmapPath != null) {
                                    hostActivity.runOnUiThread(() -> refreshItem(itemPosition));
                                }
                            }
                            return true;
                        }

                        private void refreshItem(final int position) {
                            adapter.refreshItem(position);
                        }
                    }).submit();
        }
    }

    /**
     * The no button and the watch-ad button both close the dialog through dismissDialog.
     */
    private void onDialogCancel(final XToast dialog, final View view) {
        dismissDialog();
    }

    /**
     * Only writes into the shared flag array, so ticking and unticking the box several times
     * before pressing yes leaves just the last state.
     */
    private static void onPreviewChecked(final boolean[] choiceChecked, final CompoundButton compoundButton, final boolean isChecked) {
        choiceChecked[0] = isChecked;
    }

    private void onDialogWatchAd(final XToast dialog, final View view) {
        dismissDialog();
        if (downloadCallback != null) {
            downloadCallback.onWatchAdRequested();
        }

    }

    /**
     * Works when no dialog is open, because each step is skipped when its field is null. The
     * banner container is emptied but the field is kept, so it still points at the last dialog's
     * container.
     */
    private void dismissDialog() {
        if (dialogToast != null) {
            dialogToast.cancel();
            dialogToast = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Static bridge used by the dialog's yes button; it only forwards every argument to
     * startDownload on the given instance.
     */
    public static void onDownloadConfirm(final VideoListFragment videoListFragment, final boolean[] choiceChecked, final boolean cacheExists, final Video model, final String cacheKey, final int position,
                                         final int expense, final String mmd, final XToast ignoreDialog, final View ignoreView) {
        videoListFragment.startDownload(choiceChecked, cacheExists, model, cacheKey, position, expense, mmd, ignoreDialog, ignoreView);
    }

    /**
     * Has three outcomes after the dialog closes. Without storage permission the host is told
     * through downloadCallback. With the preview box ticked, the preview clip is fetched or
     * reused. Otherwise the full video is downloaded if the user has enough coins; with the box
     * unticked and too few coins, nothing more happens.
     */
    private void startDownload(final boolean[] choiceChecked, final boolean cacheExists, final Video model, final String cacheKey, final int position,
                               final int expense, final String mmd, final XToast ignoreDialog, final View ignoreView) {
        dismissDialog();
        if (!EasyPermissions.hasPermissions(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (downloadCallback != null) {
                downloadCallback.onPermissionDenied();
            }
        } else if (choiceChecked[0]) {
            // The preview clip from tinyVideo is saved under cacheKey; when it is already there,
            // it goes straight to the service without a download.
            if (!cacheExists) {
                binding.progressBar.setVisibility(View.VISIBLE);
                isDownloading = true;
                FileDownloader.getImpl().create(model.tinyVideo)
                        .setPath(cacheKey)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue,
                                             final int soFarBytes, final int totalBytes) {
                                // Once the connection is up, the spinner is hidden and the numeric
                                // bar driven by progress takes over.
                                hostActivity.runOnUiThread(this::hideProgressBar);
                            }

                            @Override
                            protected void progress(final BaseDownloadTask task, final int currentProgress, final int sum) {
                                // Each download callback posts its widget and adapter work to the
                                // UI thread.
                                hostActivity.runOnUiThread(() -> showProgress(currentProgress, sum));
                            }

                            @Override
                            protected void completed(final BaseDownloadTask task) {
                                // The stored path and the service call run on the download
                                // callback's thread; only the widget updates are posted to the UI
                                // thread.
                                MyApplication.storage.putString("videoFrontUrl", cacheKey);
                                hostActivity.runOnUiThread(() -> finishDownload(position));
                                playInService(cacheKey);
                            }

                            @Override
                            protected void error(final BaseDownloadTask task, final Throwable e) {
                                // On failure both bars are hidden and isDownloading is cleared so
                                // another download can start; this path charges nothing.
                                hostActivity.runOnUiThread(this::resetDownloadState);
                            }

                            @Override
                            protected void blockComplete(final BaseDownloadTask task) {

                            }

                            @Override
                            protected void paused(final BaseDownloadTask task, final int currentProgress, final int sum) {

                            }

                            @Override
                            protected void pending(final BaseDownloadTask task, final int currentProgress, final int sum) {

                            }

                            @Override
                            protected void retry(final BaseDownloadTask task, final Throwable e, final int retryingTimes, final int soFarBytes) {

                            }

                            @Override
                            protected void warn(final BaseDownloadTask task) {

                            }

                            private void hideProgressBar() {
                                // The binding is null once the user has left this screen.
                                if (binding != null) binding.progressBar.setVisibility(View.GONE);
                            }

                            private void showProgress(final int currentProgress, final int sum) {
                                if (binding == null) return;
                                binding.numberProgressBar.setVisibility(View.VISIBLE);
                                // Percent from bytes. Example: 512 of 2048 bytes gives 0.25 * 100
                                // = 25. The division is done in double so it does not truncate to
                                // 0.
                                binding.numberProgressBar.setProgress((int) ((double) currentProgress / sum * 100));
                            }

                            private void finishDownload(final int itemPosition) {
                                if (binding != null) {
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.numberProgressBar.setVisibility(View.GONE);
                                }
                                // Redraws the tapped item after the file has arrived.
                                adapter.refreshItem(itemPosition);
                                isDownloading = false;
                            }

                            private void resetDownloadState() {
                                if (binding != null) {
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.numberProgressBar.setVisibility(View.GONE);
                                }
                                isDownloading = false;
                            }
                        }).start();
            } else {
                MyApplication.storage.putString("videoFrontUrl", cacheKey);
                playInService(cacheKey);
            }
            // These two steps run as soon as the download is started or the cached clip is sent,
            // not when the download ends.
            playingUrl = "";
            AnalyticsEvents.logEvent("previewVideo");
        } else if (MyApplication.user.coins > expense - 1) {
            // With an mmdHost set, the URL is built from that host and the video id. Example: host
            // h and id abc give h/mmd/abc.webm. Without a host, the model's own videoUrl is used.
            String url = MyApplication.status.mmdHost == null ? model.videoUrl : MyApplication.status.mmdHost + "/mmd/" + model.id + ".webm";
            binding.progressBar.setVisibility(View.VISIBLE);
            isDownloading = true;
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(mmd)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue,
                                         final int soFarBytes, final int totalBytes) {
                            hostActivity.runOnUiThread(this::hideProgressBar);
                        }

                        @Override
                        protected void progress(final BaseDownloadTask task, final int currentProgress, final int sum) {
                            // The percent uses the same double arithmetic as the preview bar, so
                            // 512 of 2048 bytes shows 25.
                            if (binding == null) return;
                            binding.numberProgressBar.setVisibility(View.VISIBLE);
                            binding.numberProgressBar.setProgress((int) ((double) currentProgress / sum * 100));
                        }

                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            // Recording mmd as playingUrl means a later local tap on this video
                            // opens the in-app player rather than going through the service again.
                            if (!mmd.equals(playingUrl)) {
                                playingUrl = mmd;
                                MyApplication.storage.putString("videoFrontUrl", mmd);
                            }
                            // The download is counted and coins are taken only here, after the
                            // file is complete; an error leaves the balance unchanged.
                            hostActivity.runOnUiThread(() -> finishPurchase(model, expense, position, cacheKey)
                            );
                            playInService(mmd);
                        }

                        @Override
                        protected void error(final BaseDownloadTask task, final Throwable e) {
                            hostActivity.runOnUiThread(this::resetDownloadState);
                        }

                        @Override
                        protected void blockComplete(final BaseDownloadTask task) {

                        }

                        @Override
                        protected void paused(final BaseDownloadTask task, final int currentProgress, final int sum) {

                        }

                        @Override
                        protected void pending(final BaseDownloadTask task, final int currentProgress, final int sum) {

                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable e, final int retryingTimes, final int soFarBytes) {

                        }

                        @Override
                        protected void warn(final BaseDownloadTask task) {

                        }

                        private void hideProgressBar() {
                            if (binding != null) binding.progressBar.setVisibility(View.GONE);
                        }

                        // Marks the video favorite with the current time, counts the download,
                        // subtracts the cost, redraws the item and ends the downloading state.
                        private void finishPurchase(final Video model, final int expense, final int position, final String cacheKey) {
                            model.isFavorite = true;
                            model.favoriteAt = (new Date()).getTime();
                            viewModel.updateVideo(model).subscribe();
                            MyApplication.user.download++;
                            MyApplication.user.coins -= expense;
                            adapter.refreshItem(position);
                            // Once the full video exists, the preview clip at cacheKey is deleted,
                            // and the log line records whether the delete worked.
                            if (cacheKey != null) {
                                boolean isDeleted = (new File(cacheKey)).delete();
                                Log.e("SEXY-DANCER-DDD", "delete cache:" + isDeleted);
                            }
                            AnalyticsEvents.logEvent("downloadGirl");
                            if (binding != null) {
                                binding.progressBar.setVisibility(View.GONE);
                                binding.numberProgressBar.setVisibility(View.GONE);
                            }
                            isDownloading = false;
                        }

                        private void resetDownloadState() {
                            if (binding != null) {
                                binding.progressBar.setVisibility(View.GONE);
                                binding.numberProgressBar.setVisibility(View.GONE);
                            }
                            isDownloading = false;
                        }
                    }).start();
        }
    }

    /**
     * Long presses are accepted from the adapter but do nothing here.
     */
    @Override
    public void onVideoLongClick(final Video model) {

    }

    @Override
    public void onVideoMore(final String mmd, final String cacheKey, final boolean isTop) {
        // mmd is preferred over cacheKey. Nothing happens when both are null.
        if (mmd != null || cacheKey != null) {
            playInApp(mmd != null ? mmd : cacheKey);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered at most once and removed in onStop, so only one listener is live
        // at a time.
        if (query != null && listenerRegistration == null) {
            listenerRegistration = query.addSnapshotListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }
        // Clearing playingUrl sends the next local tap after returning through the service again.
        playingUrl = "";
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // The spinner stays up until a snapshot arrives or the grid is rebuilt.
        binding.progressBar.setVisibility(View.VISIBLE);
        // When data was loaded before the view was recreated, the grid is rebuilt at once from the
        // existing videos list instead of waiting for a snapshot.
        if (adapter != null) {
            setupGrid();
        }
    }

    /**
     * Builds a fresh adapter and a two-column vertical staggered layout over the current videos
     * list, and hides the empty view and spinner.
     */
    private void setupGrid() {
        binding.viewEmpty.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        // The adapter receives the list object itself, so reassigning the videos field later
        // doesn't reach it; onEvent calls this method again after each rebuild.
        adapter = new MixedVideoAdapter(videos, this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Receives every query snapshot while the listener is registered. An error hides the spinner
     * and the empty view and changes nothing else.
     */
    @Override
    public void onEvent(@Nullable final QuerySnapshot snapshots,
                        @Nullable final FirebaseFirestoreException e) {
        if (e != null) {
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.GONE);
            return;
        }

        if (snapshots != null) {
            binding.progressBar.setVisibility(View.GONE);
            // A cache snapshot is used only while the list is still empty; after that, only
            // snapshots from the server are processed.
            if (!videos.isEmpty() && snapshots.getMetadata().isFromCache()) {
                return;
            }
            List<Video> newData = snapshots.toObjects(Video.class);
            // An empty result shows the empty view but leaves the current list and grid as they
            // are.
            if (newData.isEmpty()) {
                binding.viewEmpty.setVisibility(View.VISIBLE);
            } else {
                int length = allVideos.size();
                int newLength = newData.size();
                // The grid is rebuilt only when the number of results changes, so a snapshot with
                // the same count but changed fields is dropped.
                if (newLength != length) {
                    // allVideos keeps the full result, while videos may be a shorter subList view
                    // of it. The size check above compares against this stored list, so the
                    // placeholders below go into a copy.
                    allVideos = newData;
                    int watchAd = MyApplication.user.watchAd;
                    // The more ads the user has watched, the longer the list. Example: watchAd 5
                    // with 120 results shows the first 80, while watchAd 10 or more shows all of
                    // them.
                    if (watchAd < 4) {
                        videos = newData.subList(0, Math.min(newLength, 50));
                    } else if (watchAd < 6) {
                        videos = newData.subList(0, Math.min(newLength, 80));
                    } else if (watchAd < 10) {
                        videos = newData.subList(0, Math.min(newLength, 100));
                    } else {
                        videos = newData;
                    }
                    videos = new ArrayList<>(videos);
                    // Insert a null placeholder entry in every block of 9 items
                    for (int i = 0; i < videos.size() - 1; i++) {
                        // Inserting shifts every later item one place right, and the loop bound is
                        // re-read each pass, so the list keeps growing while it is walked.
                        // Example: with adSlotOffset 3, nulls land at 3, 12, 21 and so on, one in
                        // each run of nine. The null entries act as placeholder cells in the grid.
                        if (i % 9 == MyApplication.adSlotOffset) {
                            // The placeholder goes in front of the item at i. Since the loop stops
                            // at size - 1, a placeholder is never added after the last item.
                            videos.add(i, null);
                        }
                    }
                    // The adapter and layout manager are both replaced, so the grid is redrawn
                    // from the new list.
                    setupGrid();
                }
            }
        }
    }

    /**
     * Steps back 8 positions, not all the way to the top, clamped at 0. Example: scrollOffset 10
     * goes to 2, and 5 goes to 0. The new value is kept, so repeated taps move further up.
     */
    private void scrollUp(final View ignoredView) {
        if (layoutManager != null) {
            scrollOffset = Math.max(0, (scrollOffset - 8));
            layoutManager.scrollToPosition(scrollOffset);
        }
    }

    /**
     * Sends code 2 on the playerControl channel. Then, on a background thread, it plays the file
     * in the running wallpaper engine, or, when there is no engine, stores the path and opens the
     * live wallpaper picker through AppUtils.
     */
    private void playInApp(final String mmd) {
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
        new Thread() {
            @Override
            public void run() {
                final VideoWallpaperEngine engine = MyApplication.wallpaperEngine;
                if (engine != null) {
                    // A path containing _top_ passes true as the engine's second argument.
                    engine.playVideo(mmd, mmd.contains("_top_"));
                    AppUtils.openWallpaperActivity(hostActivity, false);
                    // wallpaperPickerOpened records which of the two routes was taken.
                    MyApplication.wallpaperPickerOpened = false;
                } else {
                    MyApplication.storage.putString("videoFrontUrl", mmd);
                    AppUtils.openLiveWallpaperPicker(hostActivity, false);
                    MyApplication.wallpaperPickerOpened = true;
                }
            }
        }.start();
    }

    /**
     * Runs on a background thread. If the desktop service is running and its callback is set, the
     * path goes to it directly. If the service runs without a callback, a playerControl code 1
     * broadcast is sent instead. If it is not running, it is started and the path is not passed
     * along.
     */
    private void playInService(final String cacheKey) {
        new Thread() {
            @Override
            public void run() {
                if (AppUtils.isServiceRunning(hostActivity, "desktop.DesktopService")) {
                    final DesktopWallpaperService callback = MyApplication.callback;
                    if (callback == null) {
                        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 1);
                    } else {
                        callback.playVideo(cacheKey);

                    }
                } else {
                    AppUtils.startDesktopService(hostActivity);
                }
            }
        }.start();
    }
}
