/*
 * Shows attendance records in a RecyclerView, narrows them by a name search, and opens a marks
 * screen for the tapped employee. The constructor stores one list as both allRecords and filtered.
 * Row count and binding read filtered, which the Filter replaces on each search, while allRecords
 * stays the full source. Tapping a row packs that record's fields and superCode into a Bundle and
 * swaps Tab_Employee_Attendances_Marks into frame_container.
 */
package com.syrero.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrero.model.AttendanceRecord;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.tab_details.Tab_Employee_Attendances;
import com.syrero.tab_details.Tab_activityes.Tab_Employee_Attendances_Marks;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> implements Filterable {
    Tab_Employee_Attendances attendances = new Tab_Employee_Attendances();
    List<AttendanceRecord> filtered;
    List<AttendanceRecord> allRecords;
    Context context;
    /**
     * Passed unchanged to each tapped row's fragment under the key "superemployeecode".
     */
    String superCode;
    /**
     * Stays -1 until a row is tapped, then holds that row's bind-time index.
     */
    private int selectedPosition = -1;

    public AttendanceAdapter(List<AttendanceRecord> items, Context context, String superCode) {
        // Both fields start as the same list object, so every record shows until a search runs,
        // and filtering reassigns only filtered.
        this.filtered = items;
        this.allRecords = items;
        this.context = context;
        this.superCode = superCode;
    }
    @Override
    public int getItemCount() {
        return filtered.size();
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder personViewHolder, int i) {
        bindEmployee(personViewHolder, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Shows the record's name, "Id : " plus its code, and its designation. The listener keeps the
     * bind-time index i but reads filtered when tapped; every filter result triggers a full
     * rebind, so i and filtered stay aligned.
     */
    public void bindEmployee(AttendanceViewHolder holder, int i) {
        holder.nameView.setText(filtered.get(i).name);
        holder.ageView.setText("Id : " + filtered.get(i).code);
        holder.percentageView.setText(filtered.get(i).designation);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = i;
                // The row's context must be an instance of AppCompatActivity, or this cast throws.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                Bundle bundle = new Bundle();
                Fragment fragment = new Tab_Employee_Attendances_Marks();

                // The marks fragment gets these as string arguments, and this adapter always sets
                // flagecheck to "2".
                bundle.putString("superemployeecode", superCode);
                bundle.putString("EmployeeName", filtered.get(i).name);
                bundle.putString("EmployeeCode", filtered.get(i).code);
                bundle.putString("EmployeeDesignation", filtered.get(i).designation);
                bundle.putString("EmployeeDesignation_Code", filtered.get(i).designationCode);
                bundle.putString("EmployeeGender", filtered.get(i).gender);
                bundle.putString("EmployeeType", filtered.get(i).type);
                bundle.putString("flagecheck", "2");

                fragment.setArguments(bundle);

                // replace removes whatever fragment occupies frame_container, and
                // addToBackStack(null) lets Back bring this list back.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack(null)
                        .commit();
                // Rebinds every visible row against the current filtered list.
                notifyDataSetChanged();
            }
        });
    }

    public AttendanceViewHolder createHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_tabemployeeattendances_list, viewGroup, false);
        AttendanceViewHolder pvh = new AttendanceViewHolder(v);
        return pvh;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList<AttendanceRecord> filteredList = new ArrayList<>();
            if (charSequence == null || charSequence.length() == 0) {
                results.count = allRecords.size();
                results.values = allRecords;
            } else {
                for (int i = 0; i < allRecords.size(); i++) {
                    // The match is a case-insensitive substring test, so "an" matches "Anita" and
                    // "Mohan" but not "Ravi".
                    if (allRecords.get(i).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        // The record itself is kept, so a filtered row still carries every field.
                        filteredList.add(allRecords.get(i));
                    }
                }
                results.count = filteredList.size();
                results.values = filteredList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Only filtered is reassigned, so the next query still searches every record in
            // allRecords.
            filtered = (ArrayList<AttendanceRecord>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    private static Context appContext;
    private static PermissionHelper permissionHelper;


    public static class AttendanceViewHolder extends RecyclerView.ViewHolder {
        String[] shifts = {"Select  Shift", "Morning", "General", "Afternoon","Evening"};
        CardView cardView;
        TextView nameView;
        TextView ageView;
        TextView percentageView;
        LinearLayout layout;

        AttendanceViewHolder(View itemView) {
            super(itemView);
            // Both statics are shared, so each new holder overwrites appContext and permissionHelper for
            // every instance.
            appContext = itemView.getContext();
            // The ids come from activity_tabemployeeattendances_list. ageView later shows the code
            // and percentageView the designation.
            this.cardView = (CardView) itemView.findViewById(R.id.cv);
            this.nameView = (TextView) itemView.findViewById(R.id.person_name);
            this.ageView = (TextView) itemView.findViewById(R.id.person_age);
            this.percentageView = (TextView) itemView.findViewById(R.id.txt_percentage);
            this.layout = (LinearLayout) itemView.findViewById(R.id.relativeLayout);
            permissionHelper = new PermissionHelper();
        }
    }
}
