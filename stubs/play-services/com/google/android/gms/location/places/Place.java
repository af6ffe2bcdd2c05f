/* Stand-in for Play services' Place: a named place with an address, a rating and a position. */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String id;
    private final String name;
    private final String address;
    private final float rating;
    private final Uri websiteUri;
    private final LatLng latLng;

    Place(String id, String name, String address, float rating, String website, double lat, double lon) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.rating = rating;
        this.websiteUri = website == null ? null : Uri.parse(website);
        this.latLng = new LatLng(lat, lon);
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /** -1 when the place has no rating. */
    public float getRating() {
        return rating;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** Places here are immutable, so the frozen copy is the place itself. */
    public Place freeze() {
        return this;
    }
}
