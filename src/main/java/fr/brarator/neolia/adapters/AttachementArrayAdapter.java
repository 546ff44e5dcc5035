/*
 * Gives each string its index in the constructor's list as a stable item id.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class AttachementArrayAdapter extends ArrayAdapter<String> {

    HashMap<String, Integer> mIdAttachementMap = new HashMap<>();

    public AttachementArrayAdapter(Context context, int textViewResourceId, List<String> objectsAttachement) {

        super(context, textViewResourceId, objectsAttachement);

        for (int i = 0; i < objectsAttachement.size(); i++) {

            // A later duplicate overwrites the earlier index, e.g. [a, b, a] maps a to 2.
            mIdAttachementMap.put(objectsAttachement.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {

        String itemAttachement = getItem(position);
        return mIdAttachementMap.get(itemAttachement);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
