package com.talsanix.client.comm;

import com.talsanix.client.entities.VenueInfo;

/**
 * The server's answer to a venues query: the envelope with a list of VenueInfo.
 */
public class VenuesResponse extends DataResponseBase<VenueInfo> {
}
