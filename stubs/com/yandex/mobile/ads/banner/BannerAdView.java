/*
 * Stand-in for the Yandex Mobile Ads SDK's banner view (the SDK is not served here). It takes
 * the banner's width and place on screen and loads no ad: there is no ad network.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {

  private String adUnitId;

  public BannerAdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /** Makes the banner as wide as the size says. */
  public void setAdSize(BannerAdSize size) {
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = Math.round(size.widthDp * getResources().getDisplayMetrics().density);
    setLayoutParams(params);
  }

  /**
   * Loads nothing and calls no listener, unlike the SDK.
   */
  public void loadAd(AdRequest request) {}

  /** Takes the banner off the screen. */
  public void destroy() {
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
  }
}
