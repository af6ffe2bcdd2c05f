/*
 * Gson fills a Feature's geometry with a type string and a coordinates list, which starts empty so
 * a missing key never leaves it null.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Geometry {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("coordinates")
    @Expose
    public List<Double> coordinates = new ArrayList<Double>();

}
