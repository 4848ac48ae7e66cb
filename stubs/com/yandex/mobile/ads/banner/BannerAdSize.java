/*
 * Stand-in for the Yandex Mobile Ads SDK's banner size (the SDK is not served here).
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {

  final int widthDp;

  private BannerAdSize(int widthDp) {
    this.widthDp = widthDp;
  }

  /** A sticky banner of the given width in dp. */
  public static BannerAdSize stickySize(Context context, int widthDp) {
    // Ignores the context, which the SDK uses to size the height.
    return new BannerAdSize(widthDp);
  }
}
