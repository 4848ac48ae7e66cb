/*
 * Stand-in for the consent service's request parameters (an obfuscated library, not served here).
 */
package B2;

public final class d_2 {

  final boolean underAgeOfConsent;

  private d_2(boolean underAgeOfConsent) {
    this.underAgeOfConsent = underAgeOfConsent;
  }

  /** Builder of the request parameters. */
  public static final class a_2 {
    private boolean underAgeOfConsent;

    /** Sets the tag for users under the age of consent. */
    public a_2 b(boolean underAgeOfConsent) {
      this.underAgeOfConsent = underAgeOfConsent;
      return this;
    }

    public d_2 a() {
      return new d_2(underAgeOfConsent);
    }
  }
}
