/*
 * Binds the DeviceName entries held by the ArrayAdapter into rows built from the layout id passed
 * to the constructor, and shows each entry's name in that layout's tv_device_name view.
 */
package com.elmetec.bracelet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bracelet.data.DeviceName;

public class DeviceNameAdapter extends ArrayAdapter<DeviceName> {
    private Context context;
    private int mId;

    public DeviceNameAdapter(Context context, int id) {
        super(context, id);

        this.context = context;
        mId = id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceName device_name = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not reused. With a null parent,
        // the layout params declared on the layout's root are not applied.
        View view = inflater.inflate(mId, null);


        TextView nameText = (TextView) view.findViewById(R.id.tv_device_name);
        nameText.setText(device_name.getName());

        return view;
    }
}
