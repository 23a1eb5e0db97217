/*
 * Tap handler for a MixedVideoAdapter video cell. It keeps the listener, the video, its position,
 * and the three file paths with whether each existed when the row was bound.
 */
package app.adapter;

import android.view.View;

import cx.sexy.dancer.wallpaper.models.Video;

public final class MixedVideoClickListener
    implements View.OnClickListener {
  public final MixedVideoAdapter.MixedVideoListener listener;
  public final Video video;
  public final int position;
  public final boolean videoExists;
  public final String videoPath;
  public final boolean thumbExists;
  public final String thumbPath;
  public final boolean cacheExists;
  public final String cachePath;
  /**
   * Every field is final and set only here, so the handler always reports the state of the bind
   * that created it.
   */
  public MixedVideoClickListener(MixedVideoAdapter.MixedVideoListener listener, Video video, int position, boolean videoExists, String videoPath, boolean thumbExists, String thumbPath, boolean cacheExists, String cachePath) {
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
    MixedVideoAdapter.MixedVideoViewHolder.handleClick(this.listener, this.video, this.position, this.videoExists, this.videoPath, this.thumbExists, this.thumbPath, this.cacheExists, this.cachePath, view);
  }
}
