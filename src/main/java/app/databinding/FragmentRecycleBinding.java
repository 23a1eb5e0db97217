// Generated-style ViewBinding for res/layout/fragment_recycle.xml (written by hand: the build runs aapt v1, which
// generates no bindings; androidx.viewbinding is not on the classpath, so no ViewBinding interface).
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import cx.sexy.dancer.wallpaper.R;

/**
 * Typed handles to the list screen's views: the list, an empty-state text, two progress bars and a
 * floating button, each checked once in bind.
 */
public final class FragmentRecycleBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ProgressBar numberProgressBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView viewEmpty;

  /**
   * Reached only through bind, after every view has been found.
   */
  private FragmentRecycleBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fab,
      @NonNull ProgressBar numberProgressBar,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView viewEmpty) {
    this.rootView = rootView;
    this.fab = fab;
    this.numberProgressBar = numberProgressBar;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.viewEmpty = viewEmpty;
  }

  /**
   * The FrameLayout root under which bind found the five views.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecycleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root even though it is not
    // attached here; attaching, when asked for, is a separate addView.
    View root = inflater.inflate(R.layout.fragment_recycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecycleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in a fixed order, so if two views are missing, only the first one in that
    // order is reported.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.numberProgressBar;
      ProgressBar numberProgressBar = rootView.findViewById(id);
      if (numberProgressBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      TextView viewEmpty = rootView.findViewById(id);
      if (viewEmpty == null) {
        break missingId;
      }

      // The return sits inside the block, so the code after it runs only after a break.
      return new FragmentRecycleBinding((FrameLayout) rootView, fab, numberProgressBar, progressBar, recyclerView, viewEmpty);
    }
    // The id saved by the failed lookup is turned into its resource name, e.g. one ending in
    // /viewEmpty if that view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at bind time rather than later, when the field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
