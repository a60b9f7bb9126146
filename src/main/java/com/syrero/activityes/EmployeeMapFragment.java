package com.syrero.activityes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrero.celtpayroll.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one marker at the coordinates passed in the arguments.
 */
public class EmployeeMapFragment extends androidx.fragment.app.b
{
    double latitude = 0.0;
    double longitude = 0.0;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        Bundle bundle = c();

        // Keys must match the sender's spelling, including "empLongtitude"; a missing key reads as
        // 0.0.
        latitude = bundle.getDouble("empLatitude");
        longitude = bundle.getDouble("empLongtitude");

        SupportMapFragment mapFragment = (SupportMapFragment) k().a(R.id.frg);
       // The callback reads the latitude and longitude fields, which are set above before it is
       // registered.
       mapFragment.a(new com.google.android.gms.maps.e() {
            @Override
            public void a(final com.google.android.gms.maps.c googleMap) {

                // hybrid map type
                googleMap.a(4);

                googleMap.a();

                // move map camera
                googleMap.a(com.google.android.gms.maps.b.a(CameraPosition.b()
                        .a(new LatLng(latitude,longitude)).a(15.0F).c(0.0F)
                        .b(45.0F).a()), 2000, null);

                googleMap.a(new MarkerOptions()
                      .a(new LatLng(latitude,longitude)).a("Employee Current Location")
                      .b(" "));



            }
        });

        return rootView;
    }


    @Override
    public void f(Bundle savedInstanceState)
    {
        super.f(savedInstanceState);


    }
}
