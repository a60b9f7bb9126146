/*
 * Shows one employee's position on a hybrid map. onCreateView reads the coordinates from the
 * fragment arguments into two fields and then asks the child map fragment for its map. When the
 * map is ready, the callback reads those fields, moves the camera there and adds a marker.
 */
package com.syrero.activityes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EmployeeMapFragment extends Fragment
{
    double latitude = 0.0;
    double longitude = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        Bundle bundle = getArguments();

        // Callers must use these exact keys, spelled as they are. Bundle.getDouble gives 0.0 for a
        // missing key, so the map then centres on 0,0.
        latitude = bundle.getDouble("empLatitude");
        longitude = bundle.getDouble("empLongtitude");

        // The fragment_map layout must hold a SupportMapFragment with id frg.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);
       mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {

                // hybrid map type
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                // Clearing first leaves the marker added below as the only one. The camera then
                // flies over 2000 ms to zoom 15, tilted 45 degrees, north up.
                googleMap.clear();

                // move map camera
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                        .target(new LatLng(latitude,longitude)).zoom(15.0F).bearing(0.0F)
                        .tilt(45.0F).build()), 2000, null);

                googleMap.addMarker(new MarkerOptions()
                      .position(new LatLng(latitude,longitude)).title("Employee Current Location")
                      .snippet(" "));



            }
        });

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }
}
