/*
 * Stand-in for Google Play services maps (not served, and it needs the Play services app): a marker
 * added to a map, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    final LatLng position;
    final BitmapDescriptor icon;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
