/*
 * Holds one Spotify track with its preview clip URL and its album's name, artists and cover
 * images; the annotation maps Spotify's preview_url key onto previewUrl.
 */
package com.melbedex.pseudo.model.spotify.audio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One track found on Spotify.
 */
public class Item {
    public String id;
    public String name;
    @SerializedName("preview_url")
    public String previewUrl;
    public Album album;

    public static class Album {
        public String name;
        public List<Artist> artists;
        public List<Image> images;
    }

    public static class Artist {
        public String name;
    }

    public static class Image {
        public String url;
    }
}
