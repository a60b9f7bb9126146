/*
 * Shows the manager code passed in the "data" argument and offers two buttons that start and stop
 * MyService through the host activity. Each click builds a fresh explicit Intent for MyService. A
 * start while the service is already running goes to the running instance instead of creating
 * another.
 */
package com.syrero.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.MyService;

public class Home_Page extends Fragment {
    Button startService ,stopService;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home__page, container, false);
        TextView mngid=(TextView) view.findViewById(R.id.tv_emp_code);
        startService=(Button) view.findViewById(R.id.btn_service_home);
        stopService=(Button) view.findViewById(R.id.btn_serviceStop_home);
        // Requires an arguments bundle; a missing "data" key leaves the text view empty.
        String mngData = getArguments().getString("data");
        mngid.setText(mngData);
        startService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startService(new Intent(getActivity(), MyService.class));
            }
        });
        stopService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single stop request ends the service however many times it was started.
                getActivity().stopService(new Intent(getActivity(), MyService.class));
            }
        });

        return view;
    }


}
