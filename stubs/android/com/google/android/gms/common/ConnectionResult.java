/*
 * Stand-in for Google Play services (not served, and it needs the Play services app): the outcome
 * of a failed GoogleApiClient connection. The stand-in client always connects, so none is made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
