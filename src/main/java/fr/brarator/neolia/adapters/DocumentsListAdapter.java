/*
 * List adapter for documents supplied later through setDocumentModels. Each row shows the
 * document's toString and uses its id, parsed as a long, as the item id.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.DocumentModel;

import java.util.List;

public class DocumentsListAdapter extends BaseAdapter {

    /**
     * Null until setDocumentModels is called; until then getCount returns 0.
     */
    private List<DocumentModel> documents;
    private Context              context;

    public DocumentsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The id string must be a decimal number, otherwise parseLong throws
        // NumberFormatException.
        return Long.parseLong(documents.get(position).getId());
    }

    @Override
    public DocumentModel getItem(int position) {
        return documents.get(position);
    }

    @Override
    public int getCount() {
        return documents != null ? documents.size() : 0;
    }

    public void setDocumentModels(List<DocumentModel> documentModels) {
        // Stores the given list reference as is; this method does not notify observers.
        this.documents = documentModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated only when none is recycled; the text is set for every row.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_download_list, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.adapter_download_list_txt);
        DocumentModel documentModel = getItem(position);
        // The row text is whatever DocumentModel's toString returns.
        textView.setText(documentModel.toString());

        return convertView;
    }
}
