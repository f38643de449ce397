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
    public abstract List<Event> getLocationsInRange(long from, long to);

    public abstract List<Event> getMonitorsByTypeInRange(String type, long from, long to);

    public abstract List<VenueInfo> getMonitorsByType(String type);

    public abstract List<Place> getMonitorsInRange(long from, long to, int count);

    public abstract void registerListener(MessageListener listener);

    public abstract void unregisterListener(MessageListener listener);

    public abstract void start();

    public abstract boolean addPlace(Place place);

    public abstract void stop();
}
