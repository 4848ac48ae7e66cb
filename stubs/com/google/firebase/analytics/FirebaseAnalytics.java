/*
 * Stand-in for Firebase Analytics, which is not served here. It sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * The context is ignored here, unlike in Firebase.
 */
public final class FirebaseAnalytics {

  private static FirebaseAnalytics instance;

  private FirebaseAnalytics() {}

  /** The one instance. */
  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }
}
