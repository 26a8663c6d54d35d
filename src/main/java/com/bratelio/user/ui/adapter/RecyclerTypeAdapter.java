/*
 * Supplies Recycler names to an ArrayAdapter-based view by keeping its own reference to the list,
 * inflating the given row layout and putting each name into the named TextView. getItem gives the
 * raw name string, while getRecycler gives the Recycler object at that position.
 */
package com.bratelio.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.user.entity.model.Recycler;
import com.bratelio.user.utils.StringUtils;

import java.util.List;

public class RecyclerTypeAdapter extends ArrayAdapter {

    private LayoutInflater infalter;

    private List<Recycler> recyclers;

    private int resource;

    private int textViewResourceId;

    public RecyclerTypeAdapter(@NonNull Context context, int resource, int textViewResourceId, List<Recycler> recyclers) {
        super(context, resource, textViewResourceId, recyclers);
        this.recyclers = recyclers;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.infalter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return recyclers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw name without StringUtils.noNull, unlike getView, so it may differ from
        // the text shown in the row.
        return recyclers.get(position).getName();
    }

    public Recycler getRecycler(int position) {
        return recyclers.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row is reused, and a row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = infalter.inflate(resource, null);
        }
        TextView textView = convertView.findViewById(textViewResourceId);
        // The displayed name goes through StringUtils.noNull first, so a Recycler with a null name
        // is not passed to setText as null.
        textView.setText(StringUtils.noNull(recyclers.get(position).getName()));

        return convertView;
    }

}
