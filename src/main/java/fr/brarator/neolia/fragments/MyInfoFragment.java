/*
 * Shows the tenant's profile header (name, email and round avatar) above a menu of sub-screens,
 * with a button to change the avatar. When the views are ready it registers on EventBus, fills the
 * menu, asks for camera permission and fills the header from the tenant held by the shared
 * manager. The avatar button offers camera or gallery. The camera path first creates a file in app
 * storage and records its path in mCurrentPhotoPath, which onActivityResult reads once capture
 * returns. Either result is drawn into userImg and uploaded as a thumbnail over Volley. The
 * upload's done event shows its message and queues a contracts request.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import fr.brarator.library.ImageHelper;
import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.RecyclerViewAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.PicassoCircleTransform;
import fr.brarator.neolia.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_info)
public class MyInfoFragment extends Fragment {
    public static String TAG = "MyInfoFragment";

    private static Uri fileUri = null;
    Bitmap bitmap;

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.userImg)
    public ImageView userImg;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;


    /**
     * Written by createImageFileMyInfo just before the camera starts and read back in
     * onActivityResult, so it must be set before any capture result arrives.
     */
    private String mCurrentPhotoPath;
    /**
     * Final ints with constant initializers, so the switch in onActivityResult can use them as
     * case labels.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_information_activity_title));

        // Registered once per instance and released in onDestroy, so a rebuilt view does not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();

        // The switch below relies on this array's order: position 0 to 3 pick the four screens.
        String[] items = getResources().getStringArray(R.array.myInfoList);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(items, getActivity());
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment;

                switch (position) {
                    case 0:
                        fragment = new UserCoordonneesFragment_();
                        break;

                    case 1:
                        fragment = new UserInfoFragment_();
                        break;

                    case 2:
                        fragment = new ProfessionFragment_();
                        break;

                    case 3:
                        fragment = new ParametreFragment_();
                        break;

                    // Positions past 3 return before posting, so no ChangeFragment event is sent
                    // for them.
                    default:
                        return;
                }
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));
        // Runs on each view build; the permission result goes to the activity, since the request
        // is made through it.
        initPermission();

        // With no tenant in the manager, the header keeps its layout defaults.
        if (tenant != null) {
            // Plain string joining, so a null part shows as the word null, for example a missing
            // first name.
            userName.setText(tenant.getCivility() + " " + tenant.getFirstName() + " " + tenant.getLastName());
            userMail.setText(tenant.getEmail());
            // The tenant's avatar path is appended to Constants.COMPANY_URL to form the full image
            // address.
            Picasso.with(getContext())
                    .load(Constants.COMPANY_URL + tenant.getAvatarUrl())
                    .transform(new PicassoCircleTransform())
                    .into(userImg);
        }
    }

    @Click(R.id.updateInfo)
    public void updateUserImg() {
        Resources resInfo = getResources();
        // Dialog item indexes follow this array: 0 is camera, 1 is gallery, 2 is cancel.
        final CharSequence[] itemsInfo = {resInfo.getString(R.string.Mob_take_a_picture), resInfo.getString(R.string.Mob_library), resInfo.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builderInfo = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builderInfo.setTitle(R.string.Mob_add_picture_to_my_claim);
        builderInfo.setIcon(R.drawable.camera_icon);
        builderInfo.setItems(itemsInfo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick (DialogInterface dialog , int itemInformation){
                if (itemInformation == 0) {
                    try {
                        // The file creation inside already catches its own IOException; this catch
                        // only logs anything else the call throws.
                        dispatchTakePictureIntentMyInfo();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.getLogger("" + e);
                    }

                } else if (itemInformation == 1) {

                    openPictureDialog();

                } else if (itemInformation == 3) {
                    dialog.dismiss();
                }
            }
        });
        builderInfo.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_CAPTURE:
                // A cancelled capture leaves the file at mCurrentPhotoPath empty: nothing to show
                // or send.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    // Reads the captured file through the file: URI stored earlier.
                    bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                    // Picasso loads the full photo for display, while the upload below sends a
                    // separately computed thumbnail.
                    Picasso.with(getContext())
                            .load(Uri.parse(mCurrentPhotoPath))
                            .transform(new PicassoCircleTransform())
                            .into(userImg);

                    updateProfilePic(ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_CODE_SELECT_PICTURE:
                try {

                    // A cancelled pick gives null data; the exception from getData lands in the
                    // catch below, so nothing is shown or uploaded.
                    Uri fileUri = data.getData();
                    // The stable key makes Picasso cache this image under "userImg" rather than
                    // under the picked URI.
                    Picasso.with(getContext())
                            .load(fileUri)
                            .transform(new PicassoCircleTransform())
                            .stableKey("userImg")
                            .into(userImg);
                    updateProfilePic(ImageHelper.getThumbnail(fileUri, getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a new Volley queue for each upload; the outcome returns as an UpdateUserPicTaskDone
     * event.
     */
    private void updateProfilePic(Bitmap bitmap) {
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.updateProfilePic(getContext(), bitmap));
    }

    /**
     * Shows the upload's message, then queues a contracts request, again on a new Volley queue.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.UpdateUserPicTaskDone event) {
        Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.getContractsResquest());
    }

    /**
     * The upload's answer touches no view, so this screen hears it from the back stack too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When no app can handle the capture intent, or the file cannot be created, nothing starts and
     * no result returns.
     */
    private void dispatchTakePictureIntentMyInfo() throws IOException {

        Intent takePictureIntentMyInfo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFileMyInfo = null;
        if (takePictureIntentMyInfo.resolveActivity(getActivity().getPackageManager()) != null) {

            try {
                photoFileMyInfo = createImageFileMyInfo();
            } catch (IOException ex) {
                ex.getMessage();
            }
            // Continue only if the File was successfully created
            if (photoFileMyInfo != null) {
                // The authority string has to match a FileProvider the app declares, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "fr.brarator.neolia.provider",
                        photoFileMyInfo);
                // The camera writes the full image to this URI, so the result intent carries no
                // picture and onActivityResult reads the file.
                takePictureIntentMyInfo.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntentMyInfo, REQUEST_CODE_CAMERA_CAPTURE);
            }

        }
    }

    private File createImageFileMyInfo() throws IOException {
        // Create an image file name
        String timeStampMyInfo = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileNameMyInfo = "JPEG_" + timeStampMyInfo + "_";
        // App-private storage, reachable by the camera app only through the FileProvider URI.
        File storageDirMyInfo = getContext().getFilesDir();
        File imageMyInfo = File.createTempFile(
                imageFileNameMyInfo,  /* prefix */
                ".jpg",         /* suffix */
                storageDirMyInfo      /* directory */
        );

        // The file: prefix makes Uri.parse give a file-scheme URI for ImageHelper and Picasso.
        mCurrentPhotoPath = "file:" + imageMyInfo.getAbsolutePath();
        return imageMyInfo;
    }

    private void openPictureDialog() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * Only on Android 6.0 and later, and only when the camera permission is missing and no
     * rationale is due; when a rationale is due, nothing is requested.
     */
    public void initPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
                }
            }

        }
    }
}
