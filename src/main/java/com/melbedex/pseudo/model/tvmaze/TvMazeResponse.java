package com.melbedex.pseudo.model.tvmaze;

/**
 * One TVmaze search result: a show and how well it matched.
 */
public class TvMazeResponse {
    public double score;
    public Show show;
}
