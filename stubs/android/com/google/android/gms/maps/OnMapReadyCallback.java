/*
 * Stand-in for Google Play services maps (not served, and it needs the Play services app): told
 * when a map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
