/*
 * Stand-in for an obfuscated media library's ICY stream metadata entry: field c is the stream
 * title (StreamTitle). Part of the media3 stand-in in stubs/androidx/media3.
 */
package A0;

import androidx.media3.common.Metadata;

public final class c_2 implements Metadata.Entry {

  /** The stream title. */
  public final String c;

  public c_2(String c) {
    this.c = c;
  }
}
