/*
 * Gson fills this parameters block inside Geocoding, and boxed types keep absent keys null.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Query {

    @SerializedName("point.lon")
    @Expose
    public Double pointLon;
    @SerializedName("point.lat")
    @Expose
    public Double pointLat;
    @SerializedName("size")
    @Expose
    public Integer size;
    /**
     * The key private is a Java keyword, hence the leading underscore on the field.
     */
    @SerializedName("private")
    @Expose
    public Boolean _private;
    @SerializedName("boundary.circle.lon")
    @Expose
    public Double boundaryCircleLon;
    @SerializedName("boundary.circle.lat")
    @Expose
    public Double boundaryCircleLat;
    @SerializedName("boundary.circle.radius")
    @Expose
    public Integer boundaryCircleRadius;
    @SerializedName("querySize")
    @Expose
    public Integer querySize;

}
