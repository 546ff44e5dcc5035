/*
 * Shows a list of MonthListAdapter.Month entries in a grid, each cell a text view holding the
 * month's name as returned by its toString().
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private final List<MonthListAdapter.Month> months;
    private Context context;

    public GridAdapter(Context context ,List<MonthListAdapter.Month> months) {
        this.context = context;
        this.months = months;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            view = _inflater.inflate(R.layout.grid_adapter, null);
            // Layout params are set only on freshly inflated cells, which have no parent; the
            // height of 100 is in pixels, not dp, so cells look taller or shorter depending on
            // screen density.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
        }
        TextView textView = (TextView) view.findViewById(R.id.grid_adapter_textView);
        textView.setText(months.get(position).toString());

        return view;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so code that handles clicks
        // must read the month from the months list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
