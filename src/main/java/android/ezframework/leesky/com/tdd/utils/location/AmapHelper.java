package android.ezframework.leesky.com.tdd.utils.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the map SDK's location helper: finds the device through the platform's
 * LocationManager (the newest last fix, else one fresh fix from the network provider), names the
 * place with Geocoder and hands {province, city, district} to the listener on the main thread.
 * Nothing is reported when no provider or no address is found.
 */
public class AmapHelper {

    private final Activity activity;
    private final LocationUtlis.LocaListener listener;

    public AmapHelper(Activity activity, LocationUtlis.LocaListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Called once the location permission is granted.
     */
    @SuppressLint("MissingPermission")
    public void init() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) last = fix;
        }
        if (last != null) {
            name(last);
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this::name, Looper.getMainLooper());
        }
    }

    private void name(Location location) {
        try {
            List<Address> list = new Geocoder(activity, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) return;
            Address address = list.get(0);
            listener.getLocation(new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality()});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
