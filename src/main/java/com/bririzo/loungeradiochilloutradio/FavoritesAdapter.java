/*
 * Backs a station list whose rows show a numbered name and a favorite icon. Tapping the icon flips
 * the favorite flag directly on the caller's StationEntry objects, with at most 25 favorites
 * allowed. getFavorites later gathers the flagged entries in list order.
 */
package com.bririzo.loungeradiochilloutradio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * List adapter showing the stations, each with a button to toggle it as a favorite.
 */
class FavoritesAdapter extends BaseAdapter {
    /**
     * The caller's list is kept, not copied, so flags set here are seen by anyone holding the same
     * entries.
     */
    private final ArrayList<StationEntry> items;
    private final LayoutInflater inflater;
    private static final int MAX_FAVORITES = 25;
    /**
     * A count above 24 means 25 favorites already exist.
     */
    private static final int MAX_FAVORITES_INDEX = MAX_FAVORITES - 1;

    FavoritesAdapter(Context context, ArrayList<StationEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void toggleFavorite(final StationEntry station, final ImageView favoriteIcon, final View view) {
        int favoritesCount = 0;
        for (final StationEntry item : items) {
            if (item.favorite) {
                favoritesCount++;
            }
        }
        // The count is taken before the flip. With 25 favorites set, turning on a 26th gives 25 >
        // 24, so it is undone and a toast is shown. Turning a favorite off never hits the cap,
        // because the flag is then false.
        station.favorite = !station.favorite;
        if (favoritesCount > MAX_FAVORITES_INDEX && station.favorite) {
            station.favorite = false;
            Toast toast = Toast.makeText(view.getContext(), "Max 25 favorites!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The icon follows the final flag, including the undone case.
        if (station.favorite) {
            favoriteIcon.setImageResource(R.drawable.favorite_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_off);
        }
    }

    ArrayList<StationEntry> getFavorites() {
        ArrayList<StationEntry> favoritesList = new ArrayList<>();
        for (final StationEntry item : items) {
            if (item.favorite) {
                favoritesList.add(item);
            }
        }
        return favoritesList;
    }

    StationEntry getItemAt(final int position) {
        return (StationEntry) getItem(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they change if the list changes.
        return position;
    }

    @Override
    public View getView (final int position, final View convertView, final ViewGroup parent) {
        final View view;
        // Rows are recycled, so the text, icon and click listener are all bound again below. This
        // keeps a reused row from acting on an earlier station.
        if (convertView == null) {
            view = inflater.inflate(R.layout.station_row, parent, false);
        } else {
            view = convertView;
        }
        final StationEntry station = getItemAt(position);
        final TextView textView = view.findViewById(R.id.station_name);
        // Numbering is 1-based: position 2 shows as "3.Name".
        textView.setText((position + 1) + "." + station.name);
        final ImageView favoriteIcon = view.findViewById(R.id.favorite_button);
        favoriteIcon.setOnClickListener(view1 -> toggleFavorite(station, favoriteIcon, view1));
        if (station.favorite) {
            favoriteIcon.setImageResource(R.drawable.favorite_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.favorite_off);
        }
        return view;
    }
}
