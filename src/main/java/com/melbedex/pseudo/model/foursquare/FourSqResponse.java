/*
 * Mirrors the search reply's nesting: the found venues sit inside its response object.
 */
package com.melbedex.pseudo.model.foursquare;

import java.util.List;

/**
 * Foursquare's venue search answer.
 */
public class FourSqResponse {
    public Response response;

    public static class Response {
        public List<Venue> venues;
    }
}
