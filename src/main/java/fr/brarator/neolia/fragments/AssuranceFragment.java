/*
 * Shows the insurance of the lease contract selected in BraratorLocataireManager and lets the
 * tenant edit its name, policy number and validity dates, with a picture and a file as supporting
 * pieces. afterViews fills the read-only form. The update button unlocks it and chains two date
 * pickers, and the camera and file buttons store a bitmap and a cached file through
 * onActivityResult. The validate button locks the form and, when a file is attached, queues a
 * Volley update request built from the fields. The outcome comes back as an EventBus
 * NetworkTaskStatus event handled in onEvent, which writes the edits into the InsuranceModel taken
 * from the manager on success or restores the form from it on failure. The fragment registers with
 * EventBus in afterViews and unregisters in onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.InsuranceModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.FileHelper;
import fr.brarator.neolia.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_assurance_layout)
public class AssuranceFragment extends Fragment {

    /**
     * Tag that onEvent compares, ignoring case, with each event's destination; events for other
     * screens are dropped after the progress bar is hidden.
     */
    public static String TAG = "AssuranceFragment";

    /**
     * Insurance of the selected contract, taken from the manager in afterViews; it stays null when
     * there is none, and then the update button is hidden so the edit flow that reads it cannot
     * start.
     */
    private InsuranceModel assurance;

    @ViewById(R.id.assuranceFragmentRoot)
    public RelativeLayout mRootView;
    @ViewById(R.id.assuranceName)
    public EditText assuranceName;
    @ViewById(R.id.policeValue)
    public EditText policeValue;
    @ViewById(R.id.assuranceValidity)
    public TextView assuranceValidity;
    @ViewById(R.id.update)
    public Button update;
    @ViewById(R.id.validateUpdate)
    public Button validateUpdate;
    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileAssuBtn;
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraAssuBtn;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;
    @ViewById(R.id.add_attachement)
    LinearLayout mAddAttachementlayout;
    @ViewById(R.id.pieces_text)
    TextView mPiecesText;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;

    /**
     * Static, so it is shared by every instance of the fragment; it holds the URI returned with
     * the last successful result, or null when the result had no intent.
     */
    private static Uri fileUri = null;
    /**
     * file: URI string of the temporary camera file, set before the camera starts and read back in
     * onCameraCaptureResultAss.
     */
    private String mCurrentPhotoPath;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
     * handler.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * At most one picture and one file are kept: a new capture or pick replaces bitmap, a new file
     * replaces attachedFile, and postData sends whatever is held.
     */
    Bitmap bitmap;
    File attachedFile;
    /**
     * Start and end dates from the pickers as dd-MM-yyyy, null until picked; they are sent as they
     * are with the update and converted in onEvent.
     */
    String dateDebut;
    String datefin;

    /**
     * Runs once the views are bound, and again each time the view is recreated; the isRegistered
     * check keeps a second pass from registering twice with EventBus.
     */
    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_insurance_title));
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        BraratorLocataireManager braratorManager = BraratorLocataireManager.getInstance();

        // Each step is checked before the next call, so an empty or missing contract list, a null
        // contract at the selected position or a contract with no insurance all lead to the else
        // branch.
        if (BraratorLocataireManager.getInstance().getContractLeaseModel() != null
                && BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0 &&
                BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()) != null &&
                BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()).getInsurance() != null) {

            assurance = BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()).getInsurance();
            assuranceName.setText(assurance.getNOM());
            policeValue.setText(assurance.getPOLICE());
            // The model stores dates as yyyy-MM-dd; formatDate shows them as dd/MM/yyyy between
            // bold from and to labels, on two lines.
            assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_from) + " </b><pre> " + formatDate(assurance.getDATEDEBUT()) + " <br/><b>" + getString(R.string.Mob_to) + " </b><pre>" + formatDate(assurance.getDATEFIN())));
        } else
            update.setVisibility(View.GONE);
        // The attachment buttons work at any time once the view exists, but their area is only
        // shown while the form is in edit mode.
        mAttachedFileAssuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFileDialog();
            }
        });
        mCameraAssuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectImageAssurance();
            }
        });
    }

    /**
     * Switches the form to edit mode; postData also calls it to reopen the form, which sets the
     * validity listener again in place of the old one.
     */
    @Click(R.id.update)
    public void updateBtnClicked() {
        mPiecesText.setVisibility(View.VISIBLE);
        mAddAttachementlayout.setVisibility(View.VISIBLE);
        policeValue.setEnabled(true);
        assuranceValidity.setEnabled(true);
        assuranceName.setEnabled(true);
        update.setVisibility(View.GONE);
        validateUpdate.setVisibility(View.VISIBLE);
        // Tapping the validity text chains two pickers: the start date first, then, when that
        // dialog closes, the end date.
        assuranceValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p) {
                // Both pickers open on the day of the tap; choosedBeginDate also starts as that
                // day, so it stays the end picker's lower bound if no start date is set.
                final Calendar choosedBeginDate = Calendar.getInstance();
                Calendar currentDate = Calendar.getInstance();
                int mYear = currentDate.get(Calendar.YEAR);
                int mMonth = currentDate.get(Calendar.MONTH);
                int mDay = currentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        choosedBeginDate.set(selectedYear, selectedMonth, selectedDay);
                        // DatePicker months are zero-based, hence the +1; for day 5 of month index
                        // 2 in year Y this gives 05-03-Y.
                        dateDebut = String.format("%02d", selectedDay) + "-" + String.format("%02d", selectedMonth + 1) + "-" + selectedYear;
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle(getString(R.string.Mob_add_community_stating_from_two_dots));
                mDatePicker.show();
                // The dismiss listener fires whether the start date was set or the dialog was
                // cancelled, so the end picker always follows.
                mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The field text changes only once an end date is set, and it then shows
                        // whatever dateDebut holds at that point.
                        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker,
                                                  int selectedYear, int selectedMonth, int selectedDay) {
                                datefin = String.format("%02d", selectedDay) + "-" + String.format("%02d", selectedMonth + 1) + "-" + selectedYear;
                                assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_add_community_stating_from_two_dots) + " </b><pre> " + dateDebut + " <br/><b>" + getString(R.string.Mob_to) + " </b><pre>" + datefin));

                            }
                        }, mYear, mMonth, mDay);
                        // The end date cannot fall before the chosen start date.
                        mDatePicker.getDatePicker().setMinDate(choosedBeginDate.getTimeInMillis());
                        mDatePicker.setTitle(getString(R.string.Mob_add_community_until_two_dots));
                        mDatePicker.show();
                    }
                });
            }
        });
    }

    @Click(R.id.validateUpdate)
    public void validateBtnClicked() {
        // When offline, nothing changes and only a snackbar is shown. When online, the form is
        // locked again before the request, whatever its outcome, and opened again when no file
        // lets it be sent.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            updateProgress.setVisibility(View.VISIBLE);
            policeValue.setEnabled(false);
            assuranceName.setEnabled(false);
            assuranceValidity.setEnabled(false);
            update.setVisibility(View.VISIBLE);
            validateUpdate.setVisibility(View.GONE);
            mPiecesText.setVisibility(View.GONE);
            mAddAttachementlayout.setVisibility(View.GONE);
            assuranceValidity.setOnClickListener(null);
            postData();
        } else
            NetworkUtils.showNetworkSnackBar(mRootView);
    }

    private void postData() {
        // The request is queued only when a file is attached. A picture on its own shows the
        // "attachment required" toast, and nothing at all shows the "supporting documents" toast;
        // the form then opens again with the edits, for the missing file.
        if (attachedFile != null || bitmap != null) {
            // The picture goes under a fixed part name and the file under its own name, each map
            // holding at most one entry.
            Map<String, Bitmap> bitmaps = new HashMap<>();
            if (bitmap != null)
                bitmaps.put("claim_img.jpeg", bitmap);
            Map<String, File> files = new HashMap<>();
            if (attachedFile != null) {
                files.put(attachedFile.getName(), attachedFile);
                // A new Volley queue is made for each send; the answer is not read here but comes
                // back through onEvent.
                RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                requestQueue.add(NetworkTasks.updateInsurance(assurance, policeValue.getText().toString(), assuranceName.getText().toString(), dateDebut, datefin, bitmaps, files));

            } else
                Toast.makeText(getContext(), "Pièce jointe obligatoire", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(getActivity(), "Piéces justificatives obligatoire", Toast.LENGTH_SHORT).show();
        // With no file nothing was sent, so no event will hide the progress bar; it is hidden here
        // and the form reopened with the user's edits and pieces kept.
        if (attachedFile == null) {
            updateProgress.setVisibility(View.INVISIBLE);
            updateBtnClicked();
        }
    }

    /**
     * Receives the status of network tasks from EventBus; only events whose destination matches
     * TAG are acted on.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // Hidden before the destination check, so any status event stops the spinner, even one
        // meant for another screen.
        updateProgress.setVisibility(View.INVISIBLE);

        //Check the destination fragment
        if (!event.destination.equalsIgnoreCase(TAG))
            return;

        if (event.status) {
            Toast.makeText(getContext(), R.string.update_data_done, Toast.LENGTH_SHORT).show();
            // The pickers' dd-MM-yyyy strings are stored in the model's own yyyy-MM-dd form; a date
            // not picked keeps the model's own.
            if (dateDebut != null)
                assurance.setDATEDEBUT(dateDebut.substring(6) + "-" + dateDebut.substring(3, 5) + "-" + dateDebut.substring(0, 2));
            // In the dd-MM-yyyy string, index 6 onward is the year, 3 to 5 the month and 0 to 2
            // the day.
            if (datefin != null)
                assurance.setDATEFIN(datefin.substring(6) + "-" + datefin.substring(3, 5) + "-" + datefin.substring(0, 2));
            // Name and policy are written from the fields, which still hold the sent values
            // because the form was locked before sending.
            assurance.setNOM(assuranceName.getText().toString());
            assurance.setPOLICE(policeValue.getText().toString());
        } else {
            Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
            // On failure the fields are reset from the unchanged model, dropping the edits, while
            // the form stays locked.
            assuranceName.setText(assurance.getNOM());
            policeValue.setText(assurance.getPOLICE());
            assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_from) + " </b><pre> " + formatDate(assurance.getDATEDEBUT()) + " <br/><b>" + getString(R.string.Mob_to) + " </b><pre>" + formatDate(assurance.getDATEFIN())));
        }
    }

    /**
     * Expects at least ten characters in yyyy-MM-dd order: characters 0 to 3 are the year, 5 to 6
     * the month and 8 to 9 the day, returned as dd/MM/yyyy, and anything after index 9 is dropped.
     */
    private String formatDate(String date) {
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);
        return day + "/" + mois + "/" + year;
    }
///////////////////***** Insurance Add Piece *****//////////

    private void selectImageAssurance() {
        // Item index 0 starts the camera and index 1 the gallery picker; the list dialog uses the
        // Holo light dialog theme.
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};

        AlertDialog.Builder builderAssurance = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builderAssurance.setTitle(R.string.Mob_add_picture_to_my_claim);
        builderAssurance.setIcon(R.drawable.camera_icon);
        builderAssurance.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogAss, int itemAss) {
                // An IOException from the camera path is only printed; the user sees no message.
                if (itemAss == 0) {
                    try {
                        dispatchTakePictureIntentbuilderAssurance();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (itemAss == 1) {
                    openPictureDialog();
                } else if (itemAss == 3) {
                    dialogAss.dismiss();
                }
            }
        });

        builderAssurance.show();
    }

    private void openPictureDialog() {
        // Picks from the shared image store; the result URI reaches onSelectPictureResultAss
        // through fileUri.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * The camera is started only if an app can handle the capture intent and the temp file could
     * be made; otherwise nothing happens.
     */
    private void dispatchTakePictureIntentbuilderAssurance() throws IOException {
        Intent takePictureIntentAssurance = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntentAssurance.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFileAssurance = null;
            try {
                photoFileAssurance = createImageFileAssurance();
            } catch (IOException ex) {
                ex.getMessage();
            }

            if (photoFileAssurance != null) {
                // The cache file is exposed through the FileProvider authority so the camera app
                // can write the full picture into it through EXTRA_OUTPUT.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "fr.brarator.neolia.provider", photoFileAssurance);
                takePictureIntentAssurance.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntentAssurance, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }

    private File createImageFileAssurance() throws IOException {
        // createTempFile adds a unique part between the JPEG_timestamp_ prefix and .jpg, so two
        // captures in the same second still get distinct files.
        String timeStampAssurance = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileNameAssurance = "JPEG_" + timeStampAssurance + "_";

        File storageDirAss = getContext().getCacheDir();
        File imageAssurance = File.createTempFile(imageFileNameAssurance, ".jpg", storageDirAss);
        // Prefixed with file: so that Uri.parse in onCameraCaptureResultAss yields a file URI to
        // the same path.
        mCurrentPhotoPath = "file:" + imageAssurance.getAbsolutePath();
        return imageAssurance;
    }


    private void openFileDialog() {
        // Asks for any content type through the CONTENT_TYPE extra; the chooser wraps the intent,
        // and the result is handled as REQUEST_CODE_SELECT_FILE.
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled or failed result leaves the held picture,
     * file and fileUri as they were.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The camera may return no intent when the output location was given
            fileUri = data != null ? data.getData() : null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_CAPTURE:
                    onCameraCaptureResultAss();
                    break;

                case REQUEST_CODE_SELECT_PICTURE:
                    onSelectPictureResultAss();
                    break;

                case REQUEST_CODE_SELECT_FILE:
                    onSelectFileResultAss();
                    break;
                // Any other request code shows a generic error toast.
                default:
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picker mostly returns a content URI, whose path is no real file: the content is read
     * through the ContentResolver into a cache file of the path's last name. No URI, or content
     * that cannot be read, attaches nothing.
     */
    private void onSelectFileResultAss() {

        try {
            attachedFile = FileHelper.copyToCache(getContext(), fileUri);
        } catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when the copy did not throw; the file's name is shown and its row made
        // visible.
        mAttachedFileName.setText(attachedFile.getName());

        mAttachedFileLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
    }

    private void onCameraCaptureResultAss() {

        try {
            // The picture is read from the file the camera wrote, not from the result intent; the
            // helper returns the bitmap that is previewed and later sent.
            bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
            mCameraImg.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
    }

    private void onSelectPictureResultAss() {

        try {
            // Reads the picked image from the URI stored by onActivityResult; on any failure the
            // previous bitmap and preview are kept.
            bitmap = ImageHelper.getThumbnail(fileUri, getContext());
            mCameraImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by afterViews when the view comes back.
        EventBus.getDefault().unregister(this);
    }
}
