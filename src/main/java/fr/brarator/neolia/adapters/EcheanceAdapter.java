/*
 * List adapter for files. Each row shows the file's label and its date, parsed as yyyy-MM-dd and
 * reformatted in the device's medium date style with its first two characters cut. Row backgrounds
 * alternate between gray and white.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.File;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EcheanceAdapter extends BaseAdapter {

    private List<File> files;
    private Context    context;

    public EcheanceAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return files != null ? files.size() : 0;
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a missing view is inflated; recycled views are filled with their new row too.
        if (convertView == null) {
            Log.e("test", "test1");
            convertView = inflater.inflate(R.layout.item_avis_echeance, null);
            Log.e("test", "test2");
        }
        TextView textView = (TextView) convertView.findViewById(R.id.avis_echeance_libelle);
        TextView textViewName = (TextView) convertView.findViewById(R.id.avis_echeance_name);

        File fileModel = getItem(position);
        textView.setText(fileModel.getLibelle());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDateFin = null;
        try {
            // A date not in yyyy-MM-dd form throws ParseException. The trace is printed and the
            // date text is left as it was, which on a recycled view is the previous row's date.
            convertedDateFin = dateFormat.parse(fileModel.getDate());
            Calendar myCal = Calendar.getInstance();
            myCal.setTime(convertedDateFin);
            // substring(2) drops the first two characters of the formatted date, whatever they are
            // in the current locale.
            String dateMaturityNotice = DateFormat.getDateInstance(DateFormat.MEDIUM).format(myCal.getTime()).substring(2);
            textViewName.setText(dateMaturityNotice);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Row background alternates by position, like the text.
        if (position % 2 == 0) {
            // Even positions (0, 2, ...) get gray and odd ones white.
            convertView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_gray50));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
        }

        return convertView;
    }
}
