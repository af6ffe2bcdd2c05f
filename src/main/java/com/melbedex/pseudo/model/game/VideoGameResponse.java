package com.melbedex.pseudo.model.game;

/**
 * A video game found by the game search.
 */
public class VideoGameResponse {
    public long id;
    public String name;
    public Cover cover;

    public static class Cover {
        public String url;
    }
}
