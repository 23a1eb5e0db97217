/*
 * Holds the arguments of one download prompt and, when the dialog button it is bound to is
 * clicked, passes them together with the clicked toast and view to the static
 * VideoListFragment.onDownloadConfirm.
 */
package app.video.list;

import android.view.View;

import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.models.Video;

/**
 * Forwards a dialog button click, with the captured arguments, to VideoListFragment.onDownloadConfirm.
 */
public final class VideoActionListener implements XToast.OnClickListener {

    public final VideoListFragment owner;
    /**
     * The array is shared by reference, so writes made through either the caller's reference or
     * this field are seen by both; every other field is fixed in the constructor.
     */
    public final boolean[] flags;
    public final boolean autoPlay;
    public final Video video;
    public final String url;
    public final int position;
    public final int count;
    public final String path;

    public VideoActionListener(VideoListFragment owner,
                              boolean[] flags,
                              boolean autoPlay,
                              Video video,
                              String url,
                              int position,
                              int count,
                              String path) {
        this.owner = owner;
        this.flags = flags;
        this.autoPlay = autoPlay;
        this.video = video;
        this.url = url;
        this.position = position;
        this.count = count;
        this.path = path;
    }

    @Override
    public final void onClick(XToast toast, View view) {
        VideoListFragment.onDownloadConfirm(owner, flags, autoPlay, video, url, position, count, path, toast, view);
    }
}
