/*
 * Fragment that inflates the dummy_fragment layout and shows the "data" string from its arguments
 * as the text of one TextView.
 */
package com.syrero.activityes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;

public class DummyFragment extends Fragment {

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);

        Bundle bundle = this.getArguments();
        // The creating code must set arguments with a "data" entry; the string is displayed
        // unchanged.
        String myData = bundle.getString("data");
        TextView tv = (TextView) rootView.findViewById(R.id.fragment_textview);
        tv.setText(myData);

        return rootView;
    }
}
