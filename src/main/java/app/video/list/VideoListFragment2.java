/*
 * Shows a two-column grid of videos from a Firestore query and lets the user set one as the live
 * wallpaper. loadVideos picks a query from the user's counters and the app version, onStart
 * attaches it, onStop detaches it, and onEvent turns each snapshot into the adapter's list with
 * null placeholders. Taps come back through the VideoAdapter.VideoListener callbacks: cached
 * videos go straight to the player, and others open a dialog that downloads a preview clip or buys
 * the full video with coins. Download callbacks run off the main thread, post UI work through
 * hostActivity and check binding because the view may be gone.
 */
package app.video.list;

import app.viewmodel.PictureViewModel;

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

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.VideoAdapter;
import app.databinding.FragmentRecycleBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.helpers.WallpaperBroadcaster;
import app.main.MainActivity2;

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
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import pub.devrel.easypermissions.EasyPermissions;

public class VideoListFragment2 extends BaseFragment implements VideoAdapter.VideoListener,EventListener<QuerySnapshot>
{
    /**
     * Registered through setListener. The fragment calls onWatchAdRequested from the dialog's ad
     * button and onPermissionDenied when storage write permission is missing at download time.
     */
    public interface OnDownloadListener
    {
        public void onWatchAdRequested();
        public void onPermissionDenied();
    }

    /**
     * Static, so one listener is shared by every instance of this fragment and outlives any single
     * one; while it is null the ad button just closes the dialog.
     */
    private static OnDownloadListener listener;

    /**
     * Query chosen by loadVideos, kept even while no listener is registered so that onStart can
     * attach it.
     */
    private Query pendingQuery;
    private FragmentRecycleBinding binding;
    private VideoAdapter adapter;

    private StaggeredGridLayoutManager layoutManager;
    private RelativeLayout adContainer;
    private PictureViewModel viewModel;
    /**
     * Items handed to the adapter: a slice or copy of allVideos with null placeholders inserted by
     * onEvent. loadVideos replaces it with an empty list so the next snapshot gets through.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * Full result of the last accepted snapshot; its size is compared with each new snapshot to
     * decide whether the grid is rebuilt.
     */
    private List<Video> allVideos = new ArrayList<>();

    /**
     * Position read from the second column when scrolling stops; the fab appears above 6, and
     * scrollToTop steps it back.
     */
    private int scrollOffset;
    /**
     * URL last sent to the player by a tap on a cached video or a finished purchase. It is cleared
     * in onStop and when an uncached video is tapped, so the next tap on a cached video takes the
     * sendToPlayer path again instead of playUrl.
     */
    private String currentVideoUrl;

    private XToast currentToast;

    private ListenerRegistration queryRegistration;
    /**
     * True from the start of a preview or full download until it completes or fails; while set,
     * taps on uncached videos just show a toast.
     */
    private boolean downloading;

    /**
     * Set once loadVideos has swapped in a new query listener, until that query answers. While it
     * is set, later reload requests from ads or purchases are skipped.
     */
    private boolean pendingReload;

