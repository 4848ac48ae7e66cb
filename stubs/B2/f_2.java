/*
 * Stand-in for the consent service's entry point (an obfuscated library, not served here). No
 * consent is required in this stand-in, and no consent or privacy options form exists.
 */
package B2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class f_2 {

  /** Called when a consent form is dismissed, with its error or null. */
  public interface DismissListener {
    void onDismissed(e_2 error);
  }

  private static c_2 consentInformation;

  private f_2() {}

  /** The consent information of this app. */
  public static synchronized c_2 a(Context context) {
    if (consentInformation == null) {
      consentInformation = new c_2();
    }
    return consentInformation;
  }

  /** Loads and shows the consent form if one is required: none is, so the listener gets null. */
  public static void b(Activity activity, DismissListener listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onDismissed(null));
  }

  /** Shows the privacy options form, which does not exist here: the listener gets an error. */
  public static void c(Activity activity, DismissListener listener) {
    new Handler(Looper.getMainLooper())
        .post(() -> listener.onDismissed(new e_2("No privacy options form is available.")));
  }
}
