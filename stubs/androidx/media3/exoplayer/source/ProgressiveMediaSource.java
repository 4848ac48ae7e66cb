/*
 * Stand-in for androidx.media3 (not served here): one stream, opened with ICY metadata asked for.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import okhttp3.Call;

public final class ProgressiveMediaSource {
  public final MediaItem mediaItem;
  private final OkHttpDataSource.Factory dataSourceFactory;

  private ProgressiveMediaSource(MediaItem mediaItem, OkHttpDataSource.Factory dataSourceFactory) {
    this.mediaItem = mediaItem;
    this.dataSourceFactory = dataSourceFactory;
  }

  /** A call that fetches the stream, asking the server to interleave ICY metadata. */
  public Call open() {
    return dataSourceFactory.newCall(mediaItem.uri, "Icy-MetaData", "1");
  }

  public static final class Factory {
    private final OkHttpDataSource.Factory dataSourceFactory;

    public Factory(OkHttpDataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
      return new ProgressiveMediaSource(mediaItem, dataSourceFactory);
    }
  }
}
