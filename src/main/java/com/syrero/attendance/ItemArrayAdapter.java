/*
 * Lists pairs of strings in a ListView-style adapter, taking each row's two texts from names and
 * images at the same position. The row count comes from names through the superclass, so images
 * needs at least as many entries as names.
 */
package com.syrero.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrero.celtpayroll.R;

public class ItemArrayAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] names;
    private final String[] images;
    TextView nameView;
    TextView imageView;

    public ItemArrayAdapter(Context context, String[] names, String[] images) {
        // The superclass is handed names, and it sizes the list from them: three names give three
        // rows.
        super(context, R.layout.custom_layout, names);
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused. The "image" value is
        // shown as plain text in a TextView.
        View customView = inflater.inflate(R.layout.custom_layout, null, true);

        nameView = (TextView)customView.findViewById(R.id.text);
        imageView = (TextView) customView.findViewById(R.id.image);

        nameView.setText(names[position]);
        imageView.setText(images[position]);

        return customView;
    }
}
