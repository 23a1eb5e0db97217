/*
 * Lays out a two-column grid that mixes video cells with native ad cells. getItemViewType sends
 * null entries to the ad type and each video position to a type of its own. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder then calls bindAd or bind. Each video bind
 * checks three files on disk (full video, thumbnail, cache) and hands the results to the click
 * handlers, so taps report the disk state as of the last bind. Holders size their cells from
 * MyApplication.displayMetrics, which must be set before the first holder is made.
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

public class MixedVideoAdapter extends RecyclerView.Adapter<MixedVideoAdapter.MixedVideoViewHolder> {

    private final List<Video> videos;
    private final MixedVideoListener listener;

    /**
     * onVideoClick gets each path and whether that file existed at bind time; onVideoMore gets
     * only the paths of files that existed, and null for the others.
     */
    public interface MixedVideoListener {
        void onVideoClick(Video video, int position, boolean videoExists, String videoPath,
                          boolean thumbExists, String thumbPath, boolean cacheExists, String cachePath);
        void onVideoMore(String videoPath, String cachePath, boolean isTop);
        void onVideoLongClick(Video video);
    }

    public MixedVideoAdapter(List<Video> videos, MixedVideoListener listener) {
        this.videos = videos;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public MixedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The ad slot type gets the ad layout; every other type gets the video cell layout.
        if (viewType == MyApplication.adSlotOffset) {
            LayoutAdBinding binding = LayoutAdBinding.inflate(LayoutInflater.from(context), parent, false);
            return new MixedVideoViewHolder(context, binding);
        }
        RecycleItemBinding binding = RecycleItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new MixedVideoViewHolder(context, binding);
    }

    public void refreshItem(int position) {
        // Rebinds one row so its disk checks and icons run again, e.g. after a file for that video
        // appears.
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
        // Position 3 becomes type 1003, so each video position has a type of its own.
        return position + 1000;
    }

    @Override
    public void onBindViewHolder(MixedVideoViewHolder holder, int position) {

        // Nulls go to bindAd; an in-range video binds itself, and any other position falls back to
        // the first entry.
        if (videos.get(position) == null) {
            holder.bindAd();
        } else if (position <= videos.size() - 1 && position >= 0) {
            holder.bind(videos.get(position), listener, position);
        } else {
            holder.bind(videos.get(0), listener, 0);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the video in it.
        return position;
    }

    static class MixedVideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only one of these two is set, depending on the constructor used; bind uses binding and
         * bindAd uses adBinding, and the view type routing keeps them apart.
         */
        private RecycleItemBinding binding;
        private LayoutAdBinding adBinding;
        private final Context context;

        private int itemWidth;

        public MixedVideoViewHolder(Context context, RecycleItemBinding binding) {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
            if (itemWidth == 0) {
                // Two columns after 24 dp of gaps: 1080 px at density 3 gives (1080 - 72) / 2 =
                // 504.
                itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
            }
        }

        public MixedVideoViewHolder(Context context, LayoutAdBinding binding) {
            super(binding.getRoot());
            this.adBinding = binding;
            this.context = context;
            if (itemWidth == 0) {
                itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
            }
        }

        public void bindAd() {
            // Without a loaded shared ad, the slot collapses to zero size and hides, which also
            // clears any ad a recycled holder showed before.
            if (MainActivity2.nativeAd == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                params.setMargins(0, 0, 0, 0);
                adBinding.adContainer.setLayoutParams(params);
                adBinding.adTemplate.setVisibility(View.GONE);
                adBinding.adContainer.setVisibility(View.GONE);
                return;
            }

            // With an ad, the container takes one column's width and its own height, with an 8 px
            // gap below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 8);
            adBinding.adContainer.setLayoutParams(params);

            adBinding.adTemplate.setNativeAd(MainActivity2.nativeAd);
            adBinding.adTemplate.setVisibility(View.VISIBLE);
            adBinding.adContainer.setVisibility(View.VISIBLE);
        }

        public void bind(Video video, MixedVideoListener listener, int position) {

            String videoPath = ImageUtils.getDownloadsDir(context, "video") + "/" + video.id;
            String thumbPath = ImageUtils.getDownloadsDir(context, "thumb") + "/" + video.id;
            String cachePath = ImageUtils.getDownloadsDir(context, "cache") + "/" + video.id;
            // Checked once per bind; the click handlers below capture these results.
            boolean videoExists = new File(videoPath).exists();
            boolean thumbExists = new File(thumbPath).exists();
            boolean cacheExists = new File(cachePath).exists();

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            binding.imageView.setLayoutParams(params2);

            // A malformed avgColor gets a random color, just like a missing one.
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

            // With any local copy, the more icon sits 4 px under the image; otherwise a
            // transparent icon sits 80 px up inside it. For a 504 px cell the top padding is 508
            // versus 424.
            if (cacheExists || videoExists) {
                binding.imageMenu.setBackgroundResource(R.drawable.ic_more_horiz);
                binding.rlImageMenu.setPadding(12, itemWidth + 4, 50, 40);
            } else {
                binding.imageMenu.setBackgroundResource(R.drawable.ic_transparent);
                binding.rlImageMenu.setPadding(12, itemWidth - 80, 50, 40);
            }

            // A downloaded video shows the star; otherwise the favorite slot is reused for an HD
            // badge when hdVideo is above zero.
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

            binding.imageView.setOnClickListener(new MixedVideoClickListener(listener, video, position, videoExists, videoPath, thumbExists, thumbPath, cacheExists, cachePath));
            binding.imageMenu.setOnClickListener(v -> {
                if (listener != null) {
                    // isTop is decided at tap time from the video URLs; videoUrl must be non-null
                    // here.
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
         * Passes the bind-time state on to the listener, and does nothing when there is none.
         */
        public static void handleClick(MixedVideoListener listener, Video video, int position,
                                       boolean videoExists, String videoPath, boolean thumbExists,
                                       String thumbPath, boolean cacheExists, String cachePath, View v) {
            if (listener != null) {
                listener.onVideoClick(video, position, videoExists, videoPath, thumbExists, thumbPath, cacheExists, cachePath);
            }
        }
    }

}
