/*
 * Shows the six lock styles in a grid, each as a text label with its preview image drawn above it.
 * A tap saves the tapped index under "position" in the default shared preferences and then closes
 * the screen. The two arrays are matched by index: the label at position i is drawn with
 * image_ids[i], and that same i is the value stored. A new style therefore needs an entry in both
 * arrays at the same index.
 */
package com.calbetra.gate.locker.screen.GateSelection;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calbetra.gate.locker.screen.R;

/**
 * Lets the user pick one of the six lock styles; the chosen index is saved as "position".
 */
public class GateGallery extends Activity {

    // index = lock style, read by the lock screens
    public static int[] image_ids = {R.drawable.gate1, R.drawable.gate2, R.drawable.gate3,
            R.drawable.gate4, R.drawable.gate5, R.drawable.gate6};

    /**
     * Must stay the same length and order as image_ids. The adapter takes its item count from this
     * array, and getView indexes image_ids with the same position.
     */
    private static final String[] names = {"Gate", "Steel Gate", "Stylish Gate",
            "Digital Lock", "Door Lock", "Hit Door"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_gallery);
        GridView grid = (GridView) findViewById(R.id.gate_grid);
        // preview width in pixels; height keeps the image's aspect
        final int size = (int) (120 * getResources().getDisplayMetrics().density);
        // simple_list_item_1 is a single TextView, and ArrayAdapter fills its text from names.
        // getView only adds the picture and styles the view.
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because the row layout is just a TextView. super.getView reuses
                // convertView when it is given and sets the label for this position.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                Drawable d = getResources().getDrawable(image_ids[position]);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set by hand. The height is scaled to keep the aspect ratio: at density 2, size
                // is 240, so a 300×450 image gets 240×360.
                d.setBounds(0, 0, size,
                        size * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                // The top slot puts the image above the label.
                tv.setCompoundDrawables(null, d, null, null);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the index is stored before finish() closes the
                // screen. The stored value equals the tapped image_ids index.
                PreferenceManager.getDefaultSharedPreferences(GateGallery.this).edit()
                        .putInt("position", position).commit();
                finish();
            }
        });
    }
}
