package com.melbedex.pseudo.model.ip;

/**
 * ip-api.com's answer for this device's address.
 */
public class IpResponse {
    public String query;
    public String isp;
    public String country;
    public String regionName;
    public String city;
    public String timezone;
}
