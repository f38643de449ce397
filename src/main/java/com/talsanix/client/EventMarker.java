/*
 * Empty marker interface that declares no methods, so implementing it adds only a type tag.
 */
package com.talsanix.client;

public interface EventMarker {
}
