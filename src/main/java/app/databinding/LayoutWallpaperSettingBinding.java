// Generated-style ViewBinding for res/layout/layout_wallpaper_setting.xml (written by hand: the build runs aapt v1, which
// generates no bindings; androidx.viewbinding is not on the classpath, so no ViewBinding interface).
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cx.sexy.dancer.wallpaper.R;

/**
 * Views of layout_wallpaper_setting by id: the back, delete, done and pic buttons. All four must
 * exist.
 */
public final class LayoutWallpaperSettingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button delete;

  @NonNull
  public final Button done;

  @NonNull
  public final Button pic;

  private LayoutWallpaperSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button back,
      @NonNull Button delete,
      @NonNull Button done,
      @NonNull Button pic) {
    this.rootView = rootView;
    this.back = back;
    this.delete = delete;
    this.done = done;
    this.pic = pic;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWallpaperSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWallpaperSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent for its layout params, then added to it only on request. A
    // request with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_wallpaper_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWallpaperSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first missing button ends the block. id then still holds that button's id for the error
    // below.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      id = R.id.pic;
      Button pic = rootView.findViewById(id);
      if (pic == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutWallpaperSettingBinding((LinearLayout) rootView, back, delete, done, pic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error names the missing button by its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
