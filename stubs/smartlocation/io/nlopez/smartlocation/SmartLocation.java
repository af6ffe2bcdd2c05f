/*
 * Stand-in for Smart Location Library's SmartLocation (not served by any registry): one location
 * fix through the given provider, and activity recognition, which answers with the device's
 * current activity as the Play services stand-in holds it.
 */
package io.nlopez.smartlocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognition;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

/**
 * Builds controls whose start calls hand the listener straight to the given provider, or post one
 * activity answer to the main thread.
 */
public class SmartLocation {

    private SmartLocation() {
    }

    /**
     * The context is ignored in this stub, unlike the library, which keeps it.
     */
    public static SmartLocation with(Context context) {
        return new SmartLocation();
    }

    public LocationControl location(LocationGooglePlayServicesWithFallbackProvider provider) {
        return new LocationControl(provider);
    }

    public ActivityRecognitionControl activity() {
        return new ActivityRecognitionControl();
    }

    public static class LocationControl {
        private final LocationGooglePlayServicesWithFallbackProvider provider;
        private LocationParams params = LocationParams.NAVIGATION;

        LocationControl(LocationGooglePlayServicesWithFallbackProvider provider) {
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        /** Only single fixes are taken. */
        public LocationControl oneFix() {
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, params);
        }
    }

    public static class ActivityRecognitionControl {
        private static OnActivityUpdatedListener listener;

        public ActivityRecognitionControl get() {
            return this;
        }

        public void start(OnActivityUpdatedListener onActivityUpdatedListener) {
            listener = onActivityUpdatedListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onActivityUpdated(ActivityRecognition.getCurrentActivity());
                    }
                }
            });
        }

        public void stop() {
            listener = null;
        }
    }
}
