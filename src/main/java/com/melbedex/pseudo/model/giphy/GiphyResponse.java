package com.melbedex.pseudo.model.giphy;

import java.util.List;

/**
 * Giphy's trending and search answer: the GIFs found.
 */
public class GiphyResponse {
    public List<Datum> data;
}
