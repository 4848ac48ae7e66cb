/*
 * A station row's data: the name and stream address are fixed, while the favourite flag is changed
 * in place.
 */
package com.bririzo.loungeradiochilloutradio;

/**
 * One station of a list: its name, its stream address and whether it is starred.
 */
class StationEntry {
  final String name;
  final String url;
  boolean favorite;

  StationEntry(String name, String url, boolean favorite) {
    this.name = name;
    this.url = url;
    this.favorite = favorite;
  }
}
