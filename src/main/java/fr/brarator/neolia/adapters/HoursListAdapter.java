/*
 * Shows a given array of hour strings as a list, one row per entry, using the position as the item
 * id.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;

public class HoursListAdapter extends BaseAdapter {

    private Context context;
    private final String[] hours;

    public HoursListAdapter(Context context, String[] hours) {
        this.context = context;
        this.hours = hours;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return hours[position];
    }

    @Override
    public int getCount() {
        return hours.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView; passing the parent
        // with attachToRoot false applies the layout's own LayoutParams without adding the row to
        // the parent.
        View rowView = inflater.inflate(R.layout.adapter_calendar_hours_list, parent, false);
        TextView hourTextView = (TextView) rowView.findViewById(R.id.calendar_hours);

        hourTextView.setText(getItem(position));

        return rowView;
    }
}
