/*
 * Shows downloaded videos as a two-column grid of square thumbnails, one row for each entry of the
 * list passed in, which removeItem and clearItems edit in place. Each bind first checks for the
 * video file on disk. When the file is missing, the row's thumbnail and tap handlers are cleared
 * and the listener is told. When it is present, the row gets its thumbnail, favorite icon and
 * handlers. The holder sizes its cells on its first bind and stores the display metrics in
 * MyApplication.displayMetrics, which the other adapters' holders read when they are built.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RecycleItemBinding;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;

import com.bumptech.glide.Glide;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Video;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.List;

public class DownloadedVideoAdapter extends RecyclerView.Adapter<DownloadedVideoAdapter.DownloadedVideoViewHolder> {

    private final List<Video> videos;
    private final DownloadedVideoListener listener;

    /**
     * Row events: onPathClick on a thumbnail tap with the local path, onVideoClick on a favorite
     * tap, onVideoDownload with false when bind finds no file and with true on a menu tap, and
     * onVideoLongClick on a long press.
     */
    public interface DownloadedVideoListener {
        void onPathClick(String videoPath);
        void onVideoClick(Video video, int position);
        void onVideoDownload(Video video, int position, boolean cacheExists);
        void onVideoLongClick(Video video, String path, int position);
    }

    public DownloadedVideoAdapter(List<Video> videos, DownloadedVideoListener listener) {
        this.videos = videos;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public DownloadedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecycleItemBinding binding = RecycleItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new DownloadedVideoViewHolder(context, binding);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so no bind runs.
        return (videos != null && !videos.isEmpty()) ? videos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the row at that same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(DownloadedVideoViewHolder holder, int position) {
        // A position outside the list falls back to the first entry, which needs the list to be
        // non-empty.
        if (position <= videos.size() - 1 && position >= 0) {
            holder.bind(videos.get(position), listener, position);
        } else {
            holder.bind(videos.get(0), listener, 0);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal the rows below take on new ids.
        return position;
    }

    /**
     * Removes the row of a deleted video and tells the grid. A position outside the list (a video
     * no longer in it) is skipped; the store's list published right after is what stays.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < videos.size()) {
            videos.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the very List the caller passed in; no change notice is sent from here.
     */
    public void clearItems() {

        videos.clear();
    }

    static class DownloadedVideoViewHolder extends RecyclerView.ViewHolder {

        private final RecycleItemBinding binding;
        private final Context context;

        /**
         * Cell side in pixels, worked out on the first bind and kept for the holder's life.
         */
        private int itemWidth;
        /**
         * Placeholder color kept between binds, starting as an opaque light grey.
         */
        private int color = 0xFFFBFBFB;

        public DownloadedVideoViewHolder(Context context, RecycleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
        }

        public void bind(Video video, DownloadedVideoListener listener, int position) {
            String videoPath = ImageUtils.getDownloadsDir(context, "video") + "/" + video.id;
            // A missing file triggers onVideoDownload with cacheExists false. A recycled holder
            // may show an earlier video, so its thumbnail and listeners are cleared first.
            if (!new File(videoPath).exists()) {
                Glide.with(context).clear(binding.imageView);
                binding.imageView.setOnClickListener(null);
                binding.imageView.setOnLongClickListener(null);
                binding.favorite.setOnClickListener(null);
                binding.imageMenu.setOnClickListener(null);
                if (listener != null) {
                    listener.onVideoDownload(video, position, false);
                }
                return;
            }

            String thumbPath = ImageUtils.getDownloadsDir(context, "thumb") + "/" + video.id;

            // Two equal columns after 24 dp of spacing: at 1080 px wide and density 3, (1080 - 72)
            // / 2 = 504. The metrics are published for holders that read them in their
            // constructors.
            if (itemWidth == 0) {
                DisplayMetrics displayMetrics = itemView.getResources().getDisplayMetrics();
                MyApplication.displayMetrics = displayMetrics;
                itemWidth = (displayMetrics.widthPixels - ((int) (displayMetrics.density * 24.0f))) / 2;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            binding.imageView.setLayoutParams(params);
            // Top padding puts the menu row 12 px under the square image, e.g. 516 for a 504 px
            // cell.
            binding.rlImageMenu.setPadding(12, itemWidth + 12, 50, 30);

            Drawable placeholder;
            // If avgColor fails to parse, color keeps its last value, so a recycled holder shows
            // the previous good color or the grey start.
            if (video.avgColor != null) {
                try {
                    color = Color.parseColor(video.avgColor);
                } catch (Exception ignored) {}
                placeholder = new ColorDrawable(color);
            } else {
                placeholder = AppUtils.randomColorDrawable();
            }

            // A thumbnail saved on disk is used before the remote URL; Glide rounds its corners
            // with a 40 px radius.
            String imageUrl = new File(thumbPath).exists() ? thumbPath : video.thumbUrl;

            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholder)
                    .transform(new RoundedCorners(40))
                    .into(binding.imageView);

            if (video.isFavorite) {
                binding.favorite.setBackgroundResource(R.drawable.ic_favorite_2);
            } else {
                binding.favorite.setBackgroundResource(R.drawable.ic_favorite);
            }

            binding.favorite.setOnClickListener(v -> {
                if (listener != null) listener.onVideoClick(video, position);
            });

            binding.imageView.setOnClickListener(v -> {
                if (listener != null) listener.onPathClick(videoPath);
            });

            binding.imageMenu.setOnClickListener(v -> {
                if (listener != null) listener.onVideoDownload(video, position, true);
            });

            // Returning true consumes the long press so the tap handler does not also fire.
            binding.imageView.setOnLongClickListener(v -> {
                if (listener != null) listener.onVideoLongClick(video, videoPath, position);
                return true;
            });

            // Only the found-file path reaches here; the missing-file branch returns before
            // changing visibility.
            binding.imageMenu.setVisibility(View.VISIBLE);
            binding.favorite.setVisibility(View.VISIBLE);
        }
    }

}
