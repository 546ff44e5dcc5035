/*
 * List adapter for a fixed list of files. Each row shows the file's toString in the download-list
 * layout, and the file id, parsed as a long, serves as the item id.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.File;

import java.util.List;

public class FilesAdapter extends BaseAdapter {

    private List<File> files;
    private Context         context;

    public FilesAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }


    @Override
    public long getItemId(int position) {
        // The id must be a decimal string: parseLong throws NumberFormatException on any other
        // text, and on null.
        return Long.parseLong(files.get(position).getId());
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return files != null ? files.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a missing view is inflated; a reused view gets the text of its new file.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_download_list, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.adapter_download_list_txt);
        File fileModel = getItem(position);
        // The row text is whatever File's toString returns.
        textView.setText(fileModel.toString());

        return convertView;
    }
}
