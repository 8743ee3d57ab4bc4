/*
 * Shows and edits the signed-in user's language, education, blood group, income, marital status
 * and profile picture, starting from the profile JSON cached in App preferences. Each picker field
 * opens a list dialog that records the chosen index in a sel* field and shows its text. update()
 * checks the fields, and doPositiveClick() turns those indexes into ids and restarts the
 * UPDATE_PROFILE loader; onLoadFinished() then caches the returned profile and refills the views.
 * A new picture goes from selectImage() through the camera or gallery, onActivityResult(),
 * performCrop() and handleCrop(), which leaves the file path in photoUrl for the next save.
 */
package com.eldaro.fragments.mysetting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.imagecropper.Crop;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.FloatLabel;
import com.eldaro.widget.GenericDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSetting extends AbstractProfile {

    /**
     * Starts not clickable; updateChildView() switches this and image_label together, so the
     * picture can only be changed in edit mode.
     */
    CircleImageView image;
    FloatLabel language, heigherEducation, blood, income;
    RadioGroup marital;
    TextView image_label;
    TextView versionName;
    /**
     * Each sel* field holds an index into the matching App country-list array, or -1 when nothing
     * was picked on this screen; doPositiveClick() then sends an empty string for that field.
     */
    private int sellanguage = -1;
    private int selethinicity = -1;
    private int selblood = -1;
    private int seleducation = -1;
    private int selincome = -1;
    /**
     * Empty means no new picture; handleCrop() sets it and doPositiveClick() adds it as
     * "profile_pic" only when it is not empty.
     */
    private String photoUrl = "";
    /**
     * Request codes for the camera and gallery activities; the gallery code comes out as 122 - 1 =
     * 121, so the two never collide in onActivityResult().
     */
    protected final static int CAMERA_IMGE_INTENT = 122;
    protected final static int EDIT_IMAGE_INTENT = CAMERA_IMGE_INTENT - 1;
    /**
     * Used as a Message "what" for handler, a separate space from the SHOW_*_DIALOG picker codes
     * below, even though it shares the value 1 with SHOW_LANGUAGE_DIALOG.
     */
    private final static int SHOW_DIALOG = 1;
    private final static int SHOW_LANGUAGE_DIALOG = 1;
    private final static int SHOW_ETHINICITY_DIALOG = 2;
    private final static int SHOW_EDUCATION_DIALOG = 3;
    private final static int SHOW_BLOOD_DIALOG = 4;
    private final static int SHOW_INCOME_DAILOG = 5;
    /**
     * Camera output file, set by imageFromCamera() or ImageCapture() before the camera starts and
     * read back when the CAMERA_IMGE_INTENT result arrives.
     */
    private File f;
    static final int PIC_CROP = 1002;
    static final int PIC_CAM_CROP = 1003;
    /**
     * Shows GenericDialog alerts built from the message's Bundle; onLoadFinished() posts here when
     * the loader result is null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG: {
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The dialog is skipped when the fragment is detached, and
                    // commitAllowingStateLoss lets it be added even after the activity has saved
                    // its state.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };
    String final_path = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent layout supplies R.id.container, and this screen's own layout is inflated into
        // it and attached at once.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_profile_setting, v.findViewById(R.id.container), true);
        // Views must be bound before fillData() writes into them; enableAllViews(..., false) then
        // leaves the screen read-only until edit mode.
        findAllViews(v);
        fillData();
        enableAllViews(getActivity(), v, false);
        return v;

    }

    @Override
    public boolean onMessage(int tyoe, Bundle message, int responcecode, String str, Object serialize) {
        switch (tyoe) {

        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would never receive onCreateOptionsMenu(), and the help
        // item would not appear.
        setHasOptionsMenu(true);

    }

    @Override
    protected void findAllViews(View v) {
        versionName = v.findViewById(R.id.tv_version_name);
        heigherEducation = v.findViewById(R.id.inf_qual);
        smoothProgressBar = v.findViewById(R.id.google_now);
        blood = v.findViewById(R.id.blood_type);
        income = v.findViewById(R.id.income);
        language = v.findViewById(R.id.language);
        image = v.findViewById(R.id.profile_image);
        // The listener is attached now but has no effect while the view is not clickable.
        image.setOnClickListener(this);
        image.setClickable(false);
        marital = v.findViewById(R.id.marital_grp);
        image_label = v.findViewById(R.id.image_label);
        image_label.setVisibility(View.GONE);
        // Logout and password change are hidden on this screen.
        v.findViewById(R.id.logout).setVisibility(View.GONE);
        v.findViewById(R.id.change_pass).setVisibility(View.GONE);
        String version = App.getAppVersionName(getActivity());
        // The label reads "v" plus the version name, for example "v2.3", and is hidden when App
        // returns an empty name.
        if (!version.isEmpty()) {
            versionName.setVisibility(View.VISIBLE);
            versionName.setText("v" + version);
        } else {
            versionName.setVisibility(View.GONE);
        }

        // Each picker follows the same pattern: if the country list is loaded and its array is not
        // empty, a list dialog is shown; otherwise a toast reports that there is no data.
        language.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getApp().getCountryList() != null) {
                    if (App.getApp().getCountryList().getLanguage().length > 0) {
                        CreateListDialog(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountryList().getLanguage()), SHOW_LANGUAGE_DIALOG, R.string.language).show();
                    } else {
                        Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                }
            }
        });
        blood.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (App.getApp().getCountryList() != null) {
                    if (App.getApp().getCountryList().getBlood().length > 0) {
                        CreateListDialog(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountryList().getBlood()), SHOW_BLOOD_DIALOG, R.string.bloodtype).show();
                    } else {
                        Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                }
            }
        });
        heigherEducation.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getApp().getCountryList() != null) {
                    if (App.getApp().getCountryList().getEducation().length > 0) {
                        CreateListDialog(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountryList().getEducation()), SHOW_EDUCATION_DIALOG, R.string.qualification).show();
                    } else {
                        Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                }
            }
        });

        income.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (App.getApp().getCountryList() != null) {
                    if (App.getApp().getCountryList().getIncome().length > 0) {
                        CreateListDialog(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountryList().getIncome()), SHOW_INCOME_DAILOG, R.string.income).show();
                    } else {
                        Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Data on the list", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void updateChildView() {
        // The update button's label tells the mode: while it reads the action_edit text the screen
        // is in view mode, so the image label is hidden and the picture cannot be tapped; any
        // other label shows the label and enables taps.
        if (getString(R.string.action_edit).equals(((Button) getView().findViewById(R.id.update)).getText().toString())) {
            image_label.setVisibility(View.GONE);
            image.setClickable(false);

        } else {
            image_label.setVisibility(View.VISIBLE);
            image.setClickable(true);

        }
    }

    /**
     * Builds a single-choice list dialog over adapter; dtype tells the click handler which sel*
     * field to store the tapped position in and which text field to fill.
     */
    private AlertDialog CreateListDialog(final ArrayAdapter adapter, final int dtype, int title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.app_icon)
                .setTitle(getString(title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The tapped position is also used as an index into the country-list array, which
                // works because the adapter was built from that same array.
                if (dtype == SHOW_LANGUAGE_DIALOG) {
                    sellanguage = which;
                    language.getEditText().setText(App.getApp().getCountryList().getLanguage()[which].toString());
                } else if (dtype == SHOW_ETHINICITY_DIALOG) {
                    // Ethnicity only records the index; no view on this screen shows it.
                    selethinicity = which;

                } else if (dtype == SHOW_EDUCATION_DIALOG) {
                    seleducation = which;
                    heigherEducation.getEditText().setText(App.getApp().getCountryList().getEducation()[which].toString());
                } else if (dtype == SHOW_BLOOD_DIALOG) {
                    selblood = which;
                    blood.getEditText().setText(App.getApp().getCountryList().getBlood()[which].toString());

                } else if (dtype == SHOW_INCOME_DAILOG) {
                    selincome = which;
                    income.getEditText().setText(App.getApp().getCountryList().getIncome()[which].toString());
                }
            }
        });
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    protected void fillData() {
        try {
            // An empty stored string makes the JSONObject constructor throw, so nothing is filled.
            // Any missing key also throws and leaves every later field unset.
            JSONObject user = new JSONObject(App.getString(App.PREF.PROFILE, ""));

            JSONObject userdata = user.getJSONObject("data");
            // Fields are filled only when "success" is the string "1".
            if (user.getString("success").equals("1")) {
                heigherEducation.getEditText().setText(userdata.getString("education_degree"));
                blood.getEditText().setText(userdata.getString("blood_group"));
                income.getEditText().setText(userdata.getString("income"));
                language.getEditText().setText(userdata.getString("language"));
                // "M" in any case selects married; any other value selects unmarried.
                if (userdata.getString("maritial_status").equalsIgnoreCase("M")) {
                    ((RadioButton) marital.findViewById(R.id.radio_married)).setChecked(true);
                } else {
                    ((RadioButton) marital.findViewById(R.id.radio_unmarried)).setChecked(true);
                }
                // The picture load has its own try, so an error there is logged without reaching
                // the outer handler.
                try {
                    if (userdata.getString("Image") != null && userdata.getString("Image").length() > 0) {

                        Picasso.with(getActivity()).load(userdata.getString("Image")).into(image);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected boolean update() {
        // A field whose text still equals its hint string counts as blank. Only one toast is shown
        // per attempt, checked in the order qualification, blood type, language.
        if (language.getEditText().getText().toString().trim().equals(getString(R.string.language)) ||
                blood.getEditText().getText().toString().equals(getString(R.string.bloodtype)) ||
                heigherEducation.getEditText().getText().toString().equals(getString(R.string.qualification))) {

            if (heigherEducation.getEditText().getText().toString().equals(getString(R.string.qualification))) {
                Toast.makeText(getActivity(), getString(R.string.qualification) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
            } else if (blood.getEditText().getText().toString().equals(getString(R.string.bloodtype))) {
                Toast.makeText(getActivity(), getString(R.string.bloodtype) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
            } else if (language.getEditText().getText().toString().equals(getString(R.string.language))) {
                Toast.makeText(getActivity(), getString(R.string.language) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();

            }
        } else if (ConstantUtil.isNetworkAvailable(getActivity())) {

            doPositiveClick();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
        // Always returns false, whether or not a request was started.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The parent's handling runs first; a tap on the picture then opens the photo source
        // chooser.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.profile_image:
                selectImage();
                break;
        }
    }

    /**
     * update profile
     */
    public void doPositiveClick() {
        JSONObject jsonobj = new JSONObject();
        try {

            // Indexes become ids through the same country-list arrays the dialogs used; a field
            // left at -1 is sent as "".
            jsonobj.put("language", sellanguage > -1 ? App.getApp().getCountryList().getLanguage()[sellanguage].getLaguage_id() : "");
            jsonobj.put("blood_group", selblood > -1 ? App.getApp().getCountryList().getBlood()[selblood].getBlood_id() : "");
            jsonobj.put("education", seleducation > -1 ? App.getApp().getCountryList().getEducation()[seleducation].getEducation_id() : "");
            // Married is sent as "M" and anything else as "Um", matching how fillData() reads the
            // stored value.
            jsonobj.put("maritial_status", marital.getCheckedRadioButtonId() == R.id.radio_married ? "M" : "Um");
            // Income is sent as its displayed text, unlike the other picked fields, which are sent
            // as ids.
            jsonobj.put("income", income.getEditText().getText().toString().trim());
            jsonobj.put("userid", App.getString(App.PREF.USERID, ""));
            jsonobj.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
        bundle.putString("json_req_str", jsonobj.toString());
        data = new HashMap<>();
        // The request string holds the method name, the stored service key and the JSON
        // parameters; the picture path goes in a separate entry.
        data.put("req", "method=updateprofileinfo&service_key=" + App.getString(App.PREF.SERVICE_KEY, "") + "&params=" + jsonobj.toString());
        if (!photoUrl.equalsIgnoreCase("")) {
            data.put("profile_pic", photoUrl);
        }
        // The id must match the case in onLoadFinished. restartLoader makes every save run a
        // fresh request instead of handing back an earlier result.
        getActivity().getSupportLoaderManager().restartLoader(UPDATE_PROFILE, bundle, this);


    }


    /**
     * Rotates an image file upright by its EXIF orientation and scales it so the shorter side is
     * 256. It then cuts a centred 256 by 256 square. Returns null after a toast if any step
     * throws.
     */
    Bitmap resizeImage(String filePath) {
        try {
            int MAX_HEIGHT = 256;
            int MAX_WIDTH = 256;
            int orientation = 1;

            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            Log.d("EXIF", "Exif: " + orientation);

            Matrix matrix = new Matrix();
            // EXIF value 6 needs 90 degrees, 3 needs 180 and 8 needs 270; any other value leaves
            // the matrix as identity.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath, options);
            // Rotation happens before sizing, so for a 90 or 270 degree turn the width and height
            // read below are already swapped.
            yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0,
                    yourSelectedImage.getWidth(), yourSelectedImage.getHeight(),
                    matrix, true);
            int newHeight, newWidth;
            int height = yourSelectedImage.getHeight();
            int width = yourSelectedImage.getWidth();
            Log.v("height and width", height + " " + width);

            // For a 1000 by 2000 image the width is shorter, so newWidth = 256 and newHeight = 256
            // * 2000 / 1000 = 512.
            if (width < height) {
                newWidth = MAX_WIDTH;
                newHeight = (MAX_WIDTH * height) / width;
            } else {
                newHeight = MAX_HEIGHT;
                newWidth = (MAX_HEIGHT * width) / height;
            }

            Bitmap userImageBitmap = Bitmap.createScaledBitmap(yourSelectedImage, newWidth, newHeight,
                    true);

            // Continuing that example, nx = (256 - 256) / 2 = 0 and ny = (512 - 256) / 2 = 128, so
            // the square is cut from the vertical middle.
            int nx = (int) (Math.floor(newWidth - MAX_WIDTH) / 2);
            int ny = (int) Math
                    .floor((newHeight - MAX_HEIGHT) / 2);

            return Bitmap.createBitmap(userImageBitmap, nx, ny, MAX_WIDTH, MAX_WIDTH);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Error in Resizing Image", Toast.LENGTH_SHORT).show();
            try {
                return null;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    /**
     * The crop result is shown, then written again as PNG to "afterCrop" in the external storage
     * root, and photoUrl is pointed at that copy. If decoding returns null, nothing is written and
     * photoUrl keeps the crop output path.
     */
    private void handleCrop(Uri uri) {
        try {
            if (uri != null) {
                // photoUrl points at the crop output first; after the PNG below is written it is
                // moved to the rewritten copy.
                photoUrl = uri.getPath();
                Bitmap profilebitmap = Utils.decodeImageFilePath(photoUrl, 256, 256);

                if (profilebitmap != null) {
                    image.setImageBitmap(profilebitmap);
                }
                if (profilebitmap == null) {
                    return;
                }
                File file = new File(Environment.getExternalStorageDirectory().getPath(), "afterCrop");
                // An existing file is deleted and recreated, so the PNG is written into an empty
                // file.
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                    file.createNewFile();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value 85 does not change the output.
                profilebitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
                fOut.close();
                photoUrl = Uri.fromFile(file).getPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Uri outputUri;

    /**
     * The crop writes a square image to "eldaro_crop" in the external storage root. Its result
     * returns with Crop.REQUEST_CROP, and onActivityResult() takes the output Uri from the
     * MediaStore.EXTRA_OUTPUT extra.
     */
    private void performCrop(Uri source) {
        File outPutFile = new File(Environment.getExternalStorageDirectory().getPath(), "/eldaro_crop");
        outputUri = Uri.fromFile(outPutFile);
        new Crop(source).output(outputUri).asSquare().start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera photo is cropped only on RESULT_OK, reading it from f, which imageFromCamera()
        // or ImageCapture() must have set before the camera started.
        if (requestCode == CAMERA_IMGE_INTENT && resultCode == Activity.RESULT_OK) {
            try {
                performCrop(Uri.fromFile(f));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == EDIT_IMAGE_INTENT) {

            if (data != null) {
                Uri selectedImageUri = data.getData();
                performCrop(selectedImageUri);

            }

        } else if (requestCode == Crop.REQUEST_CROP) {

            if (data != null) {
                handleCrop((Uri) data.getExtras().get(MediaStore.EXTRA_OUTPUT));
            }
        }
    }

    /**
     * Writes the bitmap as PNG under filename in the external storage root, first deleting any
     * file with that name. The File is returned even when writing failed, because the exception is
     * only logged.
     */
    private File savebitmap(String filename, Bitmap inmage) {


        OutputStream outStream = null;

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, filename);
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, filename);
            Log.e("file exist", "" + file + ",Bitmap= " + filename);
        }
        try {
            outStream = new FileOutputStream(file.getAbsolutePath());

            inmage.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("file", "" + file);
        return file;

    }

    /**
     * Reads the Uri twice: the first pass with inJustDecodeBounds set only fills in the size, and
     * the second decodes the pixels with the same options and inSampleSize left at its default.
     * Returns null when either stream fails to open or close with an IOException.
     */
    Bitmap resizeFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }

            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            o.inJustDecodeBounds = false;

            in = getActivity().getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, o);
            } finally {
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Offers camera, gallery or cancel; the choice is matched by its label text, so the labels
     * here and the checks below must stay the same.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Log.e("inside", "inside_method");
                    // From API 23 the camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE.
                    // The missing ones are requested with code 1, and the camera is started in
                    // this call only when both are already granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if ((ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        1);
                            } else {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CAMERA},
                                        1);
                            }

                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);
                            } else {
                                imageFromCamera();
                            }

                        }
                    } else {
                        imageFromCamera();
                    }


                } else if (options[item].equals("Choose from Gallery")) {
                    // The gallery path needs only WRITE_EXTERNAL_STORAGE, requested with code 2;
                    // the picker opens in this call only when it is already granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        } else {
                            imageFromGallery();
                        }
                    } else {
                        imageFromGallery();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }



    /**
     * The camera writes its full-size photo to <userid>profile_pic.jpg in the eldaro folder, which
     * the CAMERA_IMGE_INTENT branch then crops. The request is started from the parent fragment,
     * so its result first arrives there.
     */
    private void imageFromCamera() {
        Intent cameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory(), "/eldaro");
        // The folder is created before the camera is asked to write into it; for an empty stored
        // user id the file is just "profile_pic.jpg".
        wallpaperDirectory.mkdirs();
        f = new File(wallpaperDirectory, App.getString(App.PREF.USERID, "")
                + "profile_pic.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        getParentFragment()
                .startActivityForResult(cameraIntent, CAMERA_IMGE_INTENT);
    }

    /**
     * Opens the system image picker; the result comes back with EDIT_IMAGE_INTENT and is cropped
     * in onActivityResult().
     */
    private void imageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getParentFragment().startActivityForResult(galleryIntent,
                EDIT_IMAGE_INTENT);
    }


    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
        // The progress bar is hidden before the result is handled, so it also goes away when the
        // result is null.
        if (smoothProgressBar != null) {
            smoothProgressBar.setVisibility(View.GONE);
        }
        switch (loader.getId()) {
            case UPDATE_PROFILE:
                if (result != null) {
                    try {

                        // The server's "errstr" is shown first. If that key is missing, the
                        // exception skips the success handling below.
                        Toast.makeText(getActivity(), result.getString("errstr"), Toast.LENGTH_LONG).show();

                        // On success the returned profile replaces the cached one, so fillData()
                        // redraws from the server copy. The image URL is stored on its own, and
                        // IS_IMAGE_UPDATE is set to true.
                        if (result.getString("success").equals("1")) {
                            App.putString(App.PREF.PROFILE, result.toString());
                            App.putString(App.PREF.IMAGE, result.getJSONObject("data").getString("Image"));
                            fillData();
                            refresh();
                            App.putBoolean(App.PREF.IS_IMAGE_UPDATE, true);
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

                            // The name falls back to "eldaro" when no user id is stored.
                            File file = new File(extStorageDirectory, App.getString(App.PREF.USERID, "eldaro") + ".png");
                            if (file.exists()) {
                                // Any "<userid>.png" left in the external storage root is deleted
                                // after a successful update.
                                file.delete();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                } else {
                    // A null result shows the alert through handler instead of a toast.
                    handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                }
        }
    }

    /**
     * Starts the camera for "camera" or the gallery picker for "gallery", with the same files and
     * request codes as imageFromCamera() and imageFromGallery() but without the permission checks
     * in selectImage(). Any other mode does nothing.
     */
    public void ImageCapture(String mode) {
        if (mode.equals("camera")) {
            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File wallpaperDirectory = new File(
                    Environment.getExternalStorageDirectory(), "/eldaro");
            wallpaperDirectory.mkdirs();
            f = new File(wallpaperDirectory, App.getString(App.PREF.USERID, "")
                    + "profile_pic.jpg");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            getParentFragment()
                    .startActivityForResult(cameraIntent, CAMERA_IMGE_INTENT);

        } else if (mode.equals("gallery")) {

            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getParentFragment().startActivityForResult(galleryIntent,
                    EDIT_IMAGE_INTENT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu from R.menu.history_menu supplies the action_help item handled below.
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Help opens a dialog holding a WebView that loads profile.html from the app's assets; the
        // cross button cancels the dialog. The parent's result is still returned, so the item is
        // not reported as consumed here.
        if (item.getItemId() == R.id.action_help) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.help_layout, null);
            final ImageButton cross_button = popupView.findViewById(R.id.cross_button);

            WebView wv = popupView.findViewById(R.id.webView);
            wv.loadUrl("file:///android_asset/profile.html");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setView(popupView);
            cross_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();


        }
        return super.onOptionsItemSelected(item);
    }
}
