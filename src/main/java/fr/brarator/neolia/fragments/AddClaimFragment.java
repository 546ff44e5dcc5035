/*
 * Drives the new-claim screen: four cascading spinners fed from the claim categories held by
 * BraratorLocataireManager, a month grid and a day list for picking available hour slots, and a
 * photo or file chosen through other apps. Day choices live in dateAdapter, which outlives each
 * month shown, so switching months keeps earlier picks. postData gathers everything into one
 * multipart request. An AddClaimTaskDone event then shows its message and, on success, leaves the
 * screen. The fragment registers on EventBus in afterViews and unregisters when its view is
 * destroyed.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.AvailabilitiesListAdapter;
import fr.brarator.neolia.adapters.DateAdapter;
import fr.brarator.neolia.adapters.GridAdapter;
import fr.brarator.neolia.adapters.HoursListAdapter;
import fr.brarator.neolia.adapters.MonthListAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ClaimCategoryModel;
import fr.brarator.neolia.models.ClaimKindsModel;
import fr.brarator.neolia.models.ClaimReasonModel;
import fr.brarator.neolia.models.ClaimTypesModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * New-claim form: category, type, kind and reason from the loaded claim categories, a comment,
 * the days and hours the tenant is available, and an optional photo or file.
 */
@EFragment(R.layout.addclaimfragment)
public class AddClaimFragment extends Fragment {

