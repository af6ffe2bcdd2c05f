/*
 * Stand-in for Play services' Places API (Play services is not on the device). The current place
 * is computed from the device's last known location (Android's LocationManager) against the small
 * list of places held here: places within 5 km, nearest first; the likelihood falls from 1 at the
 * place to 0 at 200 m and beyond.
 */
package com.google.android.gms.location.places;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    public static final Object GEO_DATA_API = new Object();
    public static final Object PLACE_DETECTION_API = new Object();
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    static final double RADIUS_M = 5000;
    static final double CERTAIN_WITHIN_M = 200;

    static final Place[] PLACES = {
            new Place("p_downtown_mall", "Downtown Mall", "E Main St, Charlottesville, VA 22902, USA", 4.7f, null, 38.0306, -78.4805),
            new Place("p_paramount", "The Paramount Theater", "215 E Main St, Charlottesville, VA 22902, USA", 4.8f, "https://www.theparamount.net", 38.0301, -78.4789),
            new Place("p_amtrak_cvl", "Charlottesville Amtrak Station", "810 W Main St, Charlottesville, VA 22903, USA", 4.1f, null, 38.0319, -78.4919),
            new Place("p_rotunda", "The Rotunda", "1826 University Ave, Charlottesville, VA 22904, USA", 4.9f, "https://rotunda.virginia.edu", 38.0356, -78.5034),
            new Place("p_mcintire", "McIntire Park", "1180 McIntire Rd, Charlottesville, VA 22902, USA", -1f, null, 38.0489, -78.4747),
            new Place("p_union_sq", "Union Square Park", "E 14th St, New York, NY 10003, USA", 4.6f, null, 40.7359, -73.9911),
            new Place("p_flatiron", "Flatiron Building", "175 5th Ave, New York, NY 10010, USA", 4.6f, null, 40.7411, -73.9897),
            new Place("p_trafalgar", "Trafalgar Square", "Trafalgar Sq, London WC2N 5DN, UK", 4.6f, null, 51.5080, -0.1281),
    };

    private Places() {
    }

    public static final class PlaceDetectionApi {
        @SuppressLint("MissingPermission")
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter) {
            // The filter argument is ignored. In Play services a PlaceFilter narrows the places
            // returned.
            LocationManager lm = (LocationManager) client.getContext().getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            Location here = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (here == null) {
                here = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            final List<PlaceLikelihood> likely = new ArrayList<>();
            if (here != null) {
                final float[] meters = new float[PLACES.length];
                List<Integer> near = new ArrayList<>();
                for (int i = 0; i < PLACES.length; i++) {
                    float[] d = new float[1];
                    Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                            PLACES[i].getLatLng().latitude, PLACES[i].getLatLng().longitude, d);
                    meters[i] = d[0];
                    if (d[0] <= RADIUS_M) {
                        near.add(i);
                    }
                }
                Collections.sort(near, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        return Float.compare(meters[a], meters[b]);
                    }
                });
                for (int i : near) {
                    // At 50 m the likelihood is 1 - 50/200 = 0.75, and from 200 m on it is 0, so
                    // places out to 5 km are still listed, at 0. Play services' likelihoods come
                    // from its own estimate.
                    float likelihood = (float) Math.max(0, 1 - meters[i] / CERTAIN_WITHIN_M);
                    likely.add(new PlaceLikelihood(PLACES[i], likelihood));
                }
            }
            return new PendingResult<>(new PlaceLikelihoodBuffer(likely));
        }
    }
}
