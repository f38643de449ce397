package com.talsanix.client;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.IBinder;

import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.VenueInfo;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's agent in the host app: it starts and binds PlacerService and hands the host's calls to
 * it. Without a key from the host, the app's manifest meta-data names it.
 */
public class PlacerSdk implements IPlacerDebug {
    static final String API_KEY_META_DATA = "com.talsanix.client.API_KEY";

    private final Context mContext;
    private PlacerServiceStub mService;
    private boolean mBound;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = (PlacerServiceStub) binder;
            mService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    PlacerSdk(Context context, String apiKey) {
        mContext = context.getApplicationContext();
        if (apiKey == null) {
            try {
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                apiKey = info.metaData != null ? info.metaData.getString(API_KEY_META_DATA) : null;
            } catch (PackageManager.NameNotFoundException e) {
                PlacerService.reportException(e);
            }
        }
        PersistentData.getInstance(mContext).putString("app_key", apiKey);
        startPlacerService();
    }

    void startPlacerService() {
        Intent intent = new Intent(mContext, PlacerService.class);
        mContext.startService(intent);
        if (!mBound) {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    void shutdown() {
        if (mService != null) {
            mService.stop();
            mService = null;
        }
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mContext.stopService(new Intent(mContext, PlacerService.class));
    }

    void setUserId(String id) {
        reportCustomData(Collections.singletonMap("user_id", id));
    }

    void reportCustomData(Map<String, String> data) {
        mContext.startService(new Intent(mContext, PlacerService.class).setAction(PlacerConstants.INTENT_ACTION_USER_INFO_CHANGED)
                .putExtra(PlacerConstants.EXTRA_KEY_USER_DATA, new HashMap<>(data)));
    }

    // The binder reads an end of -1 as open.
    List<Event> getEvents(String venueId, Date startTime, Date endTime) {
        long end = endTime == null ? -1 : endTime.getTime();
        return venueId == null ? mService.getEventsInRange(startTime.getTime(), end)
                : mService.getVenueEventsInRange(venueId, startTime.getTime(), end);
    }

    List<VenueInfo> getVenues(String venueId) {
        return mService.getAlternativeVenues(venueId);
    }

    List<Place> getPlaces(Date startTime, Date endTime) {
        return mService.getPlacesInRange(startTime.getTime(), endTime == null ? -1 : endTime.getTime(), 9999);
    }

    boolean reportPlace(Place place) {
        return mService.addPlace(place);
    }

    // While the host's user looks at it, GPS fixes come as often as they can and go to the service.
    void startInteractive() {
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, PlacerConstants.IMMEDIATE_LOCATION_TIME_INTERVAL,
                    PlacerConstants.IMMEDIATE_LOCATION_DISTANCE_INTERVAL, interactiveFixes());
        } catch (SecurityException | IllegalArgumentException e) {
            PlacerService.reportException(e);
        }
    }

    void stopInteractive() {
        locationManager().removeUpdates(interactiveFixes());
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private PendingIntent interactiveFixes() {
        Intent intent = new Intent(mContext, PlacerService.class).setAction(PlacerConstants.LS_ACTION_INTERACTIVE_LOCATION_RECEIVED);
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
