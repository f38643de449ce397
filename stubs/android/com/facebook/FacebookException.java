/*
 * Stand-in for the Facebook SDK (a sign-in service): an error from a Facebook operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
