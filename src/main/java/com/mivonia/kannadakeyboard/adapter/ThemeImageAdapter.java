/*
 * Feeds a GridView with eight plain coloured cells, one per entry of colors, each the full column
 * width and 120 pixels tall.
 */
package com.mivonia.kannadakeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mivonia.kannadakeyboard.R;

/**
 * Theme colour swatches for the settings grid: position p shows colour c(p + 1), the colour that
 * settings applies for that position.
 */
public class ThemeImageAdapter extends BaseAdapter {
    private static final int[] colors = {R.color.c1, R.color.c2, R.color.c3, R.color.c4,
            R.color.c5, R.color.c6, R.color.c7, R.color.c8};
    private Context context;

    public ThemeImageAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour resource id, not the resolved colour value; only getView resolves it.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid passes one, since every cell is a bare View that
        // only needs its size and colour set again.
        View v = convertView != null ? convertView : new View(context);
        v.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 120));
        v.setBackgroundColor(context.getResources().getColor(colors[position]));
        return v;
    }
}
