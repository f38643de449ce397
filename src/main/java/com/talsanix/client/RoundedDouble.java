/*
 * Holds a double and prints it with a fixed number of decimals; for example, 1.23456 with 3
 * decimals prints 1.235.
 */
package com.talsanix.client;

final class RoundedDouble {
    private String formatString;
    private double value;

    public RoundedDouble(double value, int decimals) {
        this.value = value;
        this.formatString = "%." + decimals + "f";
    }

    public final String toString() {
        return String.format(this.formatString, this.value);
    }
}