    /**
     * Runs on a new thread. With the desktop service running, it hands the URL to
     * MyApplication.callback when one is set and otherwise broadcasts player command 1 without the
     * URL; if the service is not running it just starts it. Every caller in this class stores
     * videoFrontUrl before calling.
     */
    private void sendToPlayer(final String videoUrl)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                if(AppUtils.isServiceRunning(hostActivity,"desktop.DesktopService"))
                {
                    if(MyApplication.callback==null) WallpaperBroadcaster.sendRefreshBroadcast("playerControl",1);
                    else MyApplication.callback.playVideo(videoUrl);
                }
                else
                {
                    AppUtils.startDesktopService(hostActivity);
                }
            }
        }.start();
    }

    /**
     * Sends player command 2 before the background work starts. The thread then either plays
     * through the wallpaper engine or stores the URL and opens the live wallpaper picker.
     */
    private void playUrl(final String videoUrl)
    {
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl",2);

        new Thread()
        {
            @Override
            public void run()
            {
                if(MyApplication.wallpaperEngine!=null)
                {
                    // The second argument is whether the URL contains the text _top_.
                    MyApplication.wallpaperEngine.playVideo(videoUrl,videoUrl.contains("_top_"));
                    AppUtils.openWallpaperActivity(hostActivity,false);
                    // wallpaperPickerOpened ends up false after direct playback and true after falling
                    // back to the picker.
                    MyApplication.wallpaperPickerOpened=false;
                }
                else
                {
                    MyApplication.storage.putString("videoFrontUrl",videoUrl);
                    AppUtils.openLiveWallpaperPicker(hostActivity, false);
                    MyApplication.wallpaperPickerOpened=true;
                }
            }
        }.start();
    }

    /**
     * Android lets a view have one parent at a time, so the banner must be detached here before a
     * later dialog can add it again.
     */
    private void dismissDialogs()
    {
        if(currentToast!=null)
        {
            currentToast.cancel();
            currentToast=null;
        }

        if(adContainer!=null) adContainer.removeAllViews();
    }

    /**
     * Passing null turns the ad and permission callbacks off for all instances, since the field is
     * static.
     */
    public static void setListener(OnDownloadListener l)
    {
        listener=l;
    }

    // Picks the query tier from the user's watched ads and downloads
    private void loadVideos()
    {
        // MyApplication.user must be set before this runs.
        final User user=MyApplication.user;
        int watchAd=user.watchAd;
        int download=user.download;

        // An app older than the version in status gets just the 20 most downloaded category 0
        // videos, whatever the counters say. Otherwise both counters must exceed a tier's
        // thresholds: watchAd 300 with download 90 reaches the category 3 tier, while watchAd 300
        // with download 50 falls to the category 2 tier.
        if(MyApplication.versionCode<MyApplication.status.version)
        {
            pendingQuery=MyApplication.firestoreRef.get().collection("danceVideos")
                    .whereEqualTo("cat",0).orderBy("download",Query.Direction.DESCENDING)
                    .limit(20L);
        }
        else if(watchAd>400 && download>120)
        {
            pendingQuery=MyApplication.firestoreRef.get().collection("danceVideos")
                    .whereLessThanOrEqualTo("cat", 4).orderBy("cat",Query.Direction.DESCENDING)
                    .orderBy("download",Query.Direction.DESCENDING);
        }
        else if(watchAd>200 && download>80)
        {
            pendingQuery=MyApplication.firestoreRef.get().collection("danceVideos")
                    .whereLessThanOrEqualTo("cat", 3).orderBy("cat",Query.Direction.DESCENDING)
                    .orderBy("download",Query.Direction.DESCENDING);
        }
        else if(watchAd>50 && download>30)
        {
            // Unlike the two higher tiers, this one lists lower categories first.
            pendingQuery=MyApplication.firestoreRef.get().collection("danceVideos")
                    .whereLessThanOrEqualTo("cat", 2).orderBy("cat",Query.Direction.ASCENDING)
                    .orderBy("download",Query.Direction.DESCENDING);
        }
        else
        {
            // Default tier, taken when a threshold is not exceeded; unlike the version-check query
            // it has no limit.
            pendingQuery=MyApplication.firestoreRef.get().collection("danceVideos")
                    .whereEqualTo("cat",0).orderBy("download",Query.Direction.DESCENDING);
        }

        // The query is only re-registered if a listener is already active. Otherwise onStart attaches
        // pendingQuery later. The list is cleared first so the next snapshot is not dropped by the
        // empty-list check in onEvent.
        if(queryRegistration!=null)
        {
            pendingReload=true;
            videos=new ArrayList<>();
            queryRegistration.remove();
            queryRegistration=pendingQuery.addSnapshotListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // hostActivity is already set by super.onCreate. No listener exists yet, so loadVideos
        // only stores pendingQuery and onStart attaches it.
        loadVideos();
        // Scoped to the activity, so the same view model instance is returned to anything else
        // using this activity as owner.
        viewModel=new ViewModelProvider(hostActivity).get(PictureViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the view while binding is still set; after onDestroyView it is null and a new
        // view is inflated.
        if(binding!=null) return binding.getRoot();

        binding = FragmentRecycleBinding.inflate(inflater, container, false);

        binding.fab.setOnClickListener(this::scrollToTop);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                boolean stopped=newState== RecyclerView.SCROLL_STATE_IDLE;

                if(stopped && layoutManager!=null)
                {
                    // Two slots because the layout manager has two spans;
                    // findFirstVisibleItemPositions fills one per span.
                    int[] firstVisiblePositions=new int[2];

                    try
                    {
                        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
                    }
                    catch( Exception e )
                    {
                        // If the lookup throws, the fab is left as it is.
                        return;
                    }

                    // The fab shows once scrolling stops past position 6 in the second span, and
                    // is hidden as soon as scrolling starts again.
                    scrollOffset=firstVisiblePositions[1];
                    if(scrollOffset> 6) binding.fab.setVisibility(View.VISIBLE);
                }
                else
                {
                    binding.fab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return binding.getRoot();
    }

    /**
     * Steps back eight positions per tap rather than jumping to the start: from 20 it goes to 12,
     * from 5 it clamps to 0.
     */
    private void scrollToTop(View view)
    {
        if(layoutManager!=null)
        {
            scrollOffset=Math.max(0,scrollOffset-8);
            layoutManager.scrollToPosition(scrollOffset);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Async download and Glide callbacks check binding, so clearing it makes them skip view
        // updates after the view is gone.
        binding=null;
    }

    @Override
    public void onVideoClick(final Video video, final int position, boolean cached, final String videoUrl, boolean thumbed, final String videoThumbPath, boolean previewed, final String videoPreviewPath)
    {
        binding.progressBar.setVisibility(View.GONE);

        if(cached)
        {
            // A first tap on a cached video saves it as favorite and sends it to the player; a
            // second tap on the same URL goes through playUrl.
            if(!videoUrl.equals(currentVideoUrl))
            {
                currentVideoUrl=videoUrl;

                MyApplication.storage.putString("videoFrontUrl",videoUrl);

                video.isFavorite=true;
                video.favoriteAt=new Date().getTime();

                viewModel.updateVideo(video).subscribe();

                sendToPlayer(videoUrl);
            }
            else
            {
                playUrl(videoUrl);
            }
        }
        else
        {
            // While a download runs the tap is refused, and returning here also skips the
            // thumbnail fetch below.
            if(downloading)
            {
                MainActivity2.showToast(getString(R.string.downloading),3);
                return;
            }

            WallpaperBroadcaster.sendRefreshBroadcast("playerControl",2);

            // Cleared so a cached video tapped after this dialog goes through sendToPlayer.
            currentVideoUrl="";

            // The price is the larger of the base unlock cost and the video's hdVideo value: a
            // base of 30 with hdVideo 50 gives 50.
            final int priceCoins=Math.max(MainActivity2.getUnlockCost(0),video.hdVideo);
            String message=getString(R.string.downloadTips, MyApplication.user.coins + ".\n","" +priceCoins);

            boolean showAd=false;
            // The neutral ad button appears when an interstitial or rewarded ad is loaded;
            // otherwise a banner may fill the dialog instead.
            if(MainActivity2.interstitialAd!=null || MainActivity2.rewardedAd!=null)
            {
                showAd=true;
                message+=getString(R.string.downloadWatchAd);
            }
            // One-element array so the checkbox lambda can change the flag that the yes-button
            // lambda reads later; it starts false, so without a tick the yes button tries the coin
            // purchase.
            final boolean[] previewFlag=new boolean[1];

            // Closes any earlier dialog and frees the banner before this one is built.
            dismissDialogs();

            currentToast = new XToast<>(hostActivity)
                    .setWidth(MyApplication.contentWidth)
                    .setView(R.layout.dialog_normal)
                    .setOutsideTouchable(false)
                    .setGravity(Gravity.TOP)
                    .setDraggable()
                    .setImageDrawable(R.id.ld_icon, R.drawable.ic_download_golden)
                    .setText(R.id.ld_top_title, R.string.download)
                    .setText(R.id.ld_message, message)
                    .setOnClickListener(R.id.ld_btn_yes, (toast, view)->downloadOrPlay(previewFlag,previewed,video,videoPreviewPath,position,priceCoins,videoUrl,toast,view))
                    .setOnClickListener(R.id.ld_btn_no, (toast, view)->onCancelClicked(toast,view))
                    .setText(R.id.previewText, R.string.previewBlur)
                    .setVisibility(R.id.rl_preview,MyApplication.status.showPreview && video.tinyVideo!=null?View.VISIBLE:View.GONE)
                    .setVisibility(R.id.ld_btn_neutral, showAd?View.VISIBLE:View.GONE)
                    .setText(R.id.ld_btn_neutral, R.string.ads)
                    .setOnClickListener(R.id.ld_btn_neutral,(toast, view)->onAdClicked(toast,view));

            View currentView = currentToast.getView();

            // The checkbox and banner are wired only when the toast has a view.
            if(currentView!=null)
            {
                final CheckBox previewBox=currentView.findViewById(R.id.previewBox);
                previewBox.setOnCheckedChangeListener((c,b)->onPreviewToggled(previewFlag,c,b));

                // The banner goes in only when no ad button is shown, ads are enabled in status
                // and a banner is loaded; adContainer keeps the reference so dismissDialogs can
                // empty it.
                if(!showAd && MyApplication.status.showAd && MainActivity2.bannerAd!=null)
                {
                    adContainer=currentView.findViewById(R.id.adContent);

                    if(adContainer!=null)
                    {
                        adContainer.addView(MainActivity2.bannerAd);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            currentToast.show();
        }

        // Runs for cached and uncached taps alike: the bitmap is saved as JPEG to videoThumbPath
        // and the row is refreshed on the UI thread once that write succeeds.
        if(!thumbed)
        {
            Glide.with(hostActivity).asBitmap().load(video.thumbUrl).addListener(new RequestListener<Bitmap>()
            {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                {
                    if(resource!=null && ImageUtils.saveJpeg(resource,videoThumbPath)!=null)
                    {
                        hostActivity.runOnUiThread(()->refreshThumb(position));
                    }

                    // Returning true tells Glide the resource was handled so the target is not
                    // given it; returning false on failure leaves Glide's normal failure handling
                    // in place.
                    return true;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                {
                    return false;
                }

                private void refreshThumb(int position)
                {
                    adapter.refreshItem(position);
                }
            }).submit();
        }
    }

    private void onCancelClicked(XToast<?> toast,View view)
    {
        dismissDialogs();
    }

    /**
     * loadVideos re-reads user.watchAd, which selects the query tier, so the list is reloaded
     * right after the ad request unless an earlier reload has not answered yet.
     */
    private void onAdClicked(XToast<?> toast,View view)
    {
        dismissDialogs();
        if(listener!=null)
        {
            listener.onWatchAdRequested();
            if(!pendingReload) loadVideos();
        }
    }

    private static void onPreviewToggled(boolean[]previewFlag,CompoundButton buttonView, boolean isChecked)
    {
        previewFlag[0] = isChecked;
    }

    /**
     * Builds a new adapter over the current videos list and a two-column vertical staggered grid;
     * it runs after each accepted snapshot that changes the count, and again in onViewCreated for
     * a recreated view.
     */
    private void setupList()
    {
        binding.viewEmpty.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);

        adapter=new VideoAdapter(videos,this);

        layoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVideoMore(String videoUrl,String videoPreviewPath,boolean isTop)
    {
        // videoUrl takes precedence over videoPreviewPath. Nothing happens when both are null.
        if(videoUrl!=null || videoPreviewPath!=null)
        {
            playUrl(videoUrl==null?videoPreviewPath:videoUrl);
        }
    }

    @Override
    public void onVideoLongClick(Video video)
    {
    }

    /**
     * Attaches the pending query only when none is registered, so a restart does not add a second
     * listener.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if(pendingQuery!=null && queryRegistration==null)
        {
            queryRegistration=pendingQuery.addSnapshotListener(this);
        }
    }

    /**
     * Removing the listener here stops snapshots before onDestroyView clears binding; onEvent
     * relies on this to find binding set.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(queryRegistration!=null)
        {
            queryRegistration.remove();
            queryRegistration=null;
        }
        // Clearing forces the next tap on a cached video through sendToPlayer.
        currentVideoUrl="";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // adapter is non-null only after a snapshot was accepted; then the recreated RecyclerView
        // gets a new adapter and layout manager right away. Otherwise the progress bar stays until
        // onEvent calls setupList.
        binding.progressBar.setVisibility(View.VISIBLE);
        if(adapter!=null) setupList();
    }

    // With the preview box checked the preview clip is played, otherwise the full video is bought with coins
    private void downloadOrPlay(
            final boolean[] previewFlag, final boolean previewed,
            final Video video, final String videoPreviewPath, final int position, final int priceCoins,
            final String videoPath, XToast<?> toast, View view)
    {
        dismissDialogs();

        // Without storage write permission nothing downloads; the listener, if set, is told
        // instead.
        if(!EasyPermissions.hasPermissions(hostActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            if(listener!=null) listener.onPermissionDenied();
        }
        else
        {
            if(previewFlag[0])
            {
                // An existing preview file is played without downloading.
                if(!previewed)
                {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // Set before the download starts so a tap arriving meanwhile is refused in
                    // onVideoClick.
                    downloading=true;

                    FileDownloader.getImpl().create(video.tinyVideo).setPath(videoPreviewPath).setListener(new FileDownloadListener()
                    {
                        private void updateProgress(int size, int done)
                        {
                            // The binding is null once the user has left this screen.
                            if(binding==null) return;
                            binding.numberProgressBar.setVisibility(View.VISIBLE);
                            // Percent of bytes done: 512 of 2048 gives 25.
                            binding.numberProgressBar.setProgress((int)((double)done/size*100));
                        }

                        private void hideProgress()
                        {
                            if(binding!=null) binding.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask downloadTask)
                        {
                        }

                        @Override
                        protected void completed(BaseDownloadTask downloadTask)
                        {
                            // Download callbacks run off the main thread, so UI work is posted to
                            // hostActivity, while sendToPlayer starts its own thread.
                            MyApplication.storage.putString("videoFrontUrl",videoPreviewPath);
                            hostActivity.runOnUiThread(()->onDownloadFinished(position));
                            sendToPlayer(videoPreviewPath);
                        }

                        @Override
                        protected void connected(BaseDownloadTask downloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes)
                        {
                            // Once connected the spinning progressBar is hidden, and
                            // numberProgressBar then shows the percent from progress callbacks.
                            hostActivity.runOnUiThread(()->hideProgress());
                        }

                        @Override
                        protected void error(BaseDownloadTask downloadTask, Throwable throwable)
                        {
                            // On failure the bars and the flag are reset; nothing is stored or
                            // played.
                            hostActivity.runOnUiThread(()->onDownloadFailed());
                        }

                        @Override
                        protected void paused(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes)
                        {
                        }

                        @Override
                        protected void pending(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes)
                        {
                        }

                        @Override
                        protected void progress(BaseDownloadTask downloadTask, int done, int size)
                        {
                            hostActivity.runOnUiThread(()->updateProgress(size,done));
                        }

                        @Override
                        protected void retry(BaseDownloadTask downloadTask, Throwable throwable, int retryingTimes, int soFarBytes)
                        {
                        }

                        @Override
                        protected void warn(BaseDownloadTask downloadTask)
                        {
                        }

                        private void onDownloadFinished(int position)
                        {
                            if(binding!=null)
                            {
                                binding.progressBar.setVisibility(View.GONE);
                                binding.numberProgressBar.setVisibility(View.GONE);
                            }
                            adapter.refreshItem(position);
                            downloading=false;
                        }

                        private void onDownloadFailed()
                        {
                            if(binding!=null)
                            {
                                binding.progressBar.setVisibility(View.GONE);
                                binding.numberProgressBar.setVisibility(View.GONE);
                            }
                            downloading=false;
                        }
                    }).start();
                }
                else
                {
                    MyApplication.storage.putString("videoFrontUrl",videoPreviewPath);
                    sendToPlayer(videoPreviewPath);
                }

                // This and the analytics event run right after the download is started, not after
                // it finishes.
                currentVideoUrl="";

                AnalyticsEvents.logEvent("previewVideo");
            }
            else if(MyApplication.user.coins>priceCoins-1)
            {
                // With a girlHost set in status, the file comes from that host with a fixed path
                // segment and the video id plus .webm; otherwise it comes from video.videoUrl.
                String downloadUrl=MyApplication.status.girlHost==null?video.videoUrl:(MyApplication.status.girlHost+"/stripper/"+video.id+".webm");

                binding.progressBar.setVisibility(View.VISIBLE);
                downloading=true;

                // Saved to videoPath, the same path onVideoClick received as the video's URL.
                FileDownloader.getImpl().create(downloadUrl).setPath(videoPath).setListener(new FileDownloadListener()
                {
                    @Override
                    protected void blockComplete(BaseDownloadTask downloadTask)
                    {
                    }

                    @Override
                    protected void completed(BaseDownloadTask downloadTask)
                    {
                        if(!videoPath.equals(currentVideoUrl))
                        {
                            currentVideoUrl=videoPath;
                            MyApplication.storage.putString("videoFrontUrl",videoPath);
                        }

                        // Coins are taken here, after the file is complete and on the UI thread,
                        // so a failed download costs nothing.
                        hostActivity.runOnUiThread(()->finishPurchase(video,priceCoins,position,videoPreviewPath));

                        sendToPlayer(videoPath);
                    }

                    @Override
                    protected void connected(BaseDownloadTask downloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes)
                    {
                        hostActivity.runOnUiThread(()->hideProgress());
                    }

                    @Override
                    protected void error(BaseDownloadTask downloadTask, Throwable throwable)
                    {
                        hostActivity.runOnUiThread(()->onDownloadFailed());
                    }

                    @Override
                    protected void paused(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes)
                    {
                    }

                    @Override
                    protected void pending(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes)
                    {
                    }

                    @Override
                    protected void progress(BaseDownloadTask downloadTask, int done, int size)
                    {
                        hostActivity.runOnUiThread(()->updateProgress(size,done));
                    }

                    @Override
                    protected void retry(BaseDownloadTask downloadTask, Throwable throwable, int retryingTimes, int soFarBytes)
                    {
                    }

                    @Override
                    protected void warn(BaseDownloadTask downloadTask)
                    {
                    }

                    private void updateProgress(int size, int done)
                    {
                        if(binding==null) return;
                        binding.numberProgressBar.setVisibility(View.VISIBLE);
                        binding.numberProgressBar.setProgress((int)((double)done/size*100));
                    }

                    private void hideProgress()
                    {
                        if(binding!=null) binding.progressBar.setVisibility(View.GONE);
                    }

                    // Marks the video favorite, raises the download counter that loadVideos reads
                    // for tiers, charges the price and deletes the preview file; the log line
                    // prints whether the delete succeeded.
                    private void finishPurchase(Video video,int priceCoins,int position,String videoPreviewPath)
                    {
                        video.isFavorite=true;
                        video.favoriteAt=new Date().getTime();
                        viewModel.updateVideo(video).subscribe();

                        MyApplication.user.download++;
                        MyApplication.user.coins-=priceCoins;

                        adapter.refreshItem(position);

                        if(videoPreviewPath!=null)
                        {
                            File oldFile =new File(videoPreviewPath);
                            Log.e("SEXY-DANCER-DDD","delete cache:"+oldFile.delete());
                        }
                        AnalyticsEvents.logEvent("downloadGirl");

                        onDownloadFinished(position);
                    }

                    private void onDownloadFinished(int position)
                    {
                        if(binding!=null)
                        {
                            binding.progressBar.setVisibility(View.GONE);
                            binding.numberProgressBar.setVisibility(View.GONE);
                        }
                        downloading=false;

                        // The reload picks up the new download count, which may move the user into
                        // another tier.
                        if(!pendingReload) loadVideos();
                    }

                    private void onDownloadFailed()
                    {
                        if(binding!=null)
                        {
                            binding.progressBar.setVisibility(View.GONE);
                            binding.numberProgressBar.setVisibility(View.GONE);
                        }
                        downloading=false;
                    }

                }).start();
            }
        }
    }

    @Override
    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error)
    {
        // On a query error both the spinner and the empty view are hidden, leaving whatever list
        // was shown.
        if(error!=null)
        {
            binding.progressBar.setVisibility(View.GONE);
            binding.viewEmpty.setVisibility(View.GONE);
            return;
        }

        if(value!=null)
        {
            // The query swapped in by loadVideos has answered, so a later reload may run again.
            pendingReload=false;
            binding.progressBar.setVisibility(View.GONE);

            // Once the list has items, snapshots served from the local cache are ignored; the
            // first snapshot, or the first after loadVideos emptied the list, is taken even from
            // cache.
            if(!videos.isEmpty() && value.getMetadata().isFromCache()) return;


            List<Video> newVideos = value.toObjects(Video.class);

            // An empty result shows the empty view but keeps the old list and adapter.
            if(newVideos.isEmpty()) binding.viewEmpty.setVisibility(View.VISIBLE);
            else
            {
                int oldSize=allVideos.size();
                int newSize=newVideos.size();

                // The grid is rebuilt only when the item count changes; a snapshot with the same
                // count as allVideos is dropped.
                if(newSize!=oldSize)
                {
                    allVideos=newVideos;

                    int watchAd=MyApplication.user.watchAd;
                    // Fewer watched ads give a shorter list: watchAd 5 with 120 results shows the
                    // first 80, and from 10 on all are shown.
                    if(watchAd<4) videos=allVideos.subList(0,Math.min(newSize,50));
                    else if(watchAd<6) videos=allVideos.subList(0,Math.min(newSize,80));
                    else if(watchAd<10) videos=allVideos.subList(0,Math.min(newSize,100));
                    else videos=allVideos;

                    // Picks the offset, from 0 to 2, at which null placeholders are inserted. The
                    // adapter must accept null entries. They go into a copy, as videos may be a
                    // view of allVideos, whose size the check above compares.
                    MyApplication.adSlotOffset=AppUtils.randomInt(3);
                    videos=new ArrayList<>(videos);

                    // Insert null placeholder entries every seven items at a random offset
                    for(int i=0;i<videos.size()-1;i++)
                    {
                        if(i%7==MyApplication.adSlotOffset) videos.add(i,null);
                    }

                    // A new adapter and layout manager replace the old ones, which also hides the
                    // spinner and the empty view.
                    setupList();
                }
            }
        }
    }
}
