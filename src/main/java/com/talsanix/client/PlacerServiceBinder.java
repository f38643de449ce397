/*
 * Binder endpoint for remote clients of PlacerService. Each query method converts millisecond
 * timestamps to Dates and delegates to the service. start and stop switch tracking, and addPlace
 * goes to a static service method.
 */
package com.talsanix.client;

import android.os.Parcel;

import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.VenueInfo;

import java.util.Date;
import java.util.List;

final class PlacerServiceBinder extends PlacerServiceStub {
    private PlacerService service;

    PlacerServiceBinder(PlacerService placerService) {
        this.service = placerService;
    }

    @Override
    public final List<Event> getEventsInRange(long from, long to) {
        // A to value of -1 means no upper bound and is passed as null. The from value is always
        // converted, so 0 gives the epoch, and 9999 is passed as the last argument.
        return this.service.getEvents(null, new Date(from), to == -1 ? null : new Date(to), 9999);
    }

    @Override
    public final List<Event> getVenueEventsInRange(String venueId, long from, long to) {
        return this.service.getEvents(venueId, new Date(from), to == -1 ? null : new Date(to), 9999);
    }

    @Override
    public final List<VenueInfo> getAlternativeVenues(String venueId) {
        return this.service.getVenueInfos(venueId);
    }

    @Override
    public final List<Place> getPlacesInRange(long from, long to, int count) {
        // Uses the same -1 rule as the event queries, but here the caller chooses the count.
        return this.service.getPlaces(new Date(from), to == -1 ? null : new Date(to), count);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        boolean handled = false;
        try {
            handled = super.onTransact(code, data, reply, flags);
        } catch (Exception e) {
            PlacerService.reportException(e);
        }
        return handled;
    }

    @Override
    public final void registerListener(MessageListener listener) {
    }

    @Override
    public final void unregisterListener(MessageListener listener) {
    }

    @Override
    public final void start() {
        // Flags the request and enables the service before tracking starts, then schedules an
        // alarm using MAX_ACCESS_TOKEN_AGE.
        PlacerService.startRequested = true;
        PlacerService.setEnabled(true);
        this.service.startTracking();
        AlarmScheduler.getInstance(this.service).schedule(PlacerConstants.MAX_ACCESS_TOKEN_AGE);
    }

    @Override
    public final boolean addPlace(Place place) {
        return PlacerService.addPlace(place);
    }

    @Override
    public final void stop() {
        this.service.stopTracking();
    }
}
