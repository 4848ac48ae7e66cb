/*
 * Stand-in for the consent service's consent information (an obfuscated library, not served
 * here). No consent is required, so every update succeeds.
 */
package B2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class c_2 {

  /** Called when the consent information has been updated. */
  public interface UpdateListener {
    void onUpdated();
  }

  /** Called when the consent information could not be updated. */
  public interface FailureListener {
    void onFailure(e_2 error);
  }

  private volatile boolean updated;

  c_2() {}

  /** Updates the consent information; the callback comes on the main looper. */
  public void a(Activity activity, d_2 params, UpdateListener onSuccess, FailureListener onFailure) {
    new Handler(Looper.getMainLooper()).post(() -> {
      updated = true;
      onSuccess.onUpdated();
    });
  }

  /** Whether ads may be requested: true once an update has succeeded. */
  public boolean b() {
    return updated;
  }
}
