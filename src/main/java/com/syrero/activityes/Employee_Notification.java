/*
 * Shows the locally stored document notifications as a vertical list. onCreateView opens the
 * DatabaseHelper and sets up the RecyclerView. loadNotifications turns each stored row into a
 * PersonRecord built from its image name, comments and date, and showNotifications hands that list
 * to a PersonAdapter. The list is read once per view creation, and loading must come first because
 * the adapter is built from the list as it stands.
 */
package com.syrero.activityes;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrero.attendance.PersonAdapter;
import com.syrero.attendance.PersonRecord;
import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Employee_Notification extends Fragment {
    private List<PersonRecord> notifications;
    private RecyclerView recyclerView;
    public DatabaseHelper localDatabase;

    /**
     * Each row must hold image_name, comments and current_date; a missing key gives null and its
     * toString call throws.
     */
    private void loadNotifications(){
        notifications = new ArrayList<>();
        ArrayList<HashMap<String, String>> getNotication = localDatabase.getDocumentNotifications();
        for (int i = 0; i < getNotication.size(); i++) {
            notifications.add(new PersonRecord(getNotication.get(i).get("image_name").toString(), getNotication.get(i).get("comments").toString(),getNotication.get(i).get("current_date").toString()));
            Log.d( "ContentValues", "Sqlite List Data : "+notifications.toString());
        }
    }
    private void showNotifications(){
        PersonAdapter adapter = new PersonAdapter(notifications);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.recyclerview_activity, container, false);
        localDatabase = new DatabaseHelper(getActivity());
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);

        loadNotifications();
        showNotifications();

        return rootView;


    }
    /**
     * The settings item is consumed with no action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
