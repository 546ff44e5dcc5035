/*
 * Shows the tenant's claims, either current or history, in a swipeable pager, with a detail panel
 * below it that mapData fills for the selected page. The list comes from the locataire manager
 * singleton and is kept in the static claimList, which is indexed by pager position. For current
 * claims, the action button opens a follow-up dialog. There the user writes a comment and may add
 * one picture (camera or gallery) and one file. onActivityResult stores these in bitmap and
 * attachedFile, and postData sends them with the comment through Volley. For history, the button
 * posts a quitus with two switch values. Text-to-speech reads comments once its language is set,
 * EventBus delivers the quitus completion event, and onDestroyView undoes the registration and
 * speech setup done in afterViews.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.AttachementArrayAdapter;
import fr.brarator.neolia.adapters.ClaimMonitorAdapter;
import fr.brarator.neolia.adapters.FollowsAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.FollowModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.claim_monitor_fragment)
public class ClaimMonitorFragment extends Fragment {
    public static final String CLAIM_MONITOR_TAG = "ClaimMonitorFragment";
    public static final float BIG_SCALE = 1.0f;
    public static final float DIFF_SCALE = 0.3f;
    /**
     * Works out to 1.0 - 0.3 = 0.7.
     */
    public static final float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;
    /**
     * Static, so it is shared by every instance and replaced on each afterViews by the manager's
     * current or history list; pager positions, mapData, postData and the quitus dialog all index
     * into it.
     */
    public static ArrayList<ClaimModel> claimList;
    /**
     * Set to claimList.size() in afterViews.
     */
    public static int PAGES = 0;
    /**
     * Pager item selected at startup.
     */
    public static int FIRST_PAGE = 0;
    /**
     * Last content URI returned by the gallery or file picker.
     */
    private static Uri fileUri = null;
    /**
     * Opened in afterViews under the name held in MY_PREFERENCE.
     */
    SharedPreferences preferenceIdFollow;
    public ClaimMonitorAdapter adapterClaimMonitor;
    public int idClaim;
    /**
     * Mirrors the pager position last passed to mapData.
     */
    public int idClaimFollow;
    @ViewById(R.id.claim_monitor_pager)
    ViewPager pager;
    @ViewById(R.id.claim_monitor_details_statement)
    TextView mStatement;
    @ViewById(R.id.claim_monitor_details_comment)
    TextView mComment;
    @ViewById(R.id.claim_monitor_details_attachments)
    ListView mAttachments;
    @ViewById(R.id.claim_monitor_details_follows)
    ListView mFollows;
    @ViewById(R.id.claim_monitor_details_availability)
    TextView mAvailability;
    @ViewById(R.id.claim_monitor_details_company_name)
    TextView mCompanyName;
    @ViewById(R.id.claim_monitor_details_ug_name)
    TextView mUgName;
    @ViewById(R.id.claim_monitor_details_ug_address)
    TextView mUgAddress;
    @ViewById(R.id.claim_monitor_details_cc_name)
    TextView mCcName;
    @ViewById(R.id.claim_monitor_details_cc_phone)
    TextView mCcPhone;
    @ViewById(R.id.claim_monitor_details_follows_label)
    TextView mFollowsLabel;
    @ViewById(R.id.action_bar_title)
    TextView mTitle;
    @ViewById(R.id.claim_monitor_validate_quitus)
    Button quitusDialog;
    @ViewById(R.id.claim_monitor_details_attachments_label)
    TextView mAttachmentsLabel;
    @ViewById(R.id.tts_img)
    ImageView ttsImg;
    @ViewById(R.id.claim_monitor_details)
    LinearLayout ll;
    /**
     * Picture to send with the next follow-up. It is cleared each time the follow dialog opens,
     * set in onActivityResult, and posted by postData under a fixed part name.
     */
    Bitmap bitmap;
    /**
     * These three views belong to the most recently opened follow-up dialog; the dialog's click
     * handler rebinds them each time it opens so results land in that dialog.
     */
    ImageView mCameraImg;
    LinearLayout mAttachedFileLayout;
    TextView mAttachedFileName;
    /**
     * Cache copy of the file chosen in the picker; the dialog's cross button sets it back to null.
     */
    File attachedFile;
    /**
     * Claim shown in the detail panel, set by mapData and read later by the follows list click
     * listener.
     */
    ClaimModel cm;
    /**
     * Rebuilt on every attachment download, so only the current contract id is sent.
     */
    Map<String, String> paramsAv;
    Map<String, String> paramsAvFollow;
    /**
     * Comment field of the open follow-up dialog; the validate button refuses to post while it is
     * empty.
     */
    EditText mCommentClaim;
    /**
     * Read from the "isHistory" argument and passed on to the pager adapter.
     */
    private boolean isHistory;
    /*tts*/
    private TextToSpeech tts;
    /**
     * Becomes true only when setTextToSpeechLanguage finds a usable locale; while false, speakOut
     * and follow clicks do nothing.
     */
    private boolean ready;
    /**
     * Request codes for the activity results handled in onActivityResult.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * Fixed path at the root of external storage, used for the camera output only on KitKat.
     */
    String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
    /**
     * Holds "file:" plus the temp file's absolute path so onActivityResult can parse it back into
     * a URI.
     */
    private String mCurrentPhotoPath;
    /**
     * Shares the value 1 with REQUEST_CODE_CAMERA_CAPTURE, so a camera result started with that
     * code lands in this case of onActivityResult; it is also the permission request code.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    String MY_PREFERENCE = "preferenceIdFollow";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; state
     * travels through the arguments bundle instead.
     */
    public ClaimMonitorFragment() {
    }

    /**
     * Keeps the flag in the arguments bundle so it survives recreation; afterViews reads it back
     * under the same "isHistory" key.
     */
    public static ClaimMonitorFragment_ newInstance(boolean loadClaimsHistory) {
        final ClaimMonitorFragment_ fragment = new ClaimMonitorFragment_();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isHistory", loadClaimsHistory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    public void afterViews() {
        // Private preferences named by MY_PREFERENCE.
        preferenceIdFollow = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
        // The guard is needed because afterViews runs again whenever the view is rebuilt, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Asks for camera and storage access up front on API 23 and above.
        getRequestPermissions();

        // Lancer l'enregistrement seulement si c'est autorisé
        if (isExternalStorageWritable()) {
            // The log directories are created under the app's internal files directory, even
            // though the branch depends on the state of external storage.
            String filename = "/LogOfAppOpacAmiens";
            File appDirectory = new File(getActivity().getFilesDir(), filename);
            File logDirectory = new File(appDirectory + "/Log");
            File logFile = new File(logDirectory, "logcat_ClaimMonitor.txt");
            // mkdir creates a single level, so the app directory must exist before its Log
            // subdirectory is created.
            if (!appDirectory.exists()) {
                appDirectory.mkdir();
            }
            if (!logDirectory.exists()) {
                logDirectory.mkdir();
            }
            try {
                // The first command clears the log buffer, and the second starts a separate logcat
                // process that keeps writing into the file; exec does not wait for either.
                Runtime.getRuntime().exec("logcat -c");
                Runtime.getRuntime().exec("logcat -f " + logFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isExternalStorageReadable()) {
        }

        // Uses the application context so the engine does not hold the activity. The language is
        // applied only from onInit, so ready stays false until the engine has started.
        tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (tts != null) {
                    setTextToSpeechLanguage();
                }
            }
        });

        // Set by newInstance; the fragment expects this argument to be present.
        isHistory = getArguments().getBoolean("isHistory");

        // History mode shows its own tab title and wires the button to the quitus confirmation.
        if (isHistory) {
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_history_my_requests_bis));
            claimList = BraratorLocataireManager.getInstance().getClaimsHistory();
            getQuitusDialog();

        } else {
            // Current mode relabels the button and makes it open the follow-up dialog.
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_monitoring_my_requests_bis));
            claimList = BraratorLocataireManager.getInstance().getClaims();

            quitusDialog.setText(getString(R.string.Mob_add_followup_title));

            quitusDialog.setVisibility(View.VISIBLE);
            quitusDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every click, so its views and listeners are never
                    // reused.
                    final Dialog dialogClaim = new Dialog(ClaimMonitorFragment.this.getContext());
                    dialogClaim.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogClaim.setContentView(R.layout.dialog_claim_monitor);

                    final ImageView dialogCancelImg = (ImageView) dialogClaim.findViewById(R.id.dialog_quitus_cancel_img);
                    dialogCancelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogClaim.dismiss();
                        }
                    });
                    final Button dialogCancelBtn = (Button) dialogClaim.findViewById(R.id.dialog_quitus_cancel_btn);
                    dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogClaim.dismiss();
                        }
                    });
                    final Button dialogValidateBtn = (Button) dialogClaim.findViewById(R.id.dialog_quitus_validate_btn);
                    dialogValidateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty comment only shows a toast and leaves the dialog open;
                            // nothing is posted.
                            if (TextUtils.isEmpty(mCommentClaim.getText().toString())) {
                                Toast.makeText(getContext(), getString(R.string.comment_required), Toast.LENGTH_LONG).show();
                            } else {
                                // Posts for the claim currently in the pager, which is the one the
                                // detail panel shows.
                                postData(pager.getCurrentItem());
                                dialogClaim.dismiss();
                            }
                        }
                    });
                    final Button mAttachedFileBtn = (Button) dialogClaim.findViewById(R.id.add_claim_attached_file_button);
                    mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen file comes back in onActivityResult under
                            // REQUEST_CODE_SELECT_FILE.
                            openFileDialogClaimMonitor();
                        }
                    });
                    final Button mCameraBtn = (Button) dialogClaim.findViewById(R.id.add_claim_camera_button);
                    mCameraBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Lets the user take a photo or choose one from the gallery.
                            selectImage();
                        }
                    });

                    // These fields are rebound here so that onActivityResult updates this dialog's
                    // preview and file label.
                    mCameraImg = (ImageView) dialogClaim.findViewById(R.id.add_claim_camera_img);
                    mAttachedFileName = (TextView) dialogClaim.findViewById(R.id.add_claim_attached_file_name);
                    mAttachedFileLayout = (LinearLayout) dialogClaim.findViewById(R.id.add_claim_attached_file_layout);

                    mCommentClaim = (EditText) dialogClaim.findViewById(R.id.add_claim_comment);
                    // Each follow sends only the photo and file picked in its own dialog.
                    bitmap = null;
                    attachedFile = null;
                    /*Modification du comportement du btn cross*/
                    final ImageButton btn = (ImageButton) dialogClaim.findViewById(R.id.add_claim_remove_file_btn);
                    // Clears only the attached file; a picture chosen earlier stays in bitmap.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (attachedFile != null) {
                                attachedFile = null;
                                mAttachedFileName.setText("");
                                mAttachedFileLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    dialogClaim.show();
                }
            });
        }

        PAGES = claimList.size();
        // The adapter builds its own pages, using isHistory to pick between current claims and
        // history.
        adapterClaimMonitor = new ClaimMonitorAdapter(getContext(), getChildFragmentManager(), isHistory);
        // Keeps up to four pages on each side alive. With clipToPadding off, neighbouring pages
        // stay drawn inside the padding.
        pager.setOffscreenPageLimit(4);
        pager.setClipToPadding(false);

        pager.setAdapter(adapterClaimMonitor);

        pager.setCurrentItem(FIRST_PAGE);

        /**
         * Displaying sides of each item
         */
        // Get the width of the screen
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // A negative margin makes pages overlap so both neighbours peek in. For example, a width
        // of 1080 px gives 1080 / 3 + 50 = 410, so the margin is -410.
        int width = displayMetrics.widthPixels;
        int size = width / 3 + 50;
        pager.setPageMargin(-size);

        // Each time a new page is selected, the detail panel is refilled for that claim.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mapData(position);


            }

            @Override
            public void onPageScrolled(final int position, final float arg1, final int pixelOffsetPosition) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        // The listener was registered after setCurrentItem, so the first page never reached it;
        // this call fills the panel once by hand.
        mapData(0);

        // The speaker icon reads the displayed comment aloud.
        ttsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakOut();
            }
        });
    }

    /**
     * In history mode the button opens a confirmation dialog instead of the follow-up form.
     */
    private void getQuitusDialog() {
        quitusDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ClaimMonitorFragment.this.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_quitus_confirmation);

                final ImageView cancelImg = (ImageView) dialog.findViewById(R.id.dialog_quitus_cancel_img);
                cancelImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_quitus_cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final Button validateBtn = (Button) dialog.findViewById(R.id.dialog_quitus_validate_btn);
                validateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new Volley queue for each submission.
                        RequestQueue requestQueue = Volley.newRequestQueue(ClaimMonitorFragment.this.getContext());
                        // Uses the claim under the current pager item.
                        ClaimModel model = claimList.get(pager.getCurrentItem());
                        Map<String, String> params = new HashMap<>();
                        params.put("idDemand", model.getID_DEMANDE());
                        params.put("idUser", model.getID_CURRENT_USER());
                        // Both switch states are sent as the strings "true" or "false".
                        params.put("rdvDone", "" + ((Switch) dialog.findViewById(R.id.switch_intervention_confirm)).isChecked());
                        params.put("problemSolved", "" + ((Switch) dialog.findViewById(R.id.switch_problem_solved)).isChecked());
                        requestQueue.add(NetworkTasks.sendQuitus(params));
                        dialog.dismiss();
                    }
                });


                /*Modification of behavior of the btn cross*/
                final ImageButton btn = (ImageButton) dialog.findViewById(R.id.add_claim_remove_file_btn);
                // Clears the same attachment fields that the follow-up dialog uses.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (attachedFile != null) {
                            attachedFile = null;

                            mAttachedFileName.setText("");
                            mAttachedFileLayout.setVisibility(View.GONE);
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Runtime permissions apply only from API 23, so older versions skip the request.
     */
    private void getRequestPermissions() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    /**
     * Bound by AndroidAnnotations to a view with this id in the fragment's layout; it clears the
     * attachment and hides its row.
     */
    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {

        if (attachedFile != null) {
            attachedFile = null;

            mAttachedFileName.setText("");
            mAttachedFileLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Offers three entries. Index 0 opens the camera and index 1 opens the gallery. A dialog built
     * with setItems closes itself after any choice.
     */
    public void selectImage() {
        final Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};

        final AlertDialog.Builder builderClaimMonitor = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builderClaimMonitor.setTitle(R.string.Mob_add_picture_to_my_claim);
        builderClaimMonitor.setIcon(R.drawable.camera_icon);
        builderClaimMonitor.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        // When camera access is missing, the activity asks for it with code 4 and
                        // no photo is taken on this tap.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    4);
                        } else {
                            dispatchTakePictureIntentClaimMonitor();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("e printStackTrace :", e + "");

                    }
                } else if (item == 1) {
                    openPictureDialogClaimMonitor();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builderClaimMonitor.show();
    }

    /**
     * KitKat writes the photo to the fixed external path through a file URI. Other versions write
     * to a temp file in internal storage, exposed through FileProvider.
     */
    private void dispatchTakePictureIntentClaimMonitor() throws IOException {

        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            File imageFileClaimMonitor = new File(imageFilePath);
            Uri imageFileUri = Uri.fromFile(imageFileClaimMonitor);
            Intent inetntClaimMonitor = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            inetntClaimMonitor.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(inetntClaimMonitor, REQUEST_CODE_CAMERA_CAPTURE);
        } else {
            // The request is repeated on every capture attempt outside KitKat.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
            Intent takePictureIntentClaimMonitor = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // ensuring that there's a camera activity to handle the intent

            if (takePictureIntentClaimMonitor.resolveActivity(getActivity().getPackageManager()) != null) {
                // create file where the photo should go

                File photoFileClaimMonitor = null;
                try {
                    // A creation failure is swallowed and the file stays null, so the camera is
                    // not started.
                    photoFileClaimMonitor = createImageFileClaimMonitor();
                } catch (IOException e) {
                    e.getMessage();
                }
                // continue only if the file was successfully created
                if (photoFileClaimMonitor != null) {

                    // The authority string must match a FileProvider declared in the app manifest,
                    // otherwise getUriForFile throws.
                    Uri photoURIClaimMonitor = FileProvider.getUriForFile(getActivity(),
                            "fr.brarator.neolia.provider",
                            photoFileClaimMonitor);

                    takePictureIntentClaimMonitor.putExtra(MediaStore.EXTRA_OUTPUT, photoURIClaimMonitor);
                    // Code 1 is handled by the PHOTO_REQUEST_TAKEPHOTO case, because both
                    // constants are 1.
                    startActivityForResult(takePictureIntentClaimMonitor, REQUEST_CODE_CAMERA_CAPTURE);
                }
            }
        }
    }

    /**
     * Names the file from a second-resolution timestamp. createTempFile adds random characters
     * before ".jpg", so two photos taken in the same second still get distinct files.
     */
    private File createImageFileClaimMonitor() throws IOException {
        // create an image file name

        String timeStampClaimMonitor = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileNameClaimMonitor = "JPEG_" + timeStampClaimMonitor + "_";
        // Internal storage, which the camera app reaches only through the FileProvider URI.
        File storageDirClaimMonitor = getContext().getFilesDir();

        File imageClaimMonitor = File.createTempFile(imageFileNameClaimMonitor,  /* prefix */
                ".jpg",         /* suffix */
                storageDirClaimMonitor      /* directory */);
        // save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + imageClaimMonitor.getAbsolutePath();
        return imageClaimMonitor;
    }

    private void openFileDialogClaimMonitor() {

        // A custom pick action asking for any content type, wrapped in a chooser; the result
        // returns as REQUEST_CODE_SELECT_FILE.
        Intent intentClaimMonitor = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intentClaimMonitor.putExtra("CONTENT_TYPE", "*/*");
        intentClaimMonitor.addCategory(Intent.CATEGORY_DEFAULT);

        startActivityForResult(Intent.createChooser(intentClaimMonitor, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    private void openPictureDialogClaimMonitor() {

        // Picks from the media store's external images; the result returns as
        // REQUEST_CODE_SELECT_PICTURE.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * Reads the comment view's current text. QUEUE_FLUSH cuts off any speech in progress, and each
     * call gets a random utterance id.
     */
    private void speakOut() {
        if (ready) {
            final String toSpeak = mComment.getText().toString();
            Toast.makeText(getContext(), toSpeak, Toast.LENGTH_SHORT).show();
            String utteranceId = UUID.randomUUID().toString();
            tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        }
    }

    /**
     * Takes the locale from the resource configuration. Missing data or an unsupported language
     * leave ready false; any other result from setLanguage sets it true.
     */
    private void setTextToSpeechLanguage() {
        final Locale language = getResources().getConfiguration().locale;
        if (language == null) {
            ready = false;
        } else {
            int result = tts.setLanguage(language);
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                ready = false;
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ready = false;
            } else {
                ready = true;
            }
        }
    }

    public int getIdClaimFollow() {
        return idClaimFollow;
    }

    /**
     * Fills every detail view from claimList at the given position. Views are hidden and listeners
     * replaced each time, so nothing from the previously shown claim stays visible.
     */
    public void mapData(final int claimPosition) {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.layout_transition);
        ll.setAnimation(animation);

        // The position is also saved as a string in the default preferences, so position 2 is
        // stored as "2" under "IdClaimFollow".
        idClaimFollow = claimPosition;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IdClaimFollow", String.valueOf(claimPosition));
        editor.apply();


        String commentDetailsTxt = getResources().getString(R.string.Mob_your_claim_concerns) + ":";

        // Hidden first, so a claim without attachments does not show the previous claim's list.
        mAttachmentsLabel.setVisibility(View.GONE);
        mAttachments.setVisibility(View.GONE);

        cm = claimList.get(claimPosition);


        // With a category, the statement is the header, the category and, when the motif is not
        // empty, a "for" line with the translated motif. Without a category, the statement uses
        // the translated comment instead.
        if (cm.getCATEGORY() != null && !cm.getCATEGORY().isEmpty()) {

            commentDetailsTxt = commentDetailsTxt + "\n" + cm.getCATEGORY();
            if (!cm.getMOTIF().isEmpty()) {
                commentDetailsTxt = commentDetailsTxt + " \n" + getResources().getString(R.string.Mob_for) + " : \n" + traduireMsgCalimMonitor(cm.getMOTIF(), cm);
            }

        } else {
            commentDetailsTxt = commentDetailsTxt + "\n" + traduireMsgCalimMonitor(cm.getCOMMENT(), cm);
        }
        /* Attachements */
        if (claimList.get(claimPosition).getAttachements() != null) {

            // Displayed names drop everything up to the first dash. With a split limit of 2,
            // "12-photo-a.jpg" is shown as "photo-a.jpg", and a name with no dash is shown as is.
            int size = claimList.get(claimPosition).getAttachements().size();
            mAttachmentsLabel.setVisibility(View.VISIBLE);
            mAttachments.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {

                if (i < size && claimList.get(claimPosition).getAttachements() != null) {
                    if (claimList.get(claimPosition).getAttachements().get(i).getNOM().contains("-")) {

                        list.add(claimList.get(claimPosition).getAttachements().get(i).getNOM().split("-", 2)[1]);
                    } else {
                        list.add(claimList.get(claimPosition).getAttachements().get(i).getNOM());
                    }
                }

            }

            final AttachementArrayAdapter adapterAttach = new AttachementArrayAdapter(getContext(), R.layout.attachement_list_adapter, list);
            mAttachments.setAdapter(adapterAttach);

            BraratorManager.getInstance();
            mAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    downloadImageSuiviDemande(position);
                }

                // Sends the tenant's current contract id and puts the stored attachment name, not
                // the shortened display name, into the query. The response handler receives the
                // tapped position as a string.
                private void downloadImageSuiviDemande(int position) {
                    paramsAv = new HashMap<>();
                    paramsAv.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());


                    RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                    BraratorManager braratorManager = BraratorManager.getInstance();

                    requestQueue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + claimList.get(claimPosition).getAttachements().get(position).getNOM(), braratorManager.getPhpSessId(), braratorManager.getServerId(), NetworkTasks.SuccessResponseForDownloadingImageFollowAttachement(String.valueOf(position), getActivity()), RequestHandler.errorListener(CLAIM_MONITOR_TAG), paramsAv, null, null));
                }
            });
        } else {
            mAttachmentsLabel.setVisibility(View.GONE);
            mAttachments.setVisibility(View.GONE);
        }


        mStatement.setText(commentDetailsTxt);

        /* traduction des textes */
        mComment.setText(traduireMsgCalimMonitor(cm.getCOMMENT(), cm));


        // Availability is stored as "D1_H1;D2_H2". Each part is split on the underscore and shown
        // as "D1 H1\nD2 H2\n", and parts without an underscore are dropped.
        String textAvailibilities = "";

        if (cm.getAVAILABILITY() != null) {
            String newAvailability[] = cm.getAVAILABILITY().split(";");

            ArrayList<String> dates = new ArrayList<>();
            ArrayList<String> hours = new ArrayList<>();

            for (String availability : newAvailability) {
                if (availability.contains("_")) {
                    dates.add(availability.split("_")[0]);
                    hours.add(availability.split("_")[1]);
                }
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-m-d HH:mm:ss");
            SimpleDateFormat simpleDateFromatNormal = new SimpleDateFormat("dd/mm/yyyy");

            try {
                for (int i = 0; i < dates.size(); i++) {
                    final String newDate = dates.get(i);

                    textAvailibilities = textAvailibilities + dates.get(i) + " " + hours.get(i) + "\n";
                }
            } catch (Exception e) {
            }

        }
        mAvailability.setText(textAvailibilities);

        mCompanyName.setText(cm.getSOC_LIBELLE());
        mUgName.setText(cm.getUG_LIBELLE());
        mUgAddress.setText(cm.getUG_ADDRESS());
        mCcName.setText(cm.getCC_NAME());

        // The phone number is prefixed with a fixed label.
        mCcPhone.setText("Tél :  " + cm.getCC_PHONE());
        // Hidden before the follows check, so a claim with none shows no list.
        mFollowsLabel.setVisibility(View.GONE);
        mFollows.setVisibility(View.GONE);

        Log.i("cm.getFollows()", cm.getFollows() + "");

        // Whichever branch runs, tapping a follow reads its comment aloud and shows it in a toast
        // while ready is true. The loop sets the listener again for each follow, and the last one
        // set stays.
        if (cm.getFollows() != null && cm.getFollows().size() > 0) {

            mFollowsLabel.setVisibility(View.VISIBLE);
            mFollows.setVisibility(View.VISIBLE);

            FollowsAdapter adapterFollow = new FollowsAdapter(getContext(), cm.getFollows());
            mFollows.setAdapter(adapterFollow);

            for (FollowModel model : cm.getFollows()) {
                if (cm.getAttachementsFollow() != null) {
                    mFollows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (ready) {
                                final String toSpeak = cm.getFollows().get(position).getComment();
                                Toast.makeText(getContext(), toSpeak, Toast.LENGTH_SHORT).show();
                                String utteranceId = UUID.randomUUID().toString();
                                tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            }
                        }
                    });
                } else {
                    mFollows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (ready) {
                                final String toSpeak = cm.getFollows().get(position).getComment();
                                Toast.makeText(getContext(), toSpeak, Toast.LENGTH_SHORT).show();
                                String utteranceId = UUID.randomUUID().toString();
                                tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                            }
                        }
                    });
                }
            }
            // On touch down the parent stops intercepting, so the nested list scrolls inside the
            // scrolling panel; touch up gives scrolling back. The event is always passed to the
            // list and reported as consumed.
            mFollows.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });
            // Same nested-scroll handling for the attachments list; it is attached only in this
            // branch, when the claim has follows.
            mAttachments.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });

        } else {
            mFollowsLabel.setVisibility(View.GONE);
            mFollows.setVisibility(View.GONE);
        }

    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the previous picture or file in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On KitKat the camera wrote to imageFilePath, which is decoded at full size because
            // inJustDecodeBounds is false.
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && requestCode == REQUEST_CODE_CAMERA_CAPTURE) {
                if (Activity.RESULT_OK == resultCode) {
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    bmpFactoryOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imageFilePath, bmpFactoryOptions);
                    mCameraImg.setImageBitmap(bitmap);
                }
            } else {
                switch (requestCode) {
                    // Camera results outside KitKat arrive here, because the capture request code
                    // is also 1.
                    case PHOTO_REQUEST_TAKEPHOTO:
                        try {
                            // Parses the "file:" path saved when the temp file was created. The
                            // toast after the try block appears even when decoding failed.
                            bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                            mCameraImg.setImageBitmap(bitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                        break;
                    case REQUEST_CODE_SELECT_PICTURE:
                        try {
                            // The gallery result's URI is turned into a thumbnail for the preview
                            // and for sending.
                            fileUri = data.getData();
                            bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                            mCameraImg.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                        break;
                    case REQUEST_CODE_SELECT_FILE:
                        fileUri = data.getData();
                        // The picker's URI is no file path: its content is copied to a cache file;
                        // if that fails, nothing new is attached.
                        try {
                            attachedFile = FileHelper.copyToCache(getContext(), fileUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        // Shows the cache copy's name and reveals the attachment row, which the
                        // cross button hides again.
                        mAttachedFileName.setText(attachedFile.getName());
                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Any other request code with RESULT_OK ends here with a generic error
                        // toast.
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @SuppressLint("ShowToast")
    private void postData(int pagerPos) {
        Map<String, String> params = new HashMap<>();
        params.put("comments", mCommentClaim.getText().toString());
        params.put("idDemand", claimList.get(pagerPos).getID_DEMANDE());

        Map<String, Bitmap> bitmaps = new HashMap<>();
        if (bitmap != null) {
            bitmaps.put("claim_img.jpeg", bitmap);
        }

        Map<String, File> files = new HashMap<>();
        if (attachedFile != null) {
            files.put(attachedFile.getName(), attachedFile);
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.sendClaimFollow(params, bitmaps, files));
    }

    /**
     * cette méthode est une traduction des différents messages non traduits
     */
    public String traduireMsgCalimMonitor(String entryClaim, ClaimModel modelClaim) {
        // Only claims whose TEMP_DEMAND is "1" are rewritten. The checks run in order and the
        // first contained phrase wins; an unmatched temporary claim gets the generic message, and
        // other claims keep their text unchanged.
        String outPutClaim = entryClaim;

        if (modelClaim.getTEMP_DEMAND().equalsIgnoreCase("1")) {
            if (entryClaim.contains("A claim for updating the insurance or insurer, using web services")) {
                outPutClaim = "Une demande de mise à jour de votre contrat d’assurance est en cours";
            } else if (entryClaim.contains("an update your contact information request")) {
                outPutClaim = "une demande de mise à jour de vos coordonnées est en cours";
            } else if (entryClaim.contains("an update your subscriptions request")) {
                outPutClaim = "une demande de mise à jour de vos abonnements est en cours";
            } else if (entryClaim.contains("Asking for professional situation update")) {
                outPutClaim = "une demande de mise à jour de votre situation professionnelle est en cours";
            } else if (entryClaim.contains("an update your billing address request")) {
                outPutClaim = "une demande de mise à jour de votre adresse de facturation est en cours";
            } else {
                outPutClaim = "une demande de mise à jour est en cours";
            }
        }
        return outPutClaim;
    }

    //On subcribe l'écouteur à l'évênement
    @Subscribe
    public void onEvent(ApplicationEvents.SendQuitusTaskDone event) {
        // This toast is shown for every SendQuitusTaskDone event. The confirmation below appears
        // only when the destination equals this tag, compared without regard to case.
        Toast.makeText(getActivity(), "yes", Toast.LENGTH_SHORT).show();

        if (event.destination.equalsIgnoreCase(CLAIM_MONITOR_TAG)) {
            Toast.makeText(getActivity(), "Votre suivi a bien été pris en compte et sera traité dans les meilleurs délais.", Toast.LENGTH_LONG).show();
        }
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks if external storage is available to at least read
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount also counts as readable.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Cuts the input at fixed offsets, so "YYYY-MM-DD hh:mm" becomes "DD/MM/YYYY hh:mm". An input
     * shorter than eleven characters throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);

        String hour = date.substring(11, date.length());

        String convertedDate = day + "/" + mois + "/" + year + " " + hour;
        return convertedDate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // afterViews registers and starts the speech engine again when the view comes back.
        EventBus.getDefault().unregister(this);
        // Releases the speech engine; afterViews creates a new one.
        tts.shutdown();
    }
}
