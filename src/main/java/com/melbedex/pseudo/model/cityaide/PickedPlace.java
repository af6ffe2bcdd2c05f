/*
 * A mutable bean whose fields are public and also have setters, so JSON mapping can fill it
 * through either. Strings that are not set stay null, and coordinates that are not set stay 0.0.
 */
package com.melbedex.pseudo.model.cityaide;

/**
 * A place chosen to review, sent to the review screen as JSON.
 */
public class PickedPlace {
    public String name;
    public String address;
    public String id;
    public String uri;
    public double lat;
    public double lon;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
