// Generated-style ViewBinding for res/layout/recycle_item.xml (written by hand: the build runs aapt v1, which
// generates no bindings; androidx.viewbinding is not on the classpath, so no ViewBinding interface).
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cx.sexy.dancer.wallpaper.R;

/**
 * One grid cell: the thumbnail, the menu icon and its RelativeLayout, and two more icons;
 * PicturesAdapter sizes imageView and pads rlImageMenu for each row.
 */
public final class RecycleItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView imageMenu;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout rlImageMenu;

  @NonNull
  public final ImageView star;

  /**
   * Private, so every instance comes from bind with all five views present.
   */
  private RecycleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView favorite,
      @NonNull ImageView imageMenu,
      @NonNull ImageView imageView,
      @NonNull RelativeLayout rlImageMenu,
      @NonNull ImageView star) {
    this.rootView = rootView;
    this.favorite = favorite;
    this.imageMenu = imageMenu;
    this.imageView = imageView;
    this.rlImageMenu = rlImageMenu;
    this.star = star;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent drops the root's own layout_ params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // PicturesAdapter calls this with the list as parent and false, so the row gets the list's
    // params but is added by the list itself.
    View root = inflater.inflate(R.layout.recycle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycleItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The search order is favorite, imageMenu, imageView, rlImageMenu, star; the first absent view
    // ends it.
    missingId: {
      id = R.id.favorite;
      ImageView favorite = rootView.findViewById(id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.imageMenu;
      ImageView imageMenu = rootView.findViewById(id);
      if (imageMenu == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rlImageMenu;
      RelativeLayout rlImageMenu = rootView.findViewById(id);
      if (rlImageMenu == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = rootView.findViewById(id);
      if (star == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout.
      return new RecycleItemBinding((RelativeLayout) rootView, favorite, imageMenu, imageView, rlImageMenu, star);
    }
    // id still holds the lookup that broke out, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
