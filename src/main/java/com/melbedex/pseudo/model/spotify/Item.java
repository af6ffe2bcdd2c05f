/*
 * Holds one Spotify artist: id, name, follower total, genre names and image URLs, each nested
 * object of the reply mirrored by a type.
 */
package com.melbedex.pseudo.model.spotify;

import java.util.List;

/**
 * One artist found on Spotify.
 */
public class Item {
    public String id;
    public String name;
    public Followers followers;
    public List<String> genres;
    public List<Image> images;

    public static class Followers {
        public int total;
    }

    public static class Image {
        public String url;
    }
}
