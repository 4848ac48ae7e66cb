/*
 * Stand-in for the consent service's form error (an obfuscated library, not served here).
 */
package B2;

public final class e_2 {

  final String message;

  e_2(String message) {
    this.message = message;
  }
}
