/*
 * Static gate in front of android.util.Log: each public method forwards its key and message to the
 * matching Log call only when isLoggable approves that severity. isLoggable first requires the
 * volatile enabled flag, then defers to the stored level's b method.
 */
package app.log;

import android.util.Log;

import u4.a_2;

/**
 * Manages logging.
 */
public abstract class AppLogger {

  private static volatile a_2 level = a_2.VERBOSE;
  private static volatile boolean enabled;

  public static void debug(final String key, final String message) {
    if (isLoggable(a_2.DEBUG)) {
      Log.d(key, message);
    }
  }

  public static void warn(final String key, final String message) {
    if (isLoggable(a_2.WARNING)) {
      Log.w(key, message);
    }
  }

  public static void error(final String key, final String message) {
    if (isLoggable(a_2.ERROR)) {
      Log.e(key, message);
    }
  }

  public static void errorWithCause(final String key, final String message, final Throwable throwable) {
    if (isLoggable(a_2.ERROR)) {
      Log.e(key, message, throwable);
    }
  }

  /* package visibility */
  static boolean isLoggable(final a_2 level) {
    // A disabled logger wins over any level, so the level is never consulted.
    if (!isEnabled()) {
      return false;
    }
    return AppLogger.level.b(level);
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
