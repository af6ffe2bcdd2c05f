/*
 * Holds one venue's id and name, its address with coordinates and distance, its category names and
 * its check-in count, each nested object of the reply mirrored by a nested type.
 */
package com.melbedex.pseudo.model.foursquare;

import java.util.List;

/**
 * A Foursquare venue.
 */
public class Venue {
    public String id;
    public String name;
    public Location location;
    public List<Category> categories;
    public Stats stats;

    public static class Location {
        public String address;
        public double lat;
        public double lng;
        public int distance;
    }

    public static class Category {
        public String name;
    }

    public static class Stats {
        public int checkinsCount;
    }
}
