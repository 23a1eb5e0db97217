/*
 * Shows pictures from the Firestore "pictures" collection in a two-column staggered grid, and
 * applies a tapped picture as the wallpaper after making sure its file is stored locally. While
 * the fragment is started, a snapshot listener feeds onEvent, which replaces allPictures, inserts
 * null slots into it and resets the filter. Tapping a tag narrows shownPictures to pictures that
 * carry that tag, and the floating button either clears that filter or scrolls back to the top.
 * Every change to the list rebuilds the adapter and layout manager through refreshList.
 */
package app.video.list;

import app.viewmodel.PictureViewModel;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.PicturesAdapter;
import app.databinding.FragmentRecycleBinding;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.ImageUtils;
import app.helpers.WallpaperBroadcaster;
import app.video.VideoWallpaperEngine;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.models.Pictures;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PicturesFragment extends BaseFragment implements EventListener<QuerySnapshot>, PicturesAdapter.OnPictureListener {

	private Query pictureQuery;
	private ListenerRegistration queryListener;
	private FragmentRecycleBinding binding;
	/**
	 * Holds every loaded picture plus the null slots inserted by onEvent, so its size is larger
	 * than the snapshot's picture count.
	 */
	private List<Pictures> allPictures = new ArrayList<>();
	/**
	 * Is either the same object as allPictures or a filtered copy produced by filterByTag.
	 */
	private List<Pictures> shownPictures = new ArrayList<>();
	private PicturesAdapter adapter;
	private PictureViewModel viewModel;
	private StaggeredGridLayoutManager layoutManager;
	/**
	 * An empty string means no tag filter is active.
	 */
	private String selectedTag;
	/**
	 * Static, so one callback is shared by every instance of this fragment.
	 */
	private static PermissionCallback permissionCallback;

	/**
	 * A null or empty tag returns the input list itself rather than a copy.
	 */
	private List<Pictures> filterByTag(List<Pictures> pictures, String tag) {
		if (tag != null && !tag.equals("")) {
			List<Pictures> temp = new ArrayList<>();
			for (Pictures pic : pictures) {
				if (pic != null && pic.tags_array != null && pic.tags_array.contains(tag)) {
					temp.add(pic);
				}
			}
			// Puts a null slot at index 1 of the filtered list, so it carries null entries like
			// the full list does.
			temp.add(1, null);
			return temp;
		} else return pictures;
	}

	private void resetFilter() {
		selectedTag = "";
		// Makes shownPictures the same list object as allPictures, not a copy.
		shownPictures = allPictures;
		refreshList();
	}

	private void onFabClick(View view) {
		binding.fab.setVisibility(View.GONE);
		// With no filter active the button only scrolls back to the top; with a filter it clears
		// it, and the rebuilt list starts at the top anyway.
		if (selectedTag.equals("")) {
			if (layoutManager != null)
				layoutManager.scrollToPosition(0);
		} else {
			selectedTag = "";
			shownPictures = allPictures;
			refreshList();
		}
	}

	private void refreshList() {
		binding.viewEmpty.setVisibility(View.GONE);
		binding.progressBar.setVisibility(View.GONE);
		// Builds a new adapter and layout manager on each call, so the grid always restarts at the
		// first item.
		adapter = new PicturesAdapter(shownPictures, this);
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		binding.recyclerView.setLayoutManager(layoutManager);
		binding.recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Newest favorites come first because the query sorts by favoriteAt descending, capped at
		// 5000 documents.
		pictureQuery = MyApplication.firestoreRef.get().collection("pictures")
			.orderBy("favoriteAt", Query.Direction.DESCENDING)
			.limit(5000L);
		// Scoped to the host activity, so other fragments of that activity get the same view
		// model.
		viewModel = new ViewModelProvider(hostActivity).get(PictureViewModel.class);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the inflated view when binding survives. onDestroyView sets binding to null, which forces a
		// fresh inflate.
		if (binding != null) {
			return binding.getRoot();
		}
		binding = FragmentRecycleBinding.inflate(inflater, container, false);
		binding.progressBar.setVisibility(View.VISIBLE);
		binding.fab.setOnClickListener(this::onFabClick);
		binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				boolean scrollingStopped = newState == RecyclerView.SCROLL_STATE_IDLE;
				if (scrollingStopped && layoutManager != null) {
					int id;
					try {
						int screenPosition[] = new int[layoutManager.getSpanCount()];
						layoutManager.findFirstVisibleItemPositions(screenPosition);
						// Reads the first visible position in the second column; if that lookup
						// fails, the button is left unchanged.
						id = screenPosition[1];
					} catch (Exception e) {
						return;
					}
					// The button appears only once scrolling stops, and only if the user is past
					// item 10 or a tag filter is on; any scroll in progress hides it.
					if (id > 10 || !selectedTag.equals("")) {
						binding.fab.setVisibility(View.VISIBLE);
					}
				} else {
					binding.fab.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onPictureClick(Pictures picture) {
		// Without a configured picture host, the size placeholder in the picture's own URL is
		// replaced with 960x540.
		String url = MyApplication.status.picHost == null ? picture.url.replace("##SIZE##", "960x540") : MyApplication.status.picHost + "/zol/" + picture.picUrl;
		// The md5 of the id names the file, so each picture id maps to one cached file that later
		// taps reuse.
		String path = ImageUtils.getStorageDir(hostActivity, "wallpaper") + "/" + AppUtils.md5(picture.id) + ".jpg";
		if (new File(path).exists()) {
			// An already downloaded file skips the download: it is marked as a favorite right away
			// and applied.
			picture.isFavorite = true;
			picture.favoriteAt = new Date().getTime();
			viewModel.update(picture).subscribe();
			setWallpaperFromPath(path);
			return;
		}
		// Downloading needs storage permission; without it the registered callback, if any, is
		// asked to obtain it, and nothing else happens.
		if (EasyPermissions.hasPermissions(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			binding.progressBar.setVisibility(View.VISIBLE);
			FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
				private void markFavorite(Pictures pictures) {
					if (binding != null) binding.progressBar.setVisibility(View.GONE);
					pictures.isFavorite = true;
					pictures.favoriteAt = new Date().getTime();
					// The update is subscribed without observing its result.
					viewModel.update(pictures).subscribe();
				}
				private void hideProgress() {
					if (binding != null) binding.progressBar.setVisibility(View.GONE);
				}
				@Override
				protected void completed(BaseDownloadTask task) {
					// The favorite update runs on the UI thread because it touches the binding, which
					// is null once the user has left this screen.
					// setWallpaperFromPath is called directly from the download callback thread.
					hostActivity.runOnUiThread(() -> markFavorite(picture));
					setWallpaperFromPath(path);
				}

				@Override
				protected void error(BaseDownloadTask task, Throwable err) {
					hostActivity.runOnUiThread(this::hideProgress);
				}

				@Override
				protected void blockComplete(BaseDownloadTask task) {

				}

				@Override
				protected void warn(BaseDownloadTask task) {

				}

				@Override
				protected void paused(BaseDownloadTask task, int current, int total) {

				}

				@Override
				protected void pending(BaseDownloadTask task, int current, int total) {

				}

				@Override
				protected void progress(BaseDownloadTask task, int current, int total) {

				}

				@Override
				protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

				}

				@Override
				protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

				}
			}).start();
			AnalyticsEvents.logViewItem(picture.id, "image");
		} else if (permissionCallback != null) {
			permissionCallback.onPermissionRequired();
		}
	}

	private void setWallpaperFromPath(String path) {
		// If no wallpaper engine is running, the path is saved under "bg_image_url" and the system
		// picker is opened; otherwise the running engine shows the picture directly.
		WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
		VideoWallpaperEngine engine = MyApplication.wallpaperEngine;
		if (engine == null) {
			MyApplication.storage.putString("bg_image_url", path);
			AppUtils.openLiveWallpaperPicker(hostActivity, false);
			MyApplication.wallpaperPickerOpened = true;
		} else {
			engine.showPicture(path, 1);
			AppUtils.openWallpaperActivity(hostActivity, false);
			MyApplication.wallpaperPickerOpened = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers at most one snapshot listener. onStop removes it and clears the field, so the next
		// onStart can register again.
		if (pictureQuery != null && queryListener == null) {
			queryListener = pictureQuery.addSnapshotListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing the registration stops snapshot callbacks while the fragment is not visible.
		if (queryListener != null) {
			queryListener.remove();
			queryListener = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		binding.progressBar.setVisibility(View.VISIBLE);
		// When the view is recreated after data has already arrived, the grid is rebuilt from
		// shownPictures at once instead of waiting for a snapshot; refreshList also hides the
		// progress bar.
		if (adapter != null) {
			refreshList();
		}
	}

	@Override
	public void onTagClick(Pictures picture) {
		if (allPictures.isEmpty()) {
			return;
		}
		if (picture.tags_array == null || picture.tags_array.isEmpty()) {
			resetFilter();
			return;
		}
		int len = picture.tags_array.size();
		// Tapping the only tag of a picture whose tag is already selected turns the filter off.
		if (len == 1 && selectedTag.equals(picture.tags_array.get(0))) {
			resetFilter();
		} else {
			// pick a random tag different from the current one
			String temp = selectedTag;
			while (temp.equals(selectedTag)) temp = picture.tags_array.get(AppUtils.randomInt(len));
			selectedTag = temp;
			shownPictures = filterByTag(allPictures, selectedTag);
			// An empty filter result keeps the previous adapter on screen, though selectedTag has
			// already changed.
			if (!shownPictures.isEmpty()) refreshList();
		}
	}

	@Override
	public void onPictureRemoved(Pictures picture) {

	}

	@Override
	public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
		if (error != null) {
			binding.progressBar.setVisibility(View.GONE);
			return;
		}
		if (value == null) return;
		// Cached snapshots are accepted only before anything has loaded; after that, only
		// snapshots from the server can replace the list.
		if (allPictures.isEmpty() || !value.getMetadata().isFromCache()) {
			binding.progressBar.setVisibility(View.GONE);
			List<Pictures> list = value.toObjects(Pictures.class);
			if (list.isEmpty()) {
				binding.viewEmpty.setVisibility(View.VISIBLE);
				return;
			}
			// A snapshot with the same count as allPictures, not counting its inserted null slots,
			// is treated as unchanged and causes no redraw.
			if (list.size() != allPictures.size() - Collections.frequency(allPictures, null)) {
				allPictures = list;
				if (AppUtils.randomInt(50) == 0)
					Collections.shuffle(allPictures); // shuffle roughly one time in 50
				// insert empty slots at a fixed offset within every 7 items
				for (int i = 0; i < list.size() - 1; i++) {
					if (i % 7 == MyApplication.adSlotOffset)
						allPictures.add(i, null);
				}
				// Any new data clears the active tag filter and shows the full list.
				resetFilter();
			}
		}
	}

	public static void setPermissionCallback(PermissionCallback callback) {
		permissionCallback = callback;
	}

	/**
	 * Called when a picture tap needs write access to external storage that has not been granted.
	 */
	public interface PermissionCallback {
		void onPermissionRequired();
	}

}
