/*
 * Gson fills this metadata block with version and attribution strings plus the Query and Engine
 * objects.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geocoding {

    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("attribution")
    @Expose
    public String attribution;
    @SerializedName("query")
    @Expose
    public Query query;
    @SerializedName("engine")
    @Expose
    public Engine engine;
    /**
     * Primitive long, so an absent timestamp reads as 0 rather than null.
     */
    @SerializedName("timestamp")
    @Expose
    public long timestamp;

}
