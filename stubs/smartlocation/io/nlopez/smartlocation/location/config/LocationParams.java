/* Stand-in for Smart Location Library's LocationParams (not served by any registry). */
package io.nlopez.smartlocation.location.config;

public class LocationParams {
    /** Fine accuracy, as a navigation app wants. */
    public static final LocationParams NAVIGATION = new LocationParams(true);

    final boolean fine;

    private LocationParams(boolean fine) {
        this.fine = fine;
    }

    public boolean isFine() {
        return fine;
    }
}
