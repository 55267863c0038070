/*
 * Adapts an array of option strings into list rows built from the dialog_item layout, setting each
 * row's text and a background colour chosen by its position.
 */
package com.valbebex.tiresenso.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbebex.tiresenso.R;

public class CustomArrayAdapter extends ArrayAdapter {
    Context context;
    /**
     * Indexed by position in getView, so it must be the same array passed to the superclass, which
     * supplies the item count.
     */
    String Options[];
    int images[];

    public CustomArrayAdapter(Context c, String[] Options) {
        super(c, R.layout.dialog_item, R.id.textRow, Options);
        this.context = c;
        this.Options = Options;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row, so every row gets its text and background set from
        // scratch.
        View row = inflater.inflate(R.layout.dialog_item, parent, false);

        TextView myTitle = (TextView) row.findViewById(R.id.textRow);


        myTitle.setText(Options[position]);

        RelativeLayout rl = (RelativeLayout) row.findViewById(R.id.rltRow);


        // Backgrounds cycle through four colours
        int ans = (position % 4);

        // For example, position 6 gives 6 % 4 = 2 and the red background, and position 7 falls to
        // the yellow branch.
        if (ans == 0) {
            rl.setBackgroundResource(R.drawable.blue_bg);
        } else if (ans == 1) {
            rl.setBackgroundResource(R.drawable.green_bg);
        } else if (ans == 2) {
            rl.setBackgroundResource(R.drawable.red_bg);
        } else {
            rl.setBackgroundResource(R.drawable.yellow);
        }


        return row;
    }
}
