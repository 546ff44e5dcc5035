/*
 * Shows one occupant of the currently selected lease contract in read-only form, then lets the
 * user request an edit and submit changes with an optional photo and attached file. afterViews
 * picks the occupant by its "position" argument. The update button sends a check request, and a
 * successful NetworkTaskDone event for this TAG switches the screen to edit mode, with spinners,
 * editable names, a date picker and photo and file pickers. The validate button sends the fields
 * together with the bitmap and attachedFile that onActivityResult stores. AddOccupantTaskDone
 * reports the outcome and, on acceptance, posts a fragment change. Events arrive only between
 * registration in afterViews and removal in onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import fr.brarator.library.ImageHelper;
import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.CivilityModel;
import fr.brarator.neolia.models.KinshipTies;
import fr.brarator.neolia.models.OccupantSignataires;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.FileHelper;
import fr.brarator.neolia.utils.NetworkUtils;
import fr.brarator.neolia.utils.PicassoCircleTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@EFragment(R.layout.fragment_occupant_detail)
public class OccupantDetailFragment extends Fragment {

    /**
     * Both subscribers compare event.destination against this value, ignoring case, so events
     * meant for other screens are dropped.
     */
    public static String TAG = OccupantDetailFragment.class.getSimpleName();

    @ViewById(R.id.civilityValue)
    public TextView civilityValue;

    @ViewById(R.id.validateInfo)
    public Button validateInfo;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    @ViewById(R.id.lastNameValue)
    public EditText lastNameValue;

    @ViewById(R.id.birthDateValue)
    public TextView birthDateValue;

    @ViewById(R.id.entryDateValue)
    public TextView entryDateValue;

    @ViewById(R.id.civility_spinner)
    public Spinner spinnerCivility;

    @ViewById(R.id.parenteValue)
    public TextView parenteValue;

    @ViewById(R.id.parente_spinner)
    public Spinner spinnerParente;

    @ViewById(R.id.imgTitle)
    public ImageView imgTitle;

    @ViewById(R.id.nameValue)
    public EditText nameValue;

    @ViewById(R.id.add_attachement)
    LinearLayout mAttachedFileLayoutContainer;

    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;

    @ViewById(R.id.pieces_text)
    TextView attachementLabel;

    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;

    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;

    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;

    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;


    /**
     * These request codes are passed to startActivityForResult and matched again in
     * onActivityResult. The camera permission request uses the literal 4 instead.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * Static, so one value is shared by every instance of this fragment. The picker results set it
     * and the delete click clears it.
     */
    private static Uri fileUri = null;
    /**
     * A "file:" URI string for the temp file created just before the camera is launched. It is
     * read back when the capture result arrives.
     */
    private String mCurrentPhotoPath;
    private RequestQueue requestQueue;
    /**
     * A cache copy of the file the user picked, or null when nothing is attached. It is sent under
     * its own file name.
     */
    File attachedFile;

    /**
     * Filled only when edit mode is entered, from lists already held by the shared manager.
     */
    private List<KinshipTies> parenteList;
    private List<CivilityModel> civilityList;
    /**
     * Date string sent as "birthday". It starts as the stored value and is replaced when a date is
     * picked in the dialog.
     */
    private String birthday;
    private String idParentLink;

    private String idCivility;
    /**
     * Thumbnail from either the camera or the gallery, whichever came last. It is sent only when
     * non-null.
     */
    Bitmap bitmap;

    /**
     * Signatories come first, then non-signatories, so position indexes this combined order. For
     * example, with 2 signatories and 1 non-signatory, position 2 is the non-signatory.
     */
    ArrayList<OccupantSignataires> ocuupantList = new ArrayList<>();
    OccupantSignataires occupant;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; state
     * travels in the arguments Bundle instead.
     */
    public OccupantDetailFragment(){

    }

    /**
     * Returns the generated subclass, which performs the view injection and click binding. The
     * position is stored in the arguments so it survives recreation.
     */
    public static OccupantDetailFragment_ newInstance(int position){
        OccupantDetailFragment_ f = new OccupantDetailFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        f.setArguments(bundle);

        return f;
    }

    /**
     * EventBus throws if an object is registered twice, hence the isRegistered check before
     * registering.
     */
    @AfterViews
    public void afterViews(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The arguments exist only when the fragment was built by newInstance. position must fall
        // inside the combined list, or get throws IndexOutOfBoundsException.
        int position = getArguments().getInt("position");
        // The list is cleared first so that running this again for a new view does not append the
        // occupants a second time.
        ocuupantList.clear();
        ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList());
        // Only the non-signatory list is null-checked; the signatory list is assumed present. Both
        // come from the contract at the manager's current contract position.
        if(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList() != null)
        ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList());
        occupant = ocuupantList.get(position);

        civilityValue.setText(occupant.getABREVIATION());
        nameValue.setText(occupant.getPRENOM());
        lastNameValue.setText(occupant.getNOM());
        if(!TextUtils.isEmpty(occupant.getDATEDENAISSANCE())) {
            birthDateValue.setText(formatDate(occupant.getDATEDENAISSANCE()));
        }
        // The stored yyyy-MM-dd date is sent again unless another one is picked.
        birthday =occupant.getDATEDENAISSANCE();
        // A non-empty STATUT hides both action buttons, so this occupant cannot be edited from
        // here, and the field shows "Oui".
        if(!TextUtils.isEmpty(occupant.getSTATUT())){
            updateInfo.setVisibility(View.GONE);
            validateInfo.setVisibility(View.GONE);
            entryDateValue.setText("Oui");
        }
        else
            entryDateValue.setText("Non");

        if(!TextUtils.isEmpty(occupant.getLIBELLEPARENTE()))
            parenteValue.setText(occupant.getLIBELLEPARENTE());
        else
            parenteValue.setText("Non-renseigné");

        // The avatar path is appended to the base URL and the image is cropped to a circle.
        Picasso.with(getContext())
                .load(Constants.COMPANY_URL+occupant.getAVATAR())
                .transform(new PicassoCircleTransform())
                .into(imgTitle);
    }

    /**
     * Expects at least ten characters in yyyy-MM-dd layout and cuts them at fixed offsets, so
     * "1985-03-07" becomes "07/03/1985". Anything past the tenth character is ignored, and a
     * shorter string throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {

        String year = date.substring(0,4);
        String mois = date.substring(5,7);
        String day = date.substring(8,10);
        return day+"/"+mois+"/"+year;
    }

    /**
     * Asks the server whether the occupant of the current contract may be edited. The progress bar
     * stays visible until the NetworkTaskDone handler hides it.
     */
    @Click(R.id.updateInfo)
    public void updateUserInfo(){
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        // One Volley queue per screen, made on the first click. The reply comes back as a
        // NetworkTaskDone event rather than through a callback here.
        requestQueue.add(NetworkTasks.checkUpdateOccupantInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        updateProgress.setVisibility(View.VISIBLE);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo(){

        // Only the two name fields decide isDataValid, which marks each empty one with an error.
        // The button swap after this block runs whether or not a request was queued.
        if (NetworkUtils.getInstance(getActivity()).isOnline() && isDataValid()) {
            // Reset errors.
            nameValue.setError(null);
            lastNameValue.setError(null);

            // These ids come from the selected items and replace whatever isDataValid stored.
            idCivility = ((CivilityModel) spinnerCivility.getSelectedItem()).getId();
            idParentLink = ((KinshipTies) spinnerParente.getSelectedItem()).getIdKinshipTies();
            Map<String, String> params = new HashMap<>();
            // The occupant and contract ids identify the record; the other keys carry the edited
            // values.
            params.put("idOccupant", occupant.getIDLOCATAIRE());
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
            params.put("idParentLink", idParentLink);
            params.put("idCivility", idCivility);
            params.put("lastName", lastNameValue.getText().toString());
            params.put("firstName", nameValue.getText().toString());
            // birthday is null when the occupant had no stored date and none was picked, and the
            // key is then left out.
            if(birthday != null)
                params.put("birthday", birthday);
            Map<String, Bitmap> bitmaps = new HashMap<>();
            // A photo is sent only if one was picked or captured, under the fixed part name
            // claim_img.jpeg, and an attached file under its own name.
            if(bitmap != null)
                bitmaps.put("claim_img.jpeg", bitmap);
            Map<String, File> files = new HashMap<>();
            if(attachedFile != null)
                files.put(attachedFile.getName(), attachedFile);
            // The queue is created lazily and shared with updateUserInfo, whichever runs first.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(NetworkTasks.updateOccupant(params, bitmaps, files));

        }
        validateInfo.setVisibility(View.GONE);
        updateInfo.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.VISIBLE);

    }

    /**
     * On success, the read-only labels are swapped for the spinners and editable name fields, and
     * the picker listeners are attached. Before this, the date label and the picker buttons do
     * nothing.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                validateInfo.setVisibility(View.VISIBLE);
                updateInfo.setVisibility(View.GONE);
                updateProgress.setVisibility(View.GONE);
                spinnerParente.setVisibility(View.VISIBLE);
                spinnerCivility.setVisibility(View.VISIBLE);
                nameValue.setEnabled(true);
                lastNameValue.setEnabled(true);
                parenteValue.setVisibility(View.GONE);
                civilityValue.setVisibility(View.GONE);
                mAttachedFileLayoutContainer.setVisibility(View.VISIBLE);
                attachementLabel.setVisibility(View.VISIBLE);

                // The kinship and civility lists are read from the manager here, so they must
                // already be loaded there.
                parenteList = BraratorLocataireManager.getInstance().getKinshipTies();
                ArrayAdapter<KinshipTies> adp = new ArrayAdapter<KinshipTies>(getContext(), android.R.layout.simple_spinner_item,
                        parenteList);
                adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerParente.setAdapter(adp);
                // Each spinner starts on the occupant's own entry, so an update keeps what is not
                // changed.
                for (int i = 0; i < parenteList.size(); i++) {
                    // Matching is on each item's toString against the stored label. If several
                    // match, the last one wins; if none match, the spinner stays on its first
                    // item.
                    if (parenteList.get(i).toString().equals(occupant.getLIBELLEPARENTE()))
                        spinnerParente.setSelection(i);
                }

                civilityList = BraratorLocataireManager.getInstance().getCivilities();
                ArrayAdapter<CivilityModel> civilityAdapter = new ArrayAdapter<CivilityModel>(getContext(), android.R.layout.simple_spinner_item,
                        civilityList);
                civilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCivility.setAdapter(civilityAdapter);
                for (int i = 0; i < civilityList.size(); i++) {
                    if (civilityList.get(i).toString().equals(occupant.getABREVIATION()))
                        spinnerCivility.setSelection(i);
                }

                // The dialog always opens on today's date, not on the stored birthday.
                birthDateValue.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {

                        // Get Current Date
                        final Calendar currentDate = Calendar.getInstance();
                        int mYear = currentDate.get(Calendar.YEAR);
                        int mMonth = currentDate.get(Calendar.MONTH);
                        int mDay = currentDate.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                // The label shows day-month-year without padding, for example
                                // 7-3-1985, which differs from the dd/MM/yyyy text that formatDate
                                // produces.
                                birthDateValue.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);

                                try {
                                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-mm-dd");
                                    // Built unpadded first, for example 1985-3-7. The parse and
                                    // format round trip then zero-pads it to 1985-03-07. If
                                    // parsing fails, the unpadded string stays in birthday.
                                    birthday = selectedYear+"-"+(selectedMonth + 1)+"-"+selectedDay;
                                    Date date = dt.parse(birthday);
                                    birthday = dt.format(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);
                        mDatePicker.show();

                    }
                });

                // Clicks on the camera button open the choice between taking a photo and picking
                // one from the gallery.
                mCameraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectImage();
                    }
                });

                mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFileDialog();
                    }
                });

            }
            else {
                // On failure only a toast is shown and the progress bar is hidden, so the update
                // button stays available for another try.
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                updateProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when either name field is empty and sets an error on each such field, so both
     * errors can appear at once.
     */
    private boolean isDataValid() {
        boolean isValid = true;

        String name = nameValue.getText().toString();
        String lastName = lastNameValue.getText().toString();

        if (TextUtils.isEmpty(lastName) || lastNameValue.getText().toString() == null) {
            lastNameValue.setError(getString(R.string.Mob_error_field_required));
            isValid = false;
        }
        if (TextUtils.isEmpty(name) || nameValue.getText().toString() == null) {
            nameValue.setError(getString(R.string.Mob_error_field_required));
            isValid = false;
        }

        if (!TextUtils.isEmpty(birthday) && birthday == null) {
        }
        if(spinnerCivility.getSelectedItemPosition() == 0) {
        }
        if(spinnerParente.getSelectedItemPosition() == 0) {
        }
        // The lookup subtracts one from the selected position. Any exception, including a -1 index
        // or a null list, is swallowed and leaves the ids as they were.
        try {
            idParentLink = parenteList.get(spinnerParente.getSelectedItemPosition() - 1).getIdKinshipTies();
            idCivility = civilityList.get(spinnerCivility.getSelectedItemPosition() - 1).getId();
        }catch (Exception exception){
        }
        return isValid;
    }

    /**
     * Handles the reply to the occupant update. Only the exact "already a request" message,
     * ignoring case, counts as a refusal; any other message is treated as accepted and asks the
     * host to show the folder screen.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.AddOccupantTaskDone event) {
        if(event.destination.equalsIgnoreCase(TAG)){

            if(event.msg.equalsIgnoreCase("There's already a request")){
                Toast.makeText(getContext(), "Vous avez déja une demande en cours !"
                        , Toast.LENGTH_SHORT).show();
            } else {
                MyFolderFragment_ myFolderFragment = new MyFolderFragment_();
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais"
                        , Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
            }

        }
    }

    /**
     * Offers three entries: index 0 opens the camera, index 1 opens the gallery and index 2 is
     * cancel. A list dialog closes itself after any tap, so cancel needs no branch of its own.
     */
    private void selectImage() {
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture),
                res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        // When the permission is missing, it is only requested, and this tap does
                        // not open the camera.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    4);
                        }else {
                            dispatchTakePictureIntent();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Picks one image from shared external media, wrapped in a chooser titled with the location
     * string.
     */
    private void openPictureDialog() {
        // Launch a file picker to choose a single image file
        // Dialogue natif android
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent,
                getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * If no camera app resolves the intent, nothing happens. The camera writes the full photo into
     * the file passed through EXTRA_OUTPUT, and the authority string must match a provider
     * declared for the app.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // A failed file creation leaves photoFile null, so the camera is not launched.
                ex.getMessage();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "fr.brarator.neolia.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }

    /**
     * createTempFile adds a unique random part between the timestamp prefix and .jpg, so two
     * captures in the same second still get different files. The files go into app-private
     * internal storage.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getFilesDir();

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Save a file: path to read the photo back once captured
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    /**
     * The generic picker accepts any openable content type. When the vendor file manager action
     * resolves, it leads the chooser and the generic intent is offered alongside it; otherwise the
     * generic picker is offered alone.
     */
    private void openFileDialog() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Ajout du sélecteur de fichiers Samsung s'il est présent
        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", "*/*");
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        if (getActivity().getPackageManager().resolveActivity(sIntent, 0) != null) {
            chooserIntent = Intent.createChooser(sIntent, getResources().getString(R.string.Mob_select_a_location));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });
        } else {
            chooserIntent = Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location));
        }

        // When no app handles the chooser, a toast is shown instead of crashing.
        try {
            startActivityForResult(chooserIntent, REQUEST_CODE_SELECT_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Aucun gestionnaire de fichiers approprié n'a été trouvé.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only RESULT_OK is handled. A cancelled pick or capture leaves the previous bitmap and
     * attachment in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                // Result faisant suite à la prise d'une photo
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        // The new thumbnail replaces any earlier photo or gallery pick, since all
                        // of them share the bitmap field.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath),getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // The picked URI is kept in the static fileUri before its thumbnail is read.
                case REQUEST_CODE_SELECT_PICTURE:
                    try {
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri,getContext());
                        mCameraImg.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // This toast sits outside the try, so it is shown even when loading the
                    // thumbnail failed.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    // A content URI's path is no file-system path, so the content is copied into a
                    // cache file named after the URI's last path segment; if that fails, nothing
                    // new is attached.
                    fileUri = data.getData();
                    try {
                        attachedFile = FileHelper.copyToCache(getContext(), fileUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    // Reached only after a successful copy. The new file replaces any earlier
                    // attachment.
                    mAttachedFileName.setText(attachedFile.getName());
                    mAttachedFileLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                // Any other request code that returns RESULT_OK ends up here.
                default :
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Clears only the reference and the label; the cache copy on disk is not removed here, and the
     * photo bitmap is left untouched.
     */
    @Click(R.id.add_claim_delete_attached_file_button)
    public void deleteAttachementFile() {
        if (attachedFile != null) {
            attachedFile = null;
            fileUri = null;
            mAttachedFileName.setText("");
            mAttachedFileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unregistering here pairs with the registration in afterViews, so no event reaches views that
     * have been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by afterViews when a view comes back.
        EventBus.getDefault().unregister(this);
    }
}
