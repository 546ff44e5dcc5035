/*
 * Shows availability days taken from a map keyed by row position. Each row gives the day's name,
 * its date as dd/MM and its chosen hours.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;

import java.util.Map;

public class AvailabilitiesListAdapter extends BaseAdapter {

    private Context                    context;
    /**
     * Keys must run from 0 to size-1, since getItem looks a day up by position.
     */
    private Map<Integer, DateAdapter.Day> items;

    public AvailabilitiesListAdapter(Context context,
                                     Map<Integer, DateAdapter.Day> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DateAdapter.Day getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.adapter_availabilities, parent, false);

        DateAdapter.Day currentDay = getItem(position);

        TextView day = (TextView) rowView.findViewById(R.id.availabilities_day);
        // getMonth is zero-based, hence the +1: a day named "Mon" with number 5 and month 0 shows
        // "Mon 05/01".
        day.setText(currentDay.getName() + " " + String.format("%02d", currentDay.getNumber()) + "/" + String.format("%02d", currentDay.getMonth() + 1));

        TextView hours = (TextView) rowView.findViewById(R.id.availabilities_hours);
        hours.setText(currentDay.getHoursStr());

        return rowView;
    }
}
