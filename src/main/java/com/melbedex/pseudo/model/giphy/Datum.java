package com.melbedex.pseudo.model.giphy;

import com.google.gson.annotations.SerializedName;

/**
 * One GIF: its renditions and its content rating.
 */
public class Datum {
    public String rating;
    public Images images;

    public static class Images {
        public Image original;
        @SerializedName("original_still")
        public Image originalStill;
    }

    public static class Image {
        public String url;
    }
}
