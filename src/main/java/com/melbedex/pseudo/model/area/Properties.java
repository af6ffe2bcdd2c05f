/*
 * Gson fills a flat set of descriptive fields for one Feature, each bound by @SerializedName to a
 * JSON key, so snake_case keys such as country_gid land in camelCase fields. Every field is a
 * reference type, so any key the response leaves out stays null.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Properties {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("gid")
    @Expose
    public String gid;
    @SerializedName("layer")
    @Expose
    public String layer;
    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("housenumber")
    @Expose
    public String housenumber;
    @SerializedName("street")
    @Expose
    public String street;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * The JSON key and the field name differ, so only the annotation binds them: renaming the
     * field is harmless, but changing the annotation value breaks the mapping.
     */
    @SerializedName("country_a")
    @Expose
    public String countryA;
    @SerializedName("country_gid")
    @Expose
    public String countryGid;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("region_a")
    @Expose
    public String regionA;
    @SerializedName("region_gid")
    @Expose
    public String regionGid;
    @SerializedName("region")
    @Expose
    public String region;
    @SerializedName("county_gid")
    @Expose
    public String countyGid;
    @SerializedName("county")
    @Expose
    public String county;
    @SerializedName("locality_gid")
    @Expose
    public String localityGid;
    @SerializedName("locality")
    @Expose
    public String locality;
    @SerializedName("postalcode")
    @Expose
    public String postalcode;
    /**
     * Boxed Double, so a missing confidence is null, and unboxing it into a double without a check
     * throws NullPointerException.
     */
    @SerializedName("confidence")
    @Expose
    public Double confidence;
    @SerializedName("distance")
    @Expose
    public Double distance;
    @SerializedName("label")
    @Expose
    public String label;

}
