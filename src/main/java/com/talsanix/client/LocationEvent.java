/*
 * Holds one logged event and normalises its text fields when it is built. It renders the event as
 * a single log line in which a null location prints as 0.0,0.0 and the numeric type is turned into
 * a name through LogManager.typeNames.
 */
package com.talsanix.client;

import android.location.Location;

public final class LocationEvent {
    private String detail;
    private String kind;
    private Location location;
    private String label;
    private long timestamp;
    private int type;
    private String tag;

    LocationEvent(Location location, String label, long timestamp, int type, String tag, String detail, String kind) {
        this.location = location;
        // A null or empty label becomes "(null)". Otherwise spaces become underscores, so "home
        // office" is stored as home_office.
        if (label == null || label.length() <= 0) {
            label = "(null)";
        } else {
            label = label.replace(' ', '_');
        }
        this.label = label;
        this.timestamp = timestamp;
        this.type = type;
        if (tag == null || tag.length() <= 0) {
            tag = "(null)";
        }
        this.tag = tag;
        if (detail == null) {
            detail = "";
        }
        this.detail = detail;
        // The kind is stored as given, so a null kind prints as the text null in the log line.
        this.kind = kind;
    }

    public final String toLogString() {
        String str;
        String prefix = this.kind + " ";
        String part;
        if (this.location != null) {
            part = String.valueOf(this.location.getLatitude());
            str = prefix + part + "," + this.location.getLongitude();
        } else {
            str = prefix + "0.0,0.0";
        }
        str = str + " ";
        // Example: kind GPS, location 1.5,2.5, timestamp 1000, label home and tag t produce "GPS
        // 1.5,2.5 1000 - home [t] ", followed by the type name, a space and the detail.
        StringBuilder builder = new StringBuilder().append(str + this.timestamp + " - ").append(this.label).append(" [").append(this.tag).append("] ");
        // Only the upper bound is checked; a type at or beyond the array length prints UNKNOWN.
        if (this.type < LogManager.typeNames.length) {
            part = LogManager.typeNames[this.type];
        } else {
            part = "UNKNOWN";
        }
        return builder.append(part).append(" ").append(this.detail).toString();
    }

    public final int getType() {
        return this.type;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getDetail() {
        return this.detail;
    }
}
