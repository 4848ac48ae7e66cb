/*
 * Stateless static helpers for the media3 value classes: media ID normalising, Bundle key naming
 * and equality that allows nulls.
 */
package util;

import java.util.Objects;

/**
 * Helpers for the media3 value classes.
 */
public final class Util {

  private Util() {}

  /** Returns null for a media ID that is not set (null or empty), and the ID otherwise. */
  public static String normalize(String mediaId) {
    return mediaId == null || mediaId.isEmpty() ? null : mediaId;
  }

  /** Returns the Bundle key of field {@code field}: the field number as a base-36 string. */
  public static String toFieldKey(int field) {
    // Base 36 keeps keys short: field 0 gives "0", 35 gives "z" and 36 gives "10", while a
    // negative field gets a leading minus.
    return Integer.toString(field, Character.MAX_RADIX);
  }

  /** Equality that allows nulls. */
  public static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }
}
