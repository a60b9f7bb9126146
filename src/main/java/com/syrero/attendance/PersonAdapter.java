/*
 * Shows PersonRecord entries as cards in a RecyclerView, inflating R.layout.item for each holder
 * and filling three text views when a row is bound. The adapter keeps the caller's list by
 * reference, so getItemCount follows its current size. Changes made to that list appear only after
 * the caller sends one of RecyclerView's notify calls.
 */
package com.syrero.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syrero.celtpayroll.R;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {

    List<PersonRecord> items;

    public PersonAdapter(List<PersonRecord> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        bindPerson(personViewHolder, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }


    public void bindPerson(PersonViewHolder holder, int pos) {
        // The views do not match their ids: person_name shows the code, person_age the name, and
        // person_date the designation.
        holder.nameView.setText(items.get(pos).code);
        holder.ageView.setText(items.get(pos).name);
        holder.dateView.setText(items.get(pos).designation);
    }

    public PersonViewHolder createHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        TextView ageView;
        TextView dateView;

        PersonViewHolder(View itemView) {
            super(itemView);
            this.cardView = (CardView)itemView.findViewById(R.id.cv);
            this.nameView = (TextView)itemView.findViewById(R.id.person_name);
            this.ageView = (TextView)itemView.findViewById(R.id.person_age);
            this.dateView = (TextView)itemView.findViewById(R.id.person_date);
        }
    }
}
