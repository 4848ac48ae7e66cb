/*
 * Stand-in for androidx.media3 (not served here): timed metadata, a list of entries.
 */
package androidx.media3.common;

public final class Metadata {

  /** One metadata entry. */
  public interface Entry {}

  private final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }

  public int length() {
    return entries.length;
  }

  public Entry get(int index) {
    return entries[index];
  }
}
