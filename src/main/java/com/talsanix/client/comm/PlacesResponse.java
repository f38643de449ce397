package com.talsanix.client.comm;

import com.talsanix.client.entities.Place;

/**
 * The server's answer to a places query or a place update: the envelope with a list of Place.
 */
public class PlacesResponse extends DataResponseBase<Place> {
}
