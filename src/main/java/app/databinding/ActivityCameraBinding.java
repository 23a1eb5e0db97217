// Generated-style ViewBinding for res/layout/activity_camera.xml (written by hand: the build runs aapt v1, which
// generates no bindings; androidx.viewbinding is not on the classpath, so no ViewBinding interface).
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cx.sexy.dancer.wallpaper.R;
import video.wallpaper.RecordingSurfaceView;

/**
 * Holds direct references to the camera layout's child views, so callers need no lookups of their
 * own; an instance exists only when every one of them was found.
 */
public final class ActivityCameraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView exit;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final ImageView pictureIv;

  @NonNull
  public final ImageView play;

  @NonNull
  public final RecordingSurfaceView surface;

  @NonNull
  public final ImageView video;

  /**
   * Private: instances come only from bind, which passes views already checked for null.
   */
  private ActivityCameraBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView exit,
      @NonNull ImageView lock,
      @NonNull ImageView next,
      @NonNull ImageView photo,
      @NonNull ImageView pictureIv,
      @NonNull ImageView play,
      @NonNull RecordingSurfaceView surface,
      @NonNull ImageView video) {
    this.rootView = rootView;
    this.exit = exit;
    this.lock = lock;
    this.next = next;
    this.photo = photo;
    this.pictureIv = pictureIv;
    this.play = play;
    this.surface = surface;
    this.video = video;
  }

  /**
   * The FrameLayout that inflate created or that bind was given, which is the view a caller places
   * on screen.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have nothing to build params from and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that the inflated root, not the parent, is returned and
    // passed to bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before the lookup, so a break leaves id naming the first view that
    // was not found.
    missingId: {
      id = R.id.exit;
      ImageView exit = rootView.findViewById(id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = rootView.findViewById(id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.pictureIv;
      ImageView pictureIv = rootView.findViewById(id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.surface;
      RecordingSurfaceView surface = rootView.findViewById(id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout.
      return new ActivityCameraBinding((FrameLayout) rootView, exit, lock, next, photo, pictureIv, play, surface, video);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
