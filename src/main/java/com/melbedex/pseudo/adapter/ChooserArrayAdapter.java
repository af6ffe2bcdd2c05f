/*
 * Shows each package name in the list as a row: the base ArrayAdapter inflates or recycles the row
 * and puts the raw package name in the text view, then getView replaces it with the app's label
 * and a 32dp icon, looked up through the package manager each time the row is bound.
 */
package com.melbedex.pseudo.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a share chooser: each app, given by its package name, with its icon and label.
 */
public class ChooserArrayAdapter extends ArrayAdapter<String> {

    /**
     * Taken from the constructor's context once and used for every lookup in getView.
     */
    private final PackageManager pm;
    /**
     * Kept so getView finds the same text view that the base class fills.
     */
    private final int textViewResourceId;

    public ChooserArrayAdapter(Context context, int resource, int textViewResourceId, List<String> packages) {
        super(context, resource, textViewResourceId, packages);
        this.pm = context.getPackageManager();
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(textViewResourceId);
        try {
            ApplicationInfo app = pm.getApplicationInfo(getItem(position), 0);
            Drawable icon = pm.getApplicationIcon(app);
            // Converts 32dp to pixels. At density 2.0 this gives 64px for the icon's bounds and
            // 32px for the padding. setBounds is required because setCompoundDrawables, unlike the
            // intrinsic-size variant, draws with the bounds already set.
            int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            text.setText(pm.getApplicationLabel(app));
            text.setCompoundDrawables(icon, null, null, null);
            text.setCompoundDrawablePadding(size / 2);
        } catch (PackageManager.NameNotFoundException e) {
            text.setText(getItem(position));
        }
        return view;
    }
}
