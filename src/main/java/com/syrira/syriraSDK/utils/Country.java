/*
 * Works out the device's two-letter country code, first by reverse geocoding the last known
 * location and, failing that, from the SIM or network country reported by the telephony service.
 * getTwoDigitCountry drives the lookup through getLocale, which also stores the location it found
 * in mLocation. getLocation only reads that field, so it reflects the most recent lookup and
 * reports 0,0 before any lookup or when no fix was found. Permission checks decide which location
 * providers are queried, and each failure falls through to the next source rather than throwing.
 */
package com.syrira.syriraSDK.utils;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.syrira.syriraSDK.logs.Logger;

import java.util.List;
import java.util.Locale;

public class Country {

    public LocationManager locationManager;
    private Location mLocation;
    private Context mContext;
    private TelephonyManager telephonyManager;
    private Geocoder geocoder;
    private String mCountry;

    public Country(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * Returns an upper-case ISO country code or null. The SIM country is preferred; the network
     * country is read only when the SIM code is missing or not two letters and the phone is not
     * CDMA. Any exception from the telephony service also yields null.
     */
    private static String getCountryBasedOnSimCardOrNetwork(TelephonyManager manager) {
        String country = null;
        Logger.d("Country: try sim");
        try {
            if (manager != null) {
                String simCountry = manager.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) {
                    // SIM country code is available
                    Locale locale = new Locale("", simCountry);
                    // Locale normalises the country to upper case, so a SIM code of "fr" comes
                    // back as "FR".
                    country = locale.getCountry();

                } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    // the network country is only used on non-CDMA phones
                    String networkCountry = manager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                        Locale locale = new Locale("", networkCountry);
                        country = locale.getCountry();
                    }
                }
            }
        } catch (Exception e) {
        }
        return country;
    }

    /**
     * Fills mLocation as a side effect and returns a locale holding only a country, or null when
     * neither location nor telephony gives one.
     */
    private Locale getLocale() {
        mLocation = null;
        // From Android 6 on, the granted permission decides the providers: fine tries GPS then
        // network, coarse tries network only, and with neither mLocation stays null and the lookup
        // goes straight to the SIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //look if permissions exists
            if (SyriraUtils.isPermissionGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.d("Country: >=M - fine");
                //fine level permission
                try {
                    Logger.d("Country: try GPS");
                    mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (mLocation == null) {
                        Logger.d("Country: try Network");
                        mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } catch (SecurityException e) {
                    mLocation = null;
                }
            } else if (SyriraUtils.isPermissionGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.d("Country: >=M - coarse");
                //coarse level permission
                try {
                    Logger.d("Country: try Network");
                    mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException e) {
                    mLocation = null;
                }
            }
        } else {
            // Before Android 6 no runtime check is made; a SecurityException from GPS leads to one
            // more try with the network provider.
            try {
                Logger.d("Country: <M - fine");
                Logger.d("Country: try GPS");
                mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation == null) {
                    Logger.d("Country: try Network");
                    mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                try {
                    Logger.d("Country: <M - coarse");
                    mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException e1) {
                    mLocation = null;
                }
            }
        }


        if (mLocation != null) {
            Logger.d("Country: geocoder");
            //Location found, use it to get the country
            try {
                // Asks for at most one address; errors such as an unavailable geocoder service are
                // caught and the SIM fallback runs instead.
                List<Address> addressList = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Logger.d("Country: geocoder " + mCountry);
                    mCountry = addressList.get(0).getCountryCode();
                    // A null country code on the address also falls through to the SIM lookup.
                    if (mCountry != null) {
                        return new Locale("", mCountry);
                    }
                }
            } catch (Exception exception) {
                Logger.d("Country: geocoder service not available");
            }
        }
        mCountry = getCountryBasedOnSimCardOrNetwork(telephonyManager);
        if (mCountry != null) {
            return new Locale("", mCountry);
        }
        return null;
    }

    /**
     * Builds a fresh Location holding only latitude and longitude, so callers never receive the
     * stored object or null.
     */
    public Location getLocation() {
        //Create default object to avoid NPE complains.
        Location location = new Location("");

        //Check location object, if its null, use an empty value.
        double longitude = mLocation == null ? 0 : mLocation.getLongitude();
        double latitude = mLocation != null ? mLocation.getLatitude() : 0;
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public String getTwoDigitCountry() {
        // getLocale runs once for the null check and again for the result, so the whole lookup is
        // done twice; ZZ is returned when no country is found.
        return getLocale() != null ? getLocale().getCountry() : "ZZ";
    }
}
