/*
 * Supplies Scene names to an ArrayAdapter-based view by keeping its own reference to the scenes,
 * inflating the given row layout and writing each scene's name into the named TextView. getItem
 * returns the name string, while getScene returns the Scene at the same position.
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

import com.bratelio.user.entity.model.Scene;

import java.util.List;

public class RecyclerHomeAdapter extends ArrayAdapter {

    private LayoutInflater infalter;

    private List<Scene> scenes;

    private int resource;

    private int textViewResourceId;

    public RecyclerHomeAdapter(@NonNull Context context, int resource, int textViewResourceId, List<Scene> scenes) {
        super(context, resource, textViewResourceId, scenes);
        this.scenes = scenes;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.infalter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name rather than the Scene, so callers of getItem get plain text and must
        // use getScene for the model.
        return scenes.get(position).getName();
    }

    public Scene getScene(int position) {
        return scenes.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row is reused as is, and a row is only inflated when no view is passed in.
        if (convertView == null) {
            convertView = infalter.inflate(resource, null);
        }
        TextView textView = convertView.findViewById(textViewResourceId);
        textView.setText(scenes.get(position).getName());

        return convertView;
    }

}
