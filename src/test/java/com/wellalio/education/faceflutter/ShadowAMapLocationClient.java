package com.wellalio.education.faceflutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's side of AMap location for a run that hands the app a fix: under Robolectric the AMap
 * client finds none (no GPS, no AMap server), so a test using this shadow (with the package
 * com.amap.api.location instrumented) says where the device is, and a started client reports it.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    /** Where the device is: city, address, latitude, longitude. */
    static AMapLocation fix(String city, String address, double latitude, double longitude) {
        AMapLocation l = new AMapLocation("lbs");
        l.setCity(city);
        l.setAddress(address);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    static AMapLocation fix;

    private AMapLocationListener listener;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener listener) {
        this.listener = null;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        started = true;
        final AMapLocation at = fix;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null && at != null) listener.onLocationChanged(at);
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }
}
