/*
 * Collects a new occupant for the tenant's current contract and sends it to the server. The form
 * has civility and kinship spinners filled from BraratorLocataireManager, last and first names, a
 * birth date from a date picker, and one or more supporting documents. A document is either a
 * photo from the camera or gallery, kept as a thumbnail bitmap, or a picked file copied into the
 * cache. Picker results come back through onActivityResult by request code and fill fields that
 * isDataValid and addOccupantClicked later read. Submit queues a NetworkTasks.addOccupant Volley
 * request, and its outcome arrives as an AddOccupantTaskDone EventBus event, which is received
 * between afterViews and onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.CivilityModel;
import fr.brarator.neolia.models.KinshipTies;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.FileHelper;
import fr.brarator.neolia.utils.MaterialSpinner;
import fr.brarator.neolia.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_add_occupant)
public class AddOccupantFragment extends Fragment {

    /**
     * Also serves as the destination tag that onEvent compares against, so only events addressed
     * to this screen are handled.
     */
    public static String TAG = "AddOccupantFragment";

    /**
     * Used both as a permission request code and as the camera activity request code; its value
     * equals REQUEST_CODE_CAMERA_CAPTURE, so camera results land in that case of onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    /**
     * Static, so it is shared by every instance of the fragment; it holds the last Uri returned by
     * the gallery or the file picker.
     */
    private static Uri fileUri = null;

    @ViewById(R.id.civility)
    public MaterialSpinner civility;

    @ViewById(R.id.parente)
    public MaterialSpinner parente;

    @ViewById(R.id.birthDate)
    public EditText birthDate;

    @ViewById(R.id.birthFrameToClick)
    public FrameLayout birthFrameToClick;

    @ViewById(R.id.lastName)
    public EditText edLastName;

    @ViewById(R.id.name)
    public EditText edName;

    @ViewById(R.id.addOccupentRootView)
    public RelativeLayout mRootView;

    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtnAddOccup;

    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtnAddOccup;

    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImgAddOccup;

    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileNameAddOccup;

    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayoutAddOccup;

    private String mCurrentPhotoPathAddOccup;
    private RequestQueue requestQueue;
    /**
     * birthday is the normalized year-month-day text sent to the server; idParentLink and
     * idCivility are filled from the spinner positions by isDataValid.
     */
    private String birthday, idParentLink, idCivility;
    /**
     * The supporting documents; isDataValid requires at least one of this file or bitmapAddOccup.
     */
    File attachedFileAddOccup;
    Bitmap bitmapAddOccup;

    /**
     * Same value as PHOTO_REQUEST_TAKEPHOTO.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;

    final int REQUEST_CODE_SELECT_PICTURE = 2;

    final int REQUEST_CODE_SELECT_FILE = 3;

    /**
     * Fixed camera output path at the external storage root, used only on KitKat, so each capture
     * there overwrites the previous one.
     */
    String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";

    /**
     * isDataValid treats spinner position 0 as no choice and reads entry position - 1 from these
     * lists.
     */
    private List<KinshipTies> parenteList;
    private List<CivilityModel> civilityList;

    /**
     * Shared by both spinners; any selection puts both borders back to blue, clearing the red
     * error border that isDataValid sets.
     */
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            parente.setBackgroundResource(R.drawable.edit_text_blue_border);
            civility.setBackgroundResource(R.drawable.edit_text_blue_border);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Returns the generated subclass, because only it binds the views and calls afterViews.
     */
    static AddOccupantFragment_ newInstance() {
        AddOccupantFragment_ fragment = new AddOccupantFragment_();
        return fragment;
    }

    /**
     * Runs each time a view is bound, hence the isRegistered guard, since EventBus refuses a
     * second registration of the same subscriber. On Marshmallow and later, the camera and storage
     * permissions are requested up front.
     */
    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PHOTO_REQUEST_TAKEPHOTO);
        }
        parenteList = BraratorLocataireManager.getInstance().getKinshipTies();

        // ArrayAdapter labels each row with the item's toString().
        ArrayAdapter<KinshipTies> adp = new ArrayAdapter<KinshipTies>(getContext(), android.R.layout.simple_spinner_item, parenteList);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parente.setAdapter(adp);
        parente.setOnItemSelectedListener(listener);

        civilityList = BraratorLocataireManager.getInstance().getCivilities();
        ArrayAdapter<CivilityModel> civilityAdapter = new ArrayAdapter<CivilityModel>(getContext(), android.R.layout.simple_spinner_item, civilityList);
        civilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        civility.setAdapter(civilityAdapter);
        civility.setOnItemSelectedListener(listener);

        // These two buttons are wired here rather than with @Click.
        mAttachedFileBtnAddOccup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileDialog();
            }
        });

        mCameraBtnAddOccup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }

    /**
     * Shows a three-entry list: index 0 is the camera, index 1 the gallery and index 2 Cancel.
     * Tapping any entry closes the list dialog.
     */
    public void selectImage() {
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library),
                res.getString(R.string.Mob_action_cancel)};

        android.app.AlertDialog.Builder builderAddOccup = new android.app.AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));

        builderAddOccup.setTitle(R.string.Mob_add_picture_to_my_claim);
        builderAddOccup.setIcon(R.drawable.camera_icon);
        builderAddOccup.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // If the camera permission is missing, it is only requested, with code 4, and
                    // no photo is taken; the user has to pick the entry again after granting it.
                    try {
                        // dispatchTakePictureIntentAddOccup declares IOException, hence the try.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 4);
                        } else {
                            dispatchTakePictureIntentAddOccup();
                        }
                    } catch (IOException e) {
                        Log.e("e.printStackTrace() :", "" + e);
                    }
                } else if (item == 1) {
                    openPictureDialogAddOccup();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builderAddOccup.show();
    }

    /**
     * Picks an image from the shared image store through a chooser; the result returns with
     * REQUEST_CODE_SELECT_PICTURE and is turned into a thumbnail.
     */
    private void openPictureDialogAddOccup() {
        Intent intentAddOccu = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentAddOccu.setType("image/*");
        startActivityForResult(Intent.createChooser(intentAddOccu, getResources()
                .getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * On KitKat exactly, the camera gets a plain file Uri to imageFilePath. Every other version
     * gets a FileProvider Uri to a temp file in internal storage, because on newer Android a file
     * Uri passed to another app throws. Both branches use request code 1.
     */
    private void dispatchTakePictureIntentAddOccup() throws IOException {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            File imageFileAddOccup = new File(imageFilePath);
            Uri imageFileUriAddOccup = Uri.fromFile(imageFileAddOccup); // convert path to Uri
            mCurrentPhotoPathAddOccup = imageFileUriAddOccup.toString();
            Intent intentAddOccup = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentAddOccup.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriAddOccup);
            startActivityForResult(intentAddOccup, REQUEST_CODE_CAMERA_CAPTURE);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PHOTO_REQUEST_TAKEPHOTO);
            // Nothing is launched when no app can handle the capture intent.
            Intent takePictureIntentAddOccup = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntentAddOccup.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFileAddOccup = null;
                try {
                    photoFileAddOccup = createImageFileAddOccup();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.getMessage();
                }
                // Continue only if the File was successfully created
                if (photoFileAddOccup != null) {
                    // The authority string must match the FileProvider declared for the app. The
                    // file passed here comes from a second createImageFileAddOccup call, which is
                    // the one that last sets mCurrentPhotoPathAddOccup, so the Uri and the stored
                    // path name the same file.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "fr.brarator.neolia.provider", createImageFileAddOccup());
                    takePictureIntentAddOccup.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntentAddOccup, PHOTO_REQUEST_TAKEPHOTO);
                }
            }
        }

    }

    /**
     * Creates an empty file in the app's private files directory, named
     * JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg. createTempFile adds the digits, so two calls in
     * the same second still give distinct files.
     */
    private File createImageFileAddOccup() throws IOException {
        // Create an image file name
        String timeStampAddOccup = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileNameAddOccup = "JPEG_" + timeStampAddOccup + "_";
        File storageDir = getContext().getFilesDir();
        File imageAddOccup = File.createTempFile(
                imageFileNameAddOccup,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPathAddOccup = "file:" + imageAddOccup.getAbsolutePath();
        return imageAddOccup;
    }

    private void openFileDialog() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, getResources()
                .getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Opens a date picker set to today. The field shows day-month-year, while birthday keeps a
     * year-month-day form for the server.
     */
    @Click(R.id.birthFrameToClick)
    public void birthClicked() {
        Calendar currentDate = Calendar.getInstance();
        int mYear = currentDate.get(Calendar.YEAR);
        int mMonth = currentDate.get(Calendar.MONTH);
        int mDay = currentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
                // DatePicker months start at 0, hence the + 1; picking 5 March 1990 shows
                // "5-3-1990".
                birthDate.setText(selectedDayOfMonth + "-" + (selectedMonth + 1) + "-" + selectedYear);
                try {
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-mm-dd");
                    // Formatting back through the same pattern zero-pads the numbers: "1990-3-5"
                    // becomes "1990-03-05". If parsing fails, birthday keeps the unpadded string.
                    birthday = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDayOfMonth;
                    Date date = dt.parse(birthday);
                    birthday = dt.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    /**
     * Because of the &&, validation and its error marks run only when online; offline, only the
     * snackbar is shown.
     */
    @Click(R.id.add)
    public void addOccupantClicked() {
        if (NetworkUtils.getInstance(getActivity()).isOnline() && isDataValid()) {
            edLastName.setError(null);
            edName.setError(null);
            birthDate.setError(null);

            Map<String, String> params = new HashMap<>();
            // The contract is the one at the manager's current contract position in the tenant's
            // contract list.
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats()
                    .get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
            params.put("idParentLink", idParentLink);
            params.put("idCivility", idCivility);
            params.put("lastName", edLastName.getText().toString());
            params.put("firstName", edName.getText().toString());
            params.put("birthday", birthday);
            // A photo is always sent under the fixed name claim_img.jpeg, matching the key in the
            // bitmaps map, while an attached file is keyed by its cache file name.
            params.put("filename", "claim_img.jpeg");

            Map<String, Bitmap> bitmaps = new HashMap<>();
            if (bitmapAddOccup != null)
                bitmaps.put("claim_img.jpeg", bitmapAddOccup);

            Map<String, File> files = new HashMap<>();
            if (attachedFileAddOccup != null)
                files.put(attachedFileAddOccup.getName(), attachedFileAddOccup);


            // One Volley queue per form, made on the first submit. The result comes back as an
            // AddOccupantTaskDone event.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(NetworkTasks.addOccupant(params, bitmaps, files));
        } else if (!NetworkUtils.getInstance(getActivity()).isOnline()) {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Checks every field without stopping early, so all missing fields are marked at once; it
     * returns true only if none fails.
     */
    private boolean isDataValid() {
        boolean isValid = true;
        if (TextUtils.isEmpty(edLastName.getText().toString()) || edLastName.getText().toString() == null) {
            edLastName.setError(getString(R.string.error_field_required));
            isValid = false;
        }
        if (TextUtils.isEmpty(edName.getText().toString()) || edName.getText().toString() == null) {
            edName.setError(getString(R.string.error_field_required));
            isValid = false;
        }

        if (TextUtils.isEmpty(birthday) || birthday == null) {
            birthDate.setError(getString(R.string.error_field_required));
            isValid = false;
        }
        if (civility.getSelectedItemPosition() == 0) {
            civility.setBackgroundResource(R.drawable.bg_red_border);
            isValid = false;
        }
        if (parente.getSelectedItemPosition() == 0) {
            parente.setBackgroundResource(R.drawable.bg_red_border);
            isValid = false;
        }
        // The toast text is French and is not taken from the string resources.
        if (attachedFileAddOccup == null && bitmapAddOccup == null) {
            Toast.makeText(getActivity(), " Pièce(s) justificative(s) obligatoire(s)", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        // Position 2 maps to list index 1. A spinner at position 0 gives index -1, which throws,
        // and the exception is ignored; validation has already failed in that case.
        try {
            idParentLink = parenteList.get(parente.getSelectedItemPosition() - 1).getIdKinshipTies();
            idCivility = civilityList.get(civility.getSelectedItemPosition() - 1).getId();
        } catch (Exception e) {
        }

        return isValid;
    }

    @Click(R.id.cancel)
    public void cancelBtnClicked() {
        // Going back removes this form without sending anything.
        getFragmentManager().popBackStack();
    }

    /**
     * The reply text is compared with the server's duplicate-request message, case-insensitively;
     * any other message counts as success and asks the host to show MyFolderFragment_ through a
     * ChangeFragment event.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.AddOccupantTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {

            if (event.msg.equalsIgnoreCase("There's already a request")) {
                Toast.makeText(getContext(), R.string.Mob_you_already_have_a_claim_in_progress, Toast.LENGTH_SHORT).show();
            } else {
                MyFolderFragment_ mFolderFragment = new MyFolderFragment_();
                Toast.makeText(getContext(), R.string.Mod_update_is_loading, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(mFolderFragment));
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or camera changes nothing. An OK
     * result with an unknown request code shows a generic error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Also matches PHOTO_REQUEST_TAKEPHOTO, since both are 1. The success toast shows
                // only if loading the thumbnail did not throw.
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        bitmapAddOccup = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPathAddOccup), getContext());
                        mCameraImgAddOccup.setImageBitmap(bitmapAddOccup);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                // The data Uri becomes the thumbnail shown in the form. The toast appears even if
                // loading the thumbnail threw.
                case REQUEST_CODE_SELECT_PICTURE:
                    try {
                        fileUri = data.getData();
                        bitmapAddOccup = ImageHelper.getThumbnail(fileUri, getContext());
                        mCameraImgAddOccup.setImageBitmap(bitmapAddOccup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();

                    break;
                case REQUEST_CODE_SELECT_FILE:
                    fileUri = data.getData();
                    // Pickers mostly answer a content Uri, whose path is no file-system path, so
                    // the content is copied into a cache file; if that fails, nothing new is
                    // attached.
                    try {
                        attachedFileAddOccup = FileHelper.copyToCache(getContext(), fileUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    mAttachedFileNameAddOccup.setText(attachedFileAddOccup.getName());
                    mAttachedFileLayoutAddOccup.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                default:

                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by afterViews when a view comes back.
        EventBus.getDefault().unregister(this);
    }

}
