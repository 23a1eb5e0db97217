/*
 * Shows a list of pictures as a two-column grid in which each null entry becomes a native-ad row
 * and every other entry a 16:9 thumbnail with a menu button. getItemViewType sorts each position
 * into the ad type or a per-position type, onCreateViewHolder builds the matching binding, and
 * onBindViewHolder passes the row to bindAd or bind. The list is kept by reference, and clicks go
 * to the listener given to the constructor.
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
import app.main.MainActivity2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Pictures;

import java.util.List;

/**
 * The picture catalogue grid. Null entries are ad slots, as in MixedVideoAdapter.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.PicturesViewHolder> {

    /**
     * Null items mark ad slots; getItemViewType and onBindViewHolder both test for null, so both
     * agree on which rows are ads.
     */
    private final List<Pictures> pictures;
    private final OnPictureListener listener;

    public interface OnPictureListener {
        void onPictureClick(Pictures picture);
        void onTagClick(Pictures picture);
        void onPictureRemoved(Pictures picture);
    }

    public PicturesAdapter(List<Pictures> pictures, OnPictureListener listener) {
        this.pictures = pictures;
        this.listener = listener;
        // The ids are the positions themselves (see getItemId), so an item that moves takes on the
        // id of whatever was at its new index.
        setHasStableIds(true);
    }

    @Override
    public PicturesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Ad rows share this view type; picture rows use position + 1000.
        if (viewType == MyApplication.adSlotOffset) {
            return new PicturesViewHolder(context, LayoutAdBinding.inflate(LayoutInflater.from(context), parent, false));
        }
        return new PicturesViewHolder(context, RecycleItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the other methods index the list directly and are only
        // called for positions below this count.
        return (pictures != null && !pictures.isEmpty()) ? pictures.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are ad slots
        if (pictures.get(position) == null) {
            return MyApplication.adSlotOffset;
        }
        // Each picture position gets its own type (position 3 gives 1003), so a holder made for
        // one row is reused only at that same position.
        return position + 1000;
    }

    @Override
    public void onBindViewHolder(PicturesViewHolder holder, int position) {
        if (pictures.get(position) == null) {
            holder.bindAd();
        } else {
            holder.bind(pictures.get(position), listener);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class PicturesViewHolder extends RecyclerView.ViewHolder {

        private RecycleItemBinding binding;
        private LayoutAdBinding adBinding;
        private final Context context;
        private final int itemWidth;

        PicturesViewHolder(Context context, RecycleItemBinding binding) {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
            // Half the screen width after a 24 dp margin: at 1080 px and density 2.75, (1080 - 66)
            // / 2 = 507 px.
            itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
        }

        PicturesViewHolder(Context context, LayoutAdBinding binding) {
            super(binding.getRoot());
            this.context = context;
            this.adBinding = binding;
            itemWidth = (MyApplication.displayMetrics.widthPixels - ((int) (MyApplication.displayMetrics.density * 24.0f))) / 2;
        }

        void bindAd() {
            // With no native ad loaded, the slot collapses to zero size.
            if (MainActivity2.nativeAd == null) {
                // Zero-size params plus GONE leave no gap in the grid when no ad is loaded.
                adBinding.adContainer.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                adBinding.adTemplate.setVisibility(View.GONE);
                adBinding.adContainer.setVisibility(View.GONE);
                return;
            }
            adBinding.adContainer.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            adBinding.adTemplate.setNativeAd(MainActivity2.nativeAd);
            adBinding.adTemplate.setVisibility(View.VISIBLE);
            adBinding.adContainer.setVisibility(View.VISIBLE);
        }

        void bind(Pictures picture, OnPictureListener listener) {
            // 16:9 thumbnail, with the tag button below it
            int itemHeight = (int) (itemWidth * 0.5625);
            binding.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            binding.rlImageMenu.setPadding(12, itemHeight + 12, 50, 30);

            Drawable placeholder;
            try {
                placeholder = new ColorDrawable(Color.parseColor(picture.avgColor));
            } catch (Exception e) {
                placeholder = AppUtils.randomColorDrawable();
            }
            // The size token in the url becomes 960x540, which matches the 16:9 thumbnail; corners
            // are rounded with a 40 px radius.
            Glide.with(context).load(picture.url.replace("##SIZE##", "960x540")).placeholder(placeholder)
                    .transform(new RoundedCorners(40)).into(binding.imageView);

            binding.imageMenu.setBackgroundResource(R.drawable.ic_more_horiz);
            // The listener is checked at click time because the adapter accepts a null one.
            binding.imageView.setOnClickListener(v -> {
                if (listener != null) listener.onPictureClick(picture);
            });
            binding.imageMenu.setOnClickListener(v -> {
                if (listener != null) listener.onTagClick(picture);
            });
        }
    }
}
