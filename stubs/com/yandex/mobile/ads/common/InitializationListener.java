/*
 * Stand-in for the Yandex Mobile Ads SDK's start callback (the SDK is not served here).
 */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
  void onInitializationCompleted();
}
