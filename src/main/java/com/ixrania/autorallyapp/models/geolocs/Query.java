/*
 * Holds the query parameters echoed in a geolocation response as a plain Gson-mapped object. Gson
 * fills each field from the JSON key named in its @SerializedName, and the getters and setters
 * only read and write those fields, with no checks or derived values. Every field is a boxed type,
 * so a key absent from the JSON leaves its field null.
 */
package com.ixrania.autorallyapp.models.geolocs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Query {

    /**
     * The dotted name is matched as one literal JSON property name, not as a nested path, so the
     * key must appear flat in the object.
     */
    @SerializedName("boundary.circle.lat")
    @Expose
    private Double boundaryCircleLat;
    @SerializedName("boundary.circle.lon")
    @Expose
    private Double boundaryCircleLon;
    /**
     * Integer rather than int, so a missing radius stays null, and unboxing it in arithmetic would
     * throw NullPointerException.
     */
    @SerializedName("boundary.circle.radius")
    @Expose
    private Integer boundaryCircleRadius;
    @SerializedName("point.lat")
    @Expose
    private Double pointLat;
    @SerializedName("point.lon")
    @Expose
    private Double pointLon;
    /**
     * The field is named _private because private is a Java keyword; the annotation maps it back
     * to the JSON key private.
     */
    @SerializedName("private")
    @Expose
    private Boolean _private;
    @SerializedName("size")
    @Expose
    private Integer size;

    /**
     * 
     * @return
     *     The boundaryCircleLat
     */
    public Double getBoundaryCircleLat() {
        return boundaryCircleLat;
    }

    /**
     * 
     * @param boundaryCircleLat
     *     The boundary.circle.lat
     */
    public void setBoundaryCircleLat(Double boundaryCircleLat) {
        this.boundaryCircleLat = boundaryCircleLat;
    }

    /**
     * 
     * @return
     *     The boundaryCircleLon
     */
    public Double getBoundaryCircleLon() {
        return boundaryCircleLon;
    }

    /**
     * 
     * @param boundaryCircleLon
     *     The boundary.circle.lon
     */
    public void setBoundaryCircleLon(Double boundaryCircleLon) {
        this.boundaryCircleLon = boundaryCircleLon;
    }

    /**
     * 
     * @return
     *     The boundaryCircleRadius
     */
    public Integer getBoundaryCircleRadius() {
        return boundaryCircleRadius;
    }

    /**
     * 
     * @param boundaryCircleRadius
     *     The boundary.circle.radius
     */
    public void setBoundaryCircleRadius(Integer boundaryCircleRadius) {
        this.boundaryCircleRadius = boundaryCircleRadius;
    }

    /**
     * 
     * @return
     *     The pointLat
     */
    public Double getPointLat() {
        return pointLat;
    }

    /**
     * 
     * @param pointLat
     *     The point.lat
     */
    public void setPointLat(Double pointLat) {
        this.pointLat = pointLat;
    }

    /**
     * 
     * @return
     *     The pointLon
     */
    public Double getPointLon() {
        return pointLon;
    }

    /**
     * 
     * @param pointLon
     *     The point.lon
     */
    public void setPointLon(Double pointLon) {
        this.pointLon = pointLon;
    }

    /**
     * 
     * @return
     *     The _private
     */
    public Boolean getPrivate() {
        // Returns the boxed value, which is null when the key was absent, so assigning it straight
        // to a boolean throws NullPointerException.
        return _private;
    }

    /**
     * 
     * @param _private
     *     The private
     */
    public void setPrivate(Boolean _private) {
        this._private = _private;
    }

    /**
     * 
     * @return
     *     The size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * 
     * @param size
     *     The size
     */
    public void setSize(Integer size) {
        this.size = size;
    }

}
