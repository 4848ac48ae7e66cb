package res;

import com.bririzo.loungeradiochilloutradio.R;

/** The station row layout. */
public final class layout {
  public static final int station_row = R.layout.station_row;
}
