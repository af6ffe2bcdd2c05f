package com.melbedex.pseudo.activity.location;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.utils.SearchWatcher;
import com.melbedex.pseudo.activity.CardListActivity;
import com.melbedex.pseudo.cards.location.LocationInfoCard;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Finds a place by name, nearest to where the user is first, to make it the favourite spot: each
 * place is a LocationInfoCard, and tapping one sets it.
 */
public class MapLocationPickerActivity extends CardListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("Set your Fav spot", "Search for a place...", 3, new SearchWatcher.Search() {
            @Override
            public void search(String text) {
                MapLocationPickerActivity.this.search(text);
            }
        });
    }

    private void search(String text) {
        cards.clear();
        adapter.notifyDataSetChanged();
        String url = "https://search.mapzen.com/v1/search?api_key=YOUR_MAPZEN_API_KEY&size=15&text=" + Uri.encode(text);
        double lat = Prefs.getDouble("last_loc_lat", 0);
        double lon = Prefs.getDouble("last_loc_lon", 0);
        if (lat != 0 || lon != 0) {
            url += "&focus.point.lat=" + lat + "&focus.point.lon=" + lon;
        }
        Ion.with(this).load(url).as(new TypeToken<AreaResponse>() {
        }).setCallback(new FutureCallback<AreaResponse>() {
            @Override
            public void onCompleted(Exception e, AreaResponse result) {
                if (e == null && result != null && result.features != null) {
                    for (int i = 0; i < result.features.size(); i++) {
                        cards.add(new LocationInfoCard(MapLocationPickerActivity.this, result.features.get(i)));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
