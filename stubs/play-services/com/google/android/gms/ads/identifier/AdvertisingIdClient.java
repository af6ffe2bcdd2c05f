/*
 * Stand-in for Play services' AdvertisingIdClient: Play services is not on the device, so there
 * is no advertising id to read.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException();
    }

    public static final class Info {
        public String getId() {
            return null;
        }
    }
}
