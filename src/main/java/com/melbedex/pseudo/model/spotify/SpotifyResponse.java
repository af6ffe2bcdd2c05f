/*
 * Mirrors the artist search reply: the found artists sit in a list under artists.
 */
package com.melbedex.pseudo.model.spotify;

import java.util.List;

/**
 * Spotify's artist search answer.
 */
public class SpotifyResponse {
    public Artists artists;

    public static class Artists {
        public List<Item> items;
    }
}
