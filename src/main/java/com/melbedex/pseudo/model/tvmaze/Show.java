package com.melbedex.pseudo.model.tvmaze;

import java.util.List;

/**
 * A TV show; image is null when TVmaze has none.
 */
public class Show {
    public int id;
    public String name;
    public String status;
    public List<String> genres;
    public Image image;

    public static class Image {
        public String medium;
        public String original;
    }
}
