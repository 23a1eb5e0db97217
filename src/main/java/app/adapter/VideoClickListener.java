/*
 * Tap handler for a VideoAdapter video cell. It holds the listener, the video, its position, and
 * the three file paths with whether each existed when the row was bound.
 */
package app.adapter;

import android.view.View;

import cx.sexy.dancer.wallpaper.models.Video;

public final class VideoClickListener
    implements View.OnClickListener {
  public final VideoAdapter.VideoListener listener;

  public final Video video;

  public final int position;

  public final boolean videoExists;

  public final String videoPath;

  public final boolean thumbExists;

  public final String thumbPath;

  public final boolean cacheExists;

  public final String cachePath;

  /**
   * All fields are final and set once here, so a tap always reflects the bind that created the
   * handler.
   */
  public VideoClickListener(VideoAdapter.VideoListener listener, Video video, int position, boolean videoExists, String videoPath, boolean thumbExists, String thumbPath, boolean cacheExists, String cachePath) {
    this.listener = listener;
    this.video = video;
    this.position = position;
    this.videoExists = videoExists;
    this.videoPath = videoPath;
    this.thumbExists = thumbExists;
    this.thumbPath = thumbPath;
    this.cacheExists = cacheExists;
    this.cachePath = cachePath;
  }

  @Override
  public final void onClick(View view) {
    VideoAdapter.VideoViewHolder.handleClick(this.listener, this.video, this.position, this.videoExists, this.videoPath, this.thumbExists, this.thumbPath, this.cacheExists, this.cachePath, view);
  }
}
