/*
 * Gson maps a GeoJSON-style collection into this root object, which holds geocoding metadata, a
 * type, a list of Feature results and a bbox of numbers.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaResponse {

    @SerializedName("geocoding")
    @Expose
    public Geocoding geocoding;
    @SerializedName("type")
    @Expose
    public String type;
    /**
     * Starts empty, so it is not null when the key is absent.
     */
    @SerializedName("features")
    @Expose
    public List<Feature> features = new ArrayList<Feature>();
    @SerializedName("bbox")
    @Expose
    public List<Double> bbox = new ArrayList<Double>();

}
