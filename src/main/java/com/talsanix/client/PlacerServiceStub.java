package com.talsanix.client;

import android.os.Binder;

import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.VenueInfo;

import java.util.List;

/**
 * What PlacerService offers the SDK through its binder; PlacerServiceBinder implements it.
 */
abstract class PlacerServiceStub extends Binder {
    public abstract List<Event> getEventsInRange(long from, long to);

    public abstract List<Event> getVenueEventsInRange(String venueId, long from, long to);

    public abstract List<VenueInfo> getAlternativeVenues(String venueId);

    public abstract List<Place> getPlacesInRange(long from, long to, int count);

    public abstract void registerListener(MessageListener listener);

    public abstract void unregisterListener(MessageListener listener);

    public abstract void start();

    public abstract boolean addPlace(Place place);

    public abstract void stop();
}
