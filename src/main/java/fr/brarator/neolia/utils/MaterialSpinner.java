/*
 * Wraps every adapter given to the spinner in an inner adapter that puts one hint row in front and
 * shifts the count, items, ids, view types and views of the wrapped adapter by one. The hint row
 * shows the spinner's prompt in hint colours, inflated anew from a platform layout each time it is
 * drawn. Callers subtract one from the selected position to index their own list.
 */
package fr.brarator.neolia.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Spinner whose position 0 is a hint row (the android:prompt text) ahead of the adapter's items:
 * position 0 means "nothing chosen" and item i of the adapter sits at position i + 1.
 */
public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Null passes through unwrapped and clears the adapter; getAdapter then returns the
        // HintAdapter, not the caller's adapter.
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // An empty adapter still gives a count of 1, so the hint row is always there to show.
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Example: position 3 returns the wrapped item 2; position 0 returns null, so
            // getSelectedItem is null while nothing is chosen.
            return position == 0 ? null : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // The hint row is never recycled into an item row, nor the reverse.
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            // Rows typed IGNORE_ITEM_VIEW_TYPE are not counted, so the wrapped adapter's own count
            // is enough.
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView goes only to the wrapped adapter; the hint row ignores it and inflates a
            // new view.
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_item)
                    : adapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_dropdown_item)
                    : adapter.getDropDownView(position - 1, convertView, parent);
        }

        private View hintView(ViewGroup parent, int layout) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setText(getPrompt());
            // The hint colours make this row look like a placeholder rather than a choice.
            view.setTextColor(view.getHintTextColors());
            return view;
        }
    }
}