    /**
     * The five hour slots a DateAdapter.Day holds.
     */
    private static final String[] HOURS = {"8h-10h", "10h-12h", "12h-14h", "14h-16h", "16h-18h"};
    /**
     * Month names in Calendar.MONTH order, with index 0 for January; they are handed to
     * MonthListAdapter for the current year.
     */
    private static final String[] MONTHS = {"Janvier", "Février", "Mars", "Avril", "Mai", "Juin",
            "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1.
     */
    private static final String[] DAYS = {"Dim", "Lun", "Mar", "Mer", "Jeu", "Ven", "Sam"};

    /**
     * These codes tell onActivityResult which picker answered; the camera code also serves as the
     * permission request code.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;

    //Widget
    @ViewById(R.id.add_claim_spinner_categories)
    public Spinner categoriesSpinner;
    @ViewById(R.id.add_claim_spinner_types)
    public Spinner typeSpinner;
    @ViewById(R.id.add_claim_spinner_kinds)
    public Spinner kindSpinner;
    @ViewById(R.id.add_claim_spinner_reasons)
    public Spinner reasonsSpinner;
    @ViewById(R.id.add_claim_spinner_kinds_label)
    public TextView kindLabel;
    @ViewById(R.id.add_claim_spinner_reasons_label)
    public TextView reasonLabel;
    @ViewById(R.id.add_claim_spinner_categories_label)
    public TextView categoryLabel;
    @ViewById(R.id.add_claim_spinner_types_label)
    public TextView typeLabel;
    @ViewById(R.id.add_claim_calendar_gridView)
    public GridView mGridView;
    @ViewById(R.id.add_claim_calendar_listView)
    public ListView mListView;
    @ViewById(R.id.add_claim_calendar_month)
    public TextView mCalendarMonth;
    @ViewById(R.id.addClaimRootView)
    public RelativeLayout mRootView;
    @ViewById(R.id.add_claim_calendar_recyclerView)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;
    @ViewById(R.id.add_claim_validate_btn)
    public Button mValidateBtn;
    @ViewById(R.id.add_claim_cancel_btn)
    public Button mCancelButoon;
    @ViewById(R.id.action_bar_title)
    public TextView mTitle;
    @ViewById(R.id.add_claim_comment)
    public EditText mComment;
    @ViewById(R.id.custom_confirmation_dialog_message)
    public TextView comment;
    @ViewById(R.id.add_claim_camera_img)
    public ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_name)
    public TextView mAttachedFileName;
    @ViewById(R.id.add_claim_attached_file_layout)
    public LinearLayout mAttachedFileLayout;
    @ViewById(R.id.add_claim_availability_comment)
    public EditText mAvailabilityComment;
    //*********************************

    /**
     * Every day shown so far, keyed by month * 100 + day number, with the hours chosen for it.
     */
    private DateAdapter dateAdapter = new DateAdapter(HOURS);
    /**
     * Rebuilt by showMonth for each month shown; the hours dialog notifies it after each change.
     */
    private AvailabilitiesListAdapter availabilitiesAdapter;
    /**
     * The photo, downscaled to at most 1024 px on its longest side and sent as one JPEG part; null
     * when none is chosen.
     */
    Bitmap bitmap;
    /**
     * The chosen file, sent as a binary part keyed by its name.
     */
    File attachedFile;
    /**
     * A file: URI string for the camera's temp file, set before the camera starts and read when it
     * returns.
     */
    private String mCurrentPhotoPath;

    @AfterViews
    public void afterViews() {
        // afterViews runs again each time the view is recreated, after onDestroyView has
        // unregistered; the check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Each choice fills the next level and empties the ones below it.
        AdapterView.OnItemSelectedListener cascade = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a category loads its types and clears kind and reason, since the old
                // ones belong to another branch.
                if (adapterView == categoriesSpinner) {
                    fillSpinner(typeSpinner, typeLabel, ((ClaimCategoryModel) adapterView.getItemAtPosition(i)).getType());
                    fillSpinner(kindSpinner, kindLabel, null);
                    fillSpinner(reasonsSpinner, reasonLabel, null);
                } else if (adapterView == typeSpinner) {
                    // A new type keeps the category but loads its kinds and clears the reasons.
                    fillSpinner(kindSpinner, kindLabel, ((ClaimTypesModel) adapterView.getItemAtPosition(i)).getKind());
                    fillSpinner(reasonsSpinner, reasonLabel, null);
                } else if (adapterView == kindSpinner) {
                    // Kind is the last level to cascade; reasonsSpinner has no listener, so
                    // picking a reason changes nothing else.
                    fillSpinner(reasonsSpinner, reasonLabel, ((ClaimKindsModel) adapterView.getItemAtPosition(i)).getReason());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        categoriesSpinner.setOnItemSelectedListener(cascade);
        typeSpinner.setOnItemSelectedListener(cascade);
        kindSpinner.setOnItemSelectedListener(cascade);
        // The top level starts with every category; the three lower levels start empty and hidden
        // until a choice fills them.
        fillSpinner(categoriesSpinner, categoryLabel, BraratorLocataireManager.getInstance().getClaimCategoryModelsObject());
        fillSpinner(typeSpinner, typeLabel, null);
        fillSpinner(kindSpinner, kindLabel, null);
        fillSpinner(reasonsSpinner, reasonLabel, null);

        // The months left in the year are shown in the grid; the days of the chosen one are
        // listed below it.
        Calendar today = Calendar.getInstance();
        final int year = today.get(Calendar.YEAR);
        // The twelve months are registered for this year before getItems reads them back.
        MonthListAdapter.addItems(MONTHS, year);
        // subList keeps the positions from the current month index to 11; in May, index 4, the
        // grid gets eight entries.
        final List<MonthListAdapter.Month> months = MonthListAdapter.getItems(year).subList(today.get(Calendar.MONTH), MONTHS.length);
        mGridView.setAdapter(new GridAdapter(getContext(), months));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry's id is used as the month index for showMonth.
                showMonth(year, months.get(i).getId());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's day opens the hours dialog.
                chooseHours(availabilitiesAdapter.getItem(i));
            }
        });
        // The list starts on the current month.
        showMonth(year, today.get(Calendar.MONTH));

        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any openable type is accepted; the answer comes back with
                // REQUEST_CODE_SELECT_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
            }
        });
        mValidateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
    }

    /**
     * A level with no entries is hidden together with its label.
     */
    private void fillSpinner(Spinner spinner, TextView label, List<?> items) {
        // Items are copied into a fresh list, so a null list gives an empty, hidden spinner
        // instead of an error.
        ArrayList<Object> list = new ArrayList<>();
        if (items != null) {
            list.addAll(items);
        }
        ArrayAdapter<Object> adp = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp);
        spinner.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        label.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showMonth(int year, int month) {
        mCalendarMonth.setText(MonthListAdapter.getItem(year, month) + " " + year);

        Calendar day = Calendar.getInstance();
        // In the current month the availabilities start the day after today.
        int first = day.get(Calendar.MONTH) == month ? day.get(Calendar.DAY_OF_MONTH) + 1 : 1;
        // The calendar is moved to day 1 of the shown month before its length is read, so February
        // in a leap year gives 29 and April gives 30.
        day.set(year, month, 1);
        int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);

        Map<Integer, DateAdapter.Day> days = new HashMap<>();
        // On the last day of the current month, first exceeds last and the list shows no days.
        for (int number = first; number <= last; number++) {
            // Ids join the month index and the day: month index 2, day 15 gives 215. Ids are
            // unique across the months of one year.
            String id = String.valueOf(month * 100 + number);
            // A day seen before keeps the hours already chosen for it.
            if (dateAdapter.getSelectedDay(id) == null) {
                day.set(year, month, number);
                // The new day takes its list position and weekday name. DAY_OF_WEEK runs from 1
                // for Sunday to 7 for Saturday, so Sunday maps to DAYS[0].
                dateAdapter.addDay(month * 100 + number, days.size(), DAYS[day.get(Calendar.DAY_OF_WEEK) - 1], number, month, year);
                dateAdapter.addSelectedDay(id, dateAdapter.getDay(id));
            }
            // Positions count up from 0 in day order, which is the order the list shows.
            days.put(days.size(), dateAdapter.getSelectedDay(id));
        }
        // A new adapter is made for each month; its days come from dateAdapter, so picks survive a
        // change of month.
        availabilitiesAdapter = new AvailabilitiesListAdapter(getContext(), days);
        mListView.setAdapter(availabilitiesAdapter);
    }

    /**
     * Each hour picked is switched on or off for that day.
     */
    private void chooseHours(final DateAdapter.Day day) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(day.getName() + " " + day.getNumber() + " " + MonthListAdapter.getItem(day.getYear(), day.getMonth()));
        builder.setAdapter(new HoursListAdapter(getContext(), HOURS), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an hour flips its state: a chosen slot is removed, and any other slot is
                // added.
                if (dateAdapter.isSelected(day.getId(), which)) {
                    dateAdapter.deselect(day.getId(), which);
                } else {
                    dateAdapter.select(day.getId(), which);
                }
                // The list is refreshed so the row shows the new hours.
                availabilitiesAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    /**
     * The chosen days in date order, as "dd/MM/yyyy_hours;dd/MM/yyyy_hours", the form the claim
     * follow-up reads back.
     */
    private String getAvailabilities() {
        // TreeMap sorts by id, which is the month index times 100 plus the day, so days come out
        // in date order: 215 before 301.
        TreeMap<Integer, DateAdapter.Day> chosen = new TreeMap<>();
        for (DateAdapter.Day day : dateAdapter.getDays().values()) {
            // Days with no hour chosen are left out.
            if (!day.getHoursStr().isEmpty()) {
                chosen.put(day.getId(), day);
            }
        }
        String availabilities = "";
        String separator = "";
        for (DateAdapter.Day day : chosen.values()) {
            // Day 5 of month index 2 is written 05/03 followed by the year; the month is shifted
            // by one because Calendar months start at 0.
            availabilities += separator + String.format("%02d/%02d/%d", day.getNumber(), day.getMonth() + 1, day.getYear()) + "_" + day.getHoursStr();
            separator = ";";
        }
        return availabilities;
    }

    private void postData() {
        // A blank comment stops the submission with a message, and nothing is sent.
        if (TextUtils.isEmpty(mComment.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.comment_required), Toast.LENGTH_LONG).show();
            return;
        }

        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // LinkedHashMap keeps insertion order, so the text parts go out in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        // The contract sent is the one at the position the manager holds as current.
        params.put("idContract", manager.getTenant().getContrats().get(manager.getContractPosition()).getId());
        // A hidden level has an empty list, so nothing is selected in it and it is not sent.
        if (categoriesSpinner.getSelectedItem() != null) {
            params.put("idCategory", ((ClaimCategoryModel) categoriesSpinner.getSelectedItem()).getId());
        }
        if (typeSpinner.getSelectedItem() != null) {
            params.put("idType", ((ClaimTypesModel) typeSpinner.getSelectedItem()).getId());
        }
        if (kindSpinner.getSelectedItem() != null) {
            params.put("idKind", ((ClaimKindsModel) kindSpinner.getSelectedItem()).getId());
        }
        if (reasonsSpinner.getSelectedItem() != null) {
            params.put("idReason", ((ClaimReasonModel) reasonsSpinner.getSelectedItem()).getId());
        }
        params.put("comments", mComment.getText().toString());
        // An empty string when no hour was chosen on any day.
        params.put("availability", getAvailabilities());
        params.put("availabilityComment", mAvailabilityComment.getText().toString());

        Map<String, Bitmap> bitmaps = new HashMap<>();
        if (bitmap != null) {
            // This key is both the field name and the file name of the JPEG part.
            bitmaps.put("claim_img.jpeg", bitmap);
        }

        Map<String, File> files = new HashMap<>();
        if (attachedFile != null) {
            // The file's own name becomes the field name, and MultipartRequest also uses it as the
            // file name.
            files.put(attachedFile.getName(), attachedFile);
        }

        // A new queue is created for each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.postClaimData(params, bitmaps, files));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.AddClaimTaskDone event) {
        // The message comes with the event and is shown whatever the status.
        Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
        if (event.status) {
            // Only a success leaves the form; on failure the entries stay and the user can send
            // again.
            getFragmentManager().popBackStack();
        }
    }

    @Click(R.id.add_claim_cancel_btn)
    public void CancelClicked() {
        // Leaves the form without sending, and anything entered is dropped.
        getFragmentManager().popBackStack();
    }

    private void selectImage() {
        final CharSequence[] items = {getString(R.string.Mob_take_a_picture), getString(R.string.Mob_library), getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Position 0 is the camera and 1 the gallery; the third entry, cancel, does
                // nothing beyond closing the dialog.
                if (item == 0) {
                    takePicture();
                } else if (item == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery answer comes back with REQUEST_CODE_SELECT_PICTURE, with its URI
                    // in the result data.
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
                }
            }
        });
        builder.show();
    }

    private void takePicture() {
        // Without the permission it is asked for, and the user picks the camera again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_CAPTURE);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can take the intent, nothing happens.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                // The temp file lives in the app's private files directory, under a name built
                // from the current time.
                File photoFile = File.createTempFile(imageFileName, ".jpg", getContext().getFilesDir());
                // The camera writes the photo there; it is read back from this path.
                mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                // The camera receives a content URI from the FileProvider, not the file path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "fr.brarator.neolia.provider", photoFile));
                startActivityForResult(intent, REQUEST_CODE_CAMERA_CAPTURE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previous photo or file in place.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SELECT_FILE) {
                    // The file is taken from the path part of the returned URI.
                    attachedFile = new File(data.getData().getPath());
                    mAttachedFileName.setText(attachedFile.getName());
                    mAttachedFileLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                } else {
                    // The camera result uses the path saved in takePicture; the gallery result
                    // uses the URI carried in the data.
                    Uri uri = requestCode == REQUEST_CODE_CAMERA_CAPTURE ? Uri.parse(mCurrentPhotoPath) : data.getData();
                    // getThumbnail returns null for data that is not an image, which clears the
                    // preview and leaves no photo to send.
                    bitmap = ImageHelper.getThumbnail(uri, getContext());
                    mCameraImg.setImageBitmap(bitmap);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by afterViews when the view comes back.
        EventBus.getDefault().unregister(this);
    }
}
