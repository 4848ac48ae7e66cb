package u4;

/**
 * Stand-in for an obfuscated logging library's log level, as AppLogger uses it. Levels rise in
 * the order they are declared.
 */
public enum a_2 {
  VERBOSE,
  DEBUG,
  WARNING,
  ERROR;

  /** Whether a message of {@code level} passes this threshold. */
  public boolean b(a_2 level) {
    return level.compareTo(this) >= 0;
  }
}
