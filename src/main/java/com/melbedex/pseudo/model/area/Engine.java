/*
 * Gson fills the name, author and version strings from the geocoding block's engine object, and
 * any missing key leaves its field null.
 */
package com.melbedex.pseudo.model.area;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Engine {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("author")
    @Expose
    public String author;
    @SerializedName("version")
    @Expose
    public String version;

}
