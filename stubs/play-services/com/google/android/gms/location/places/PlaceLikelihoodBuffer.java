/* Stand-in for Play services' PlaceLikelihoodBuffer: the likely places, most likely first. */
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> items;

    PlaceLikelihoodBuffer(List<PlaceLikelihood> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return items.iterator();
    }

    public void release() {
        // Later iteration here finds nothing. Play services does not allow reading a released
        // buffer.
        items.clear();
    }
}
