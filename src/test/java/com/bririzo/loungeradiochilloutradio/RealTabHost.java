package com.bririzo.loungeradiochilloutradio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and shows no tab indicators; these empty
 * shadows, named in robolectric.properties, let the real TabHost and TabSpec run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

  /** The real TabSpec, to go with the real TabHost. */
  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}
}
