/*
 * Keeps saved pictures and videos as JSON rows in a two-table SQLite database and exposes four
 * LiveData lists read back from it. Each public write wraps a save or delete in a Completable;
 * once that finishes, refresh reloads all four lists on the main thread. Both tables share one
 * schema keyed by id, with isFavorite and favoriteAt kept beside the JSON, so queries can filter
 * and sort without parsing it.
 */
package app.viewmodel;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Video;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved videos and pictures, kept in a SQLite store. Each list is newest favoriteAt first and
 * is published anew after every write.
 */
public class PictureViewModel extends AndroidViewModel {
    private static final String VIDEOS = "videos";
    private static final String PICTURES = "pictures";

    /**
     * Opened in the constructor and closed in onCleared, so nothing may use it after the ViewModel
     * is cleared.
     */
    private final Store store;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<List<Pictures>> pictures = new MutableLiveData<>();
    private final MutableLiveData<List<Pictures>> favorites = new MutableLiveData<>();
    private final MutableLiveData<List<Video>> videos = new MutableLiveData<>();
    /**
     * Videos whose isFavorite is set; pictures and videos hold every row of their table, and
     * favorites holds only the flagged pictures.
     */
    private final MutableLiveData<List<Video>> autoChangeList = new MutableLiveData<>();

    public PictureViewModel(@NonNull Application application) {
        super(application);
        store = new Store(application);
        // setValue runs here directly, so the ViewModel has to be built on the main thread.
        refresh();
    }

    public LiveData<List<Pictures>> getPictures() {
        return pictures;
    }

    public LiveData<List<Pictures>> getFavorites() {
        return favorites;
    }

    public LiveData<List<Video>> getVideos() {
        return videos;
    }

    public LiveData<List<Video>> getAutoChangeList() {
        return autoChangeList;
    }

    public Completable updateVideo(Video video) {
        // The item's own fields fill the key and sort columns, and the whole object is also stored
        // as JSON.
        return write(() -> save(VIDEOS, video.id, video.isFavorite, video.favoriteAt, video));
    }

    public Completable deleteVideo(Video video) {
        return write(() -> remove(VIDEOS, video.id));
    }

    public Completable update(Pictures picture) {
        return write(() -> save(PICTURES, picture.id, picture.isFavorite, picture.favoriteAt, picture));
    }

    public Completable delete(Pictures picture) {
        return write(() -> remove(PICTURES, picture.id));
    }

    /**
     * The write runs when subscribed. Completion, and then the new lists, reach the main thread
     * afterwards, so an adapter may start a write while it binds a row.
     */
    private Completable write(Runnable action) {
        // fromRunnable has no scheduler, so the database work runs on whatever thread subscribes
        // unless the caller adds subscribeOn. doFinally comes after observeOn, so refresh and its
        // setValue calls run on the main thread, and they also run after an error.
        return Completable.fromRunnable(action)
                .observeOn(Schedulers.from(mainHandler::post))
                .doFinally(this::refresh);
    }

    private void save(String table, String id, boolean isFavorite, long favoriteAt, Object item) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("isFavorite", isFavorite ? 1 : 0);
        values.put("favoriteAt", favoriteAt);
        values.put("json", gson.toJson(item));
        // CONFLICT_REPLACE makes a second save with the same id overwrite the row instead of
        // failing.
        store.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void remove(String table, String id) {
        // Deleting an id that is not stored changes nothing.
        store.getWritableDatabase().delete(table, "id = ?", new String[]{id});
    }

    private void refresh() {
        // Both lists come from one table: rows A (isFavorite 1, favoriteAt 200) and B (0, 100)
        // give pictures [A, B] and favorites [A].
        pictures.setValue(load(PICTURES, false, Pictures.class));
        favorites.setValue(load(PICTURES, true, Pictures.class));
        videos.setValue(load(VIDEOS, false, Video.class));
        autoChangeList.setValue(load(VIDEOS, true, Video.class));
    }

    private <T> List<T> load(String table, boolean favoritesOnly, Class<T> type) {
        List<T> list = new ArrayList<>();
        String where = favoritesOnly ? " WHERE isFavorite = ?" : "";
        String[] args = favoritesOnly ? new String[]{"1"} : null;
        // The table name is joined into the SQL rather than bound, and only the two constants
        // reach it; try-with-resources closes the cursor even if parsing throws.
        try (Cursor cursor = store.getReadableDatabase().rawQuery("SELECT json FROM " + table + where + " ORDER BY favoriteAt DESC", args)) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    @Override
    protected void onCleared() {
        store.close();
    }

    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            // Version 1 of saved.db; onCreate runs only when the database does not exist yet.
            super(context, "saved.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{VIDEOS, PICTURES}) {
                db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, isFavorite INTEGER, favoriteAt INTEGER, json TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
