package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' fused location: answers a connected client from the device's
 * LocationManager (GPS, then network), which needs the location permission.
 */
public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(android.app.Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        @SuppressLint("MissingPermission")
        public Location getLastLocation(GoogleApiClient client) {
            if (client == null) throw new IllegalArgumentException("GoogleApiClient parameter is required.");
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            Location gps = manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener forward = listener::onLocationChanged;
            listeners.put(listener, forward);
            // Only GPS is asked here, with no minimum distance, and the priority is dropped; the
            // real fused provider chooses its sources by priority.
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forward, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null) manager(client).removeUpdates(forward);
        }
    }
}
