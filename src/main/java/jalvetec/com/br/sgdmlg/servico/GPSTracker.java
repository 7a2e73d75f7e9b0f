package jalvetec.com.br.sgdmlg.servico;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Reads the device position from LocationManager. getLocation asks the enabled providers for
 * updates (so they get a fresh fix) and returns the last known location, GPS first and network
 * when GPS has none. The updates stop at the first fix that arrives.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates at most every 1000 ms and only after a change of 1 m, as on the map screen.
     */
    private static final long MIN_TEMPO_ATUALIZACAO = 1000;
    private static final float MIN_DISTANCIA_ATUALIZACAO = 1;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private Location mLocation;

    public GPSTracker(Context pContext) {
        mContext = pContext;
        mLocationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the last known position, or null without location permission, with both providers
     * off, or when neither provider has a fix yet.
     */
    public Location getLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        mLocation = null;
        if (isGPSEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TEMPO_ATUALIZACAO,
                    MIN_DISTANCIA_ATUALIZACAO, this, Looper.getMainLooper());
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (mLocation == null && isNetworkEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TEMPO_ATUALIZACAO,
                    MIN_DISTANCIA_ATUALIZACAO, this, Looper.getMainLooper());
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return mLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        mLocationManager.removeUpdates(this);
    }
}
