/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which no registry
 * here serves (the one served play-services-maps is built on AndroidX and can't live in a
 * support-library FragmentManager). Written from the app's calls: LocalizacionFragment finds it
 * with getChildFragmentManager().findFragmentById(R.id.map) (a <fragment android:name=...> in its
 * layout; the public no-argument constructor also lets code create it) and calls
 * getMapAsync(OnMapReadyCallback). It is an android.support.v4.app.Fragment whose view is a plain
 * FrameLayout (no map is drawn). getMapAsync posts the callback on the main looper with this
 * fragment's one GoogleMap, which keeps the markers added and the camera position.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
