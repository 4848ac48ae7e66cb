/*
 * Stand-in for the Yandex Mobile Ads SDK, which is not served here: there is no ad network.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

  private MobileAds() {}

  /** Starts the SDK and calls the listener once, on the main looper. */
  public static void initialize(Context context, InitializationListener listener) {
    // Reports completion without starting anything, unlike the SDK.
    new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
  }
}
