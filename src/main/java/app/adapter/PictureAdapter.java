/*
 * Shows saved wallpapers as a two-column grid of 16:9 thumbnails, one row for each entry of the
 * list passed in. Each bind looks for the picture's file under the wallpaper storage directory,
 * named by the MD5 of its id. When it is missing, the listener gets onPictureLongClick with false
 * and the row's views are left untouched. When it is found, the row gets its image, favorite icon
 * and tap handlers. Cell width comes from MyApplication.displayMetrics, which must be set before
 * any holder is built.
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

import app.databinding.RecycleItemBinding;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;

import com.bumptech.glide.Glide;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Pictures;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    private final List<Pictures> pictures;
    private final PictureListener listener;

    /**
     * onPictureLongClick serves two cases: cacheExists false when bind finds no file, and true on
     * a real long press.
     */
    public interface PictureListener {
        void onPictureClick(Pictures pictures);
        void onPictureLongClick(Pictures pictures, int position, boolean cacheExists);
        void onPictureFavorite(Pictures pictures, int position);
        void onPictureMore(Pictures pictures, int position);
    }

    public PictureAdapter(List<Pictures> pictures, PictureListener listener) {
        this.pictures = pictures;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecycleItemBinding binding = RecycleItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new PictureViewHolder(context, binding);
    }

    @Override
    public int getItemCount() {
        return (pictures != null && !pictures.isEmpty()) ? pictures.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so holders are reused only for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // There is no range check here; the position must index the list.
        holder.bind(pictures.get(position), listener, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Empties the caller's list in place without sending a change notice.
     */
    public void clearItems() {
        pictures.clear();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {

        private final RecycleItemBinding binding;
        private final Context context;

        /**
         * Column width fixed at construction: 1080 px at density 3 gives (1080 - 72) / 2 = 504.
         */
        private final int itemWidth;
        /**
         * Placeholder color kept between binds; a bad avgColor leaves the previous value, or the
         * light grey start.
         */
        private int color = 0xFFFBFBFB;

        public PictureViewHolder(Context context, RecycleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
            itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
        }

        public void bind(Pictures myPicture, PictureListener listener, int position) {

            String resourcePath = ImageUtils.getStorageDir(context, "wallpaper") + "/" + AppUtils.md5(myPicture.id) + ".jpg";

            if (!new File(resourcePath).exists()) {
                if (listener != null) listener.onPictureLongClick(myPicture, position, false);
                return;
            }

            // 16:9 thumbnail
            int itemHeight = (int) (itemWidth * 0.5625);

            // For a 504 px cell the height is 283 (504 * 0.5625, truncated), and the menu row
            // starts 12 px below it at 295.
            binding.rlImageMenu.setPadding(12, itemHeight + 12, 50, 30);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            binding.imageView.setLayoutParams(params);
            binding.favorite.setVisibility(View.VISIBLE);
            if (myPicture.isFavorite) {
                binding.favorite.setBackgroundResource(R.drawable.ic_favorite_2);
            } else {
                binding.favorite.setBackgroundResource(R.drawable.ic_favorite);
            }

            Drawable placeholder;
            if (myPicture.avgColor != null) {
                try {
                    color = Color.parseColor(myPicture.avgColor);
                } catch (Exception ignored) {}
                placeholder = new ColorDrawable(color);
            } else {
                placeholder = AppUtils.randomColorDrawable();
            }

            // The file name is built again, this time from the application context. Glide decodes
            // it at 480 by 270 and then rounds the corners by 40 px.
            String path = ImageUtils.getStorageDir(MyApplication.getInstance(), "wallpaper") + "/" + AppUtils.md5(myPicture.id) + ".jpg";

            Glide.with(context)
                    .load(path)
                    .placeholder(placeholder)
                    .transform(new RoundedCorners(40))
                    .override(480, 270)
                    .into(binding.imageView);

            binding.imageView.setOnClickListener(v -> {
                if (listener != null) listener.onPictureClick(myPicture);
            });

            binding.imageMenu.setOnClickListener(v -> {
                if (listener != null) listener.onPictureMore(myPicture, position);
            });

            // Returning true consumes the long press so no tap follows it.
            binding.imageView.setOnLongClickListener(v -> {
                if (listener != null) listener.onPictureLongClick(myPicture, position, true);
                return true;
            });

            binding.favorite.setOnClickListener(v -> {
                if (listener != null) listener.onPictureFavorite(myPicture, position);
            });
        }
    }

}
