/*
 * Builds a two-column grid of video cells with native ad slots wherever the list holds null. The
 * view type tells the two apart: the ad type inflates the ad layout and is bound by bindAd, and
 * every other type gets a video cell bound by bind. A video bind checks whether the full video,
 * thumbnail and cache files exist. It picks the thumbnail source and icons from those checks and
 * captures them in the tap handlers, so a tap reports the state of the last bind. Holder
 * constructors read MyApplication.displayMetrics, which has to be set first.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.LayoutAdBinding;
import app.databinding.RecycleItemBinding;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.main.MainActivity2;

import com.bumptech.glide.Glide;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Video;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>{

    private final List<Video> videos;
    private final VideoListener listener;

    /**
     * onVideoClick reports each path with whether its file existed at bind time; onVideoMore
     * passes null for any file that did not exist.
     */
    public interface VideoListener {
        void onVideoClick(Video video, int position, boolean videoExists, String videoPath,
                          boolean thumbExists, String thumbPath, boolean cacheExists, String cachePath);
        void onVideoMore(String videoPath, String cachePath, boolean isTop);
        void onVideoLongClick(Video video);
    }

    public VideoAdapter(List<Video> videos, VideoListener listener) {
        this.videos = videos;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The ad type gets the ad layout; all other types get the video cell.
        if (viewType == MyApplication.adSlotOffset){
            LayoutAdBinding binding = LayoutAdBinding.inflate(LayoutInflater.from(context), parent, false);
            return new VideoViewHolder(context, binding);
        }
        RecycleItemBinding binding = RecycleItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new VideoViewHolder(context, binding);
    }

    public void refreshItem(int position) {
        // Triggers a rebind of one row, which repeats its disk checks, e.g. after a download
        // finishes.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return (this.videos != null && !this.videos.isEmpty()) ? this.videos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are ad slots
        if (videos.get(position) == null) {
            return MyApplication.adSlotOffset;
        }
        // Offsets video positions by 1000, e.g. position 7 gives type 1007, so each video position
        // has its own type.
        return position + 1000;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // Null entries go to bindAd; an in-range video binds itself, and any other position falls
        // back to entry 0.
        if (videos.get(position) == null) {
            holder.bindAd();
        } else if (position <= videos.size() -1 && position >= 0) {
            holder.bind(videos.get(position), listener, position);
        } else {
            holder.bind(videos.get(0), listener, 0);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id names its slot rather than its video.
        return position;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * A holder has only one of these set, depending on its constructor; the view type ensures
         * bind sees binding and bindAd sees adBinding.
         */
        private RecycleItemBinding binding;
        private LayoutAdBinding adBinding;
        private final Context context;

        private int itemWidth;

        public VideoViewHolder(Context context, RecycleItemBinding binding) {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
            if (itemWidth == 0) {
                // Two columns after 24 dp of gaps: at 720 px and density 2, (720 - 48) / 2 = 336.
                itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
            }
        }

        public VideoViewHolder(Context context, LayoutAdBinding binding) {
            super(binding.getRoot());
            this.adBinding = binding;
            this.context = context;
            if (itemWidth == 0) {
                itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
            }
        }

        public void bindAd() {
            // With no shared ad loaded, the slot shrinks to 0 by 0 and hides, which also clears an
            // ad a reused holder was showing.
            if (MainActivity2.nativeAd == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                params.setMargins(0, 0, 0, 0);
                adBinding.adContainer.setLayoutParams(params);
                adBinding.adTemplate.setVisibility(View.GONE);
                adBinding.adContainer.setVisibility(View.GONE);
                return;
            }

            // A loaded ad spans one column, wraps its height and leaves 8 px below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 8);
            adBinding.adContainer.setLayoutParams(params);

            adBinding.adTemplate.setNativeAd(MainActivity2.nativeAd);
            adBinding.adTemplate.setVisibility(View.VISIBLE);
            adBinding.adContainer.setVisibility(View.VISIBLE);
        }

        public void bind(Video video, VideoListener listener, int position) {

            String videoPath = ImageUtils.getDownloadsDir(context, "video") + "/" + video.id;
            String thumbPath = ImageUtils.getDownloadsDir(context, "thumb") + "/" + video.id;
            String cachePath = ImageUtils.getDownloadsDir(context, "cache") + "/" + video.id;
            // Read once per bind; the handlers below keep these values until the row is bound
            // again.
            boolean videoExists = new File(videoPath).exists();
            boolean thumbExists = new File(thumbPath).exists();
            boolean cacheExists = new File(cachePath).exists();

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            binding.imageView.setLayoutParams(params2);

            // A malformed or missing avgColor gets a random color.
            Drawable placeholder;
            if (video.avgColor != null) {
                try {
                    placeholder = new ColorDrawable(Color.parseColor(video.avgColor));
                } catch (Exception e) {
                    placeholder = AppUtils.randomColorDrawable();
                }
            } else {
                placeholder = AppUtils.randomColorDrawable();
            }

            Glide.with(context).load(thumbExists ? thumbPath : video.thumbUrl).placeholder(placeholder)
                    .transform(new RoundedCorners(40)).into(binding.imageView);

            // A local copy shows the more icon 4 px under the image; without one, a transparent
            // icon sits 80 px up inside it. For a 336 px cell that is 340 versus 256.
            if (cacheExists || videoExists) {
                binding.imageMenu.setBackgroundResource(R.drawable.ic_more_horiz);
                binding.rlImageMenu.setPadding(12, itemWidth + 4, 50, 40);
            } else {
                binding.imageMenu.setBackgroundResource(R.drawable.ic_transparent);
                binding.rlImageMenu.setPadding(12, itemWidth - 80, 50, 40);
            }

            // The star marks a downloaded video; otherwise the favorite slot shows an HD badge
            // when hdVideo is above zero, and is hidden when it is not.
            if (videoExists) {
                binding.star.setVisibility(View.VISIBLE);
                binding.favorite.setVisibility(View.GONE);
            } else {
                binding.star.setVisibility(View.GONE);
                if (video.hdVideo > 0) {
                    binding.favorite.setBackgroundResource(R.drawable.ic_hd);
                    binding.favorite.setVisibility(View.VISIBLE);
                } else {
                    binding.favorite.setVisibility(View.GONE);
                }
            }

            binding.imageView.setOnClickListener(new VideoClickListener(listener, video, position, videoExists, videoPath, thumbExists, thumbPath, cacheExists, cachePath));
            binding.imageMenu.setOnClickListener(v -> {
                if (listener != null) {
                    // Computed when the menu is tapped; videoUrl must not be null.
                    boolean isTop = video.videoUrl.contains("_top_") || (video.tinyVideo != null && video.tinyVideo.contains("_top"));
                    listener.onVideoMore(videoExists ? videoPath : null, cacheExists ? cachePath : null, isTop);
                }
            });

            binding.imageView.setOnLongClickListener(v -> {
                if (listener != null) listener.onVideoLongClick(video);
                return true;
            });
        }

        /**
         * Hands the bind-time state to the listener, and does nothing when there is none.
         */
        public static void handleClick(VideoListener listener, Video video, int position,
                                       boolean videoExists, String videoPath, boolean thumbExists,
                                       String thumbPath, boolean cacheExists, String cachePath, View v) {
            if (listener != null) {
                listener.onVideoClick(video, position, videoExists, videoPath, thumbExists, thumbPath, cacheExists, cachePath);
            }
        }
    }

}
