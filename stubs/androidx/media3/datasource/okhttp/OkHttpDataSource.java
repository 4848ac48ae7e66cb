/*
 * Stand-in for androidx.media3 (not served here): opens stream addresses through OkHttp.
 */
package androidx.media3.datasource.okhttp;

import android.net.Uri;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttpDataSource {

  private OkHttpDataSource() {}

  public static final class Factory {
    private final OkHttpClient client;

    public Factory(OkHttpClient client) {
      this.client = client;
    }

    /** A GET call for the address, with the given request header. */
    public Call newCall(Uri uri, String header, String value) {
      return client.newCall(new Request.Builder().url(uri.toString()).header(header, value).build());
    }
  }
}
