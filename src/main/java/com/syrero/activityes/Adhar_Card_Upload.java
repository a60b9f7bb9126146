/*
 * The fragment offers two ways to record an employee's Aadhar card. In the first, the camera
 * writes a photo to a private file, a small date-stamped preview is shown, and on send the photo
 * is re-decoded, stamped, compressed to JPEG, Base64-encoded and uploaded with a typed card
 * number. In the second, the card's QR code is scanned, its XML attributes are parsed into fields,
 * shown in a pop-up, and sent as text. imagePath and fileUri carry the photo across the camera
 * round trip and are kept in saved state. The pop-up's text views are shared with the task that
 * clears them after a send.
 */
package com.syrero.activityes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AadharData;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;

/**
 * Needs an arguments bundle holding a "data" string, which is read as the employee code in
 * onCreateView.
 */
public class Adhar_Card_Upload extends Fragment {

    Button captureButton;
    ImageView previewImage;
    Button sendButton;
    /**
     * empCode comes from the arguments; empCodeText is re-read from tvEmpCode each time an image
     * is submitted.
     */
    String empCode,empCodeText;
    TextView tvEmpCode;
    String aadharNumber;
    EditText aadharNumberInput;
    Context context;
    Button scanButton;


    /**
     * Only 100 is used to start an activity here (the camera). REQUEST_CODE only gates
     * launchCamera, and 200 is only checked in onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100, CAMERA_CAPTURE_IMAGE_QR_CODE_REQUEST_CODE = 200,
            REQUEST_CODE=1;


    /**
     * Replaced by a new client built from connectionChecker's URL on each task run.
     */
    RestApiClient apiClient;
    /**
     * Created once in onCreateView; showPopup sets its content again on every scan.
     */
    Dialog popupDialog;

    Button followButton,popupSendButton;


    /**
     * Only the even-numbered views are written or read here; they hold the scanned values in the
     * order uid, name, gender, village, district, state, pincode, date of birth.
     */
    TextView popupText1,popupText2,popupText3,popupText4,popupText5,popupText6,
            popupText7,popupText8,popupText9,popupText10,popupText11,popupText12,popupText13,
            popupText14,popupText15,popupText16;

    /**
     * Used for the network check before each send and for the base URL of every API client.
     */
    public DatabaseHelper connectionChecker;

    /**
     * Both are set in launchCamera before the camera starts, and both survive recreation through
     * onSaveInstanceState.
     */
    private Uri fileUri;
    private String imagePath;
    String imageBase64;

    /**
     * Filled by parseAadharXml from the scanned XML's attributes; showPopup receives eight of
     * them.
     */
    String uid,name,gender,yearOfBirth,careOf,village,postOffice,district,state,pinCode,dateOfBirth;

    /**
     * Checks the platform's FEATURE_CAMERA flag; onCreateView finishes the host activity when this
     * is false.
     */
    private boolean hasCamera() {

        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }


    }

    private void submitAadharImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each dimension is decoded at about a fifth, which keeps the upload small. The text size
        // and x offset below are divided by the same value: 170 / 5 is 34 in integer division, and
        // 200 / 5 is 40.
        options.inSampleSize = 5;
        // Requires imagePath to name a captured photo. The send button only becomes visible
        // through showPreviewImage after a successful capture. The file is decoded sampled down.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new mutable ARGB_8888 bitmap is needed because a decoded file bitmap may not accept
        // drawing through a Canvas.
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setTextSize(170 / options.inSampleSize);
        tPaint.setColor(Color.RED);
        tPaint.setStyle(Paint.Style.FILL);
        float height = tPaint.measureText("yY");
        cs.drawBitmap(bitmap, 0f, 0f,null);

        // The baseline is the measured advance width of "yY" above the bottom edge, so the
        // stamp lands inside the image; size and x shrink with the sampling.
        cs.drawText(timeStamp, 200f / options.inSampleSize, dest.getHeight() - height, tPaint);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 is strong compression. The Base64 string of these bytes is the whole image
        // payload sent to the server.
        dest.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] byteArrayImage = baos.toByteArray();
        imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        empCodeText = tvEmpCode.getText().toString();
        aadharNumber = aadharNumberInput.getText().toString();
        // The number is checked only after the image is encoded. A failed check leaves the preview
        // and input in place, so the user can correct the number and tap send again. Only lengths
        // 12 and 16 pass; for example, 14 characters is rejected.
        if (TextUtils.isEmpty(aadharNumber)) {
            aadharNumberInput.setError("Please enter aadhar card number");
            return;
        } else if (aadharNumber.length() != 12 && aadharNumber.length() != 16) {
            aadharNumberInput.setError("Please enter valid aadhar card number");
            return;
        }
        // The three-argument constructor carries image, employee code and number; the task reads
        // them back with getImage, getEmpCode and getAadharNumber.
        AadharData aadharData = new AadharData(imageBase64, empCodeText, aadharNumber);
        new UploadAadharImageTask().execute(aadharData);
    }

    private void launchCamera(int requestCode) {
        // Any other request code does nothing.
        if (requestCode == REQUEST_CODE) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and nothing is shown to
            // the user.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile creates an empty file. onActivityResult deletes it again
                    // when the capture does not return RESULT_OK.
                    photoFile = createImageFile();
                    imagePath = photoFile.getAbsolutePath();
                    // FileProvider only builds the URI if a provider with this authority is
                    // declared and its paths cover the app's files/pics folder.
                    fileUri = FileProvider.getUriForFile(getActivity(),
                            "com.syrero.celtpayroll.provider",
                            photoFile);
                } catch (IOException ex) {
                    Log.e("TakePicture", ex.getMessage());
                    Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);
                // On API 22 and below, the write grant is attached through ClipData plus
                // FLAG_GRANT_WRITE_URI_PERMISSION, so the camera app may write to the content URI.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", fileUri));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // start the image capture Intent
                startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns a new bitmap the size of the source, with the current time drawn in red 170-pixel
     * text. The x position is 200 and the baseline is measureText("yY") + 3900. Both are fixed
     * pixel values, not scaled to the bitmap. A null source throws NullPointerException at
     * getWidth; showPreviewImage catches it.
     */
    public Bitmap stampDateOnBitmap(Bitmap sourceBitmap) {
        Bitmap dest = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setTextSize(170);
        tPaint.setColor(Color.RED);
        tPaint.setStyle(Paint.Style.FILL);
        float height = tPaint.measureText("yY");
        cs.drawBitmap(sourceBitmap, 0f, 0f, tPaint);

        cs.drawText(timeStamp, 200f, height+3900f, tPaint);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dest.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        } catch (Exception e) {
            e.printStackTrace();
            // If compression throws, null is returned, and the preview ImageView is then cleared.
            dest = null;
        }
        return dest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_adhar__card__upload, container, false);

        // Calls the fragment's onCreate from inside onCreateView; setHasOptionsMenu lets
        // onCreateOptionsMenu add the menu.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Takes the context from the container, so the fragment must be added with a non-null
        // container view.
        context=container.getContext();
        connectionChecker = new DatabaseHelper(getActivity());
        tvEmpCode = (TextView) view.findViewById(R.id.tv_emp_code);
        captureButton = (Button) view.findViewById(R.id.btnCapturePicture_adhar_card);
        sendButton = (Button) view.findViewById(R.id.btn_send_adhar_card);
        scanButton=(Button) view.findViewById(R.id.btnCapturePicture_adhar_card_scanner);
        previewImage = (ImageView) view.findViewById(R.id.imgPreview_adhar_card);
        aadharNumberInput = (EditText) view.findViewById(R.id.tv_adhar_number);
        final PermissionHelper permissionHelper = new PermissionHelper();
        // Throws if the arguments or the "data" entry are missing.
        empCode = getArguments().getString("data").toString();
        tvEmpCode.setText(empCode);
        popupDialog = new Dialog(getActivity());

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23, permissions are granted at install, so the camera starts at once.
                // Otherwise PermissionHelper decides whether to launch or to ask.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(REQUEST_CODE);
                } else {
                    permissionHelper.requestPermissions(getActivity());
                }

            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 here is passed to the activity's permission callback, not to
                // onActivityResult. When permission was missing, the scan does not start on this
                // tap.
                if ( ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
                    // Request the CAMERA permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[] { Manifest.permission.CAMERA }, 100);
                }else{
                    final IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
                    scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    scanIntegrator.setPrompt("Scan a Aadharcard QR Code");
                    scanIntegrator.setOrientationLocked(true);
                    scanIntegrator.setBeepEnabled(false);
                    scanIntegrator.setCameraId(0);
                    // forSupportFragment sends the scanner's result to this fragment's
                    // onActivityResult. It arrives with the scanner library's own request code, so
                    // it reaches the final else branch there.
                    IntentIntegrator.forSupportFragment(Adhar_Card_Upload.this).initiateScan();

                }
            }
        });
        // Checking camera availability
        if (!hasCamera()) {
            // The view is still returned after finish is called.
            getActivity().finish();
        }
        // fileUri is restored here; imagePath in onActivityCreated.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the tap does nothing and gives no message.
                if(connectionChecker.isNetworkAvailable(context))
                {
                    submitAadharImage();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns null unless requestCode is the scanner's code, so camera results always get null
        // here.
        final IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Deletes the empty file made by createImageFile, so a cancelled or failed capture
            // leaves no file behind. It relies on imagePath still being set, which saved state
            // keeps across recreation.
            if (resultCode != Activity.RESULT_OK) new File(imagePath).delete();
            if (resultCode == Activity.RESULT_OK) {
                // Shows the preview and makes the send button and number input visible.
                showPreviewImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        getResources().getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_QR_CODE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                onScanResultOk();

            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        getResources().getString(R.string.user_cancelled_image_capture), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_SHORT)
                        .show();
            }
        }else{
            // getContents is null or empty when the scan was backed out of, which shows the
            // cancelled message.
            if (scanningResult != null) {
                //we have a result
                String scanContent = scanningResult.getContents();
                if(scanContent != null && !scanContent.isEmpty()){
                    // Parsing also opens the confirmation pop-up on success.
                    parseAadharXml(scanContent);
                }else{
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.scan_canelled), Toast.LENGTH_SHORT)
                            .show();
                }
            }else{
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.no_scan_data_received), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.meun_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void showPopup(String uid,String name,String gender,String village,String district,String state,String pincode,String dob){
        // The content is set again on each call, so every view lookup and listener below is bound
        // to the new layout.
        popupDialog.setContentView(R.layout.custompopup);
        popupText1=(TextView) popupDialog.findViewById(R.id.txtview1);
        popupText2=(TextView) popupDialog.findViewById(R.id.txtview2);
        popupText3=(TextView) popupDialog.findViewById(R.id.txtview3);
        popupText4=(TextView) popupDialog.findViewById(R.id.txtview4);
        popupText5=(TextView) popupDialog.findViewById(R.id.txtview5);
        popupText6=(TextView) popupDialog.findViewById(R.id.txtview6);
        popupText7=(TextView) popupDialog.findViewById(R.id.txtview7);
        popupText8=(TextView) popupDialog.findViewById(R.id.txtview8);
        popupText9=(TextView) popupDialog.findViewById(R.id.txtview9);
        popupText10=(TextView) popupDialog.findViewById(R.id.txtview10);
        popupText11=(TextView) popupDialog.findViewById(R.id.txtview11);
        popupText12=(TextView) popupDialog.findViewById(R.id.txtview12);
        popupText13=(TextView) popupDialog.findViewById(R.id.txtview13);
        popupText14=(TextView) popupDialog.findViewById(R.id.txtview14);
        popupText15=(TextView) popupDialog.findViewById(R.id.txtview15);
        popupText16=(TextView) popupDialog.findViewById(R.id.txtview16);
        followButton=(Button) popupDialog.findViewById(R.id.btnfollow1);
        popupSendButton=(Button) popupDialog.findViewById(R.id.send);
        // Only an explicit button closes the pop-up, not a tap outside it.
        popupDialog.setCanceledOnTouchOutside(false);
        popupText2.setText(uid);
        popupText4.setText(name);
        popupText6.setText(gender);
        popupText8.setText(village);
        popupText10.setText(district);
        popupText12.setText(state);
        popupText14.setText(pincode);
        popupText16.setText(dob);
        connectionChecker = new DatabaseHelper(getActivity());
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the shown values and closes the pop-up without sending anything.
                popupText2.setText("");
                popupText4.setText("");
                popupText6.setText("");
                popupText8.setText("");
                popupText10.setText("");
                popupText12.setText("");
                popupText14.setText("");
                popupText16.setText("");
                popupDialog.setCancelable(false);
                popupDialog.dismiss();
            }

        });


        popupSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TextUtils.isEmpty(popupText2.getText().toString())){
                    popupText2.setText("");
                }

                if(TextUtils.isEmpty(popupText4.getText().toString())){
                    popupText4.setText("");
                }

                if(TextUtils.isEmpty(popupText6.getText().toString())){
                    popupText6.setText("");
                }

                if(TextUtils.isEmpty(popupText8.getText().toString())){
                    popupText8.setText("");
                }

                if(TextUtils.isEmpty(popupText10.getText().toString())){
                    popupText10.setText("");
                }

                if(TextUtils.isEmpty(popupText12.getText().toString())){
                    popupText12.setText("");
                }

                if(TextUtils.isEmpty(popupText14.getText().toString())){
                    popupText14.setText("");
                }

                if(TextUtils.isEmpty(popupText16.getText().toString())){
                    popupText16.setText("");
                }
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.send_adhar_details_succesfully), Toast.LENGTH_SHORT)
                        .show();
                // Built from the pop-up's current text, so it sends what is shown, together with
                // the employee code from the arguments.
                AadharData adharCardScanningDetail =new AadharData(empCode, popupText2.getText().toString(),popupText4.getText().toString(),popupText6.getText().toString(),popupText8.getText().toString(),popupText10.getText().toString(),
                        popupText12.getText().toString(),popupText14.getText().toString(),popupText16.getText().toString());
                // With no network, no task starts and the pop-up stays open with its values.
                if(connectionChecker.isNetworkAvailable(context))
                {
                    new SendAadharDetailsTask().execute(adharCardScanningDetail);
                }

            }

        });

        // A transparent window background lets the layout's own background shape show without the
        // default dialog frame.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    public void showPreviewImage() {
        try {
            // The controls are shown before decoding, so they stay visible even if the preview
            // below fails to load.
            previewImage.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            aadharNumberInput.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();

            // downsizing image as it throws OutOfMemory Exception for larger images
            int scale = 1;
            // A bounds-only decode reads outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            try {
                FileInputStream in = new FileInputStream(imagePath);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Picks the smallest power-of-two sample that brings the longer side to 200 or below.
            // Example: for 4000x3000, log(200/4000)/log(0.5) is about 4.32, which rounds up to 5,
            // so the scale is 32 and the result is 125x93. For 250x100 the scale is 2, giving
            // 125x50.
            if (options.outHeight > 200 || options.outWidth > 200) {
                scale = (int) Math.pow(2.0,
                        (int) Math.ceil(Math.log(200
                                / (double) Math.max(options.outHeight,
                                options.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;

            // Returns null if the file is missing or unreadable; stampDateOnBitmap then throws,
            // and the catch below handles it.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
            previewImage.setImageBitmap(stampDateOnBitmap(bitmap));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onScanResultOk() {
    }
    //creating image file
    public File createImageFile() throws IOException {
        // createTempFile adds a random number before ".jpg", so captures made within the same
        // second still get distinct files under the app's private pics folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // Files are kept in internal app storage, not in shared media, so the camera can only
        // reach them through the FileProvider URI.
        File storageDir = new File(getActivity().getFilesDir(),"pics");
        if (!storageDir.exists()) {
            // If the folder cannot be created, createTempFile throws IOException, and launchCamera
            // shows the failure toast.
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName , ".jpg", storageDir);
        return imageFile;
    }


    /**
     * An inner class, so it reaches the pop-up views and dialog. It creates its ProgressDialog
     * from getActivity when built, which needs the fragment to be attached at that moment.
     */
    protected class SendAadharDetailsTask extends AsyncTask<AadharData,Void,Void> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /** Whether the server took the details; false after an exception or a failure value. */
        private boolean sent;

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once sendAadharDetails has returned, so the views can be
            // changed safely.
            onSendFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait....!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(AadharData... params) {
            return sendAadharDetails(params);



        }
        /**
         * Runs on a background thread and only sets sent; it touches no views.
         */
        protected Void sendAadharDetails(AadharData... params) {
            apiClient = new RestApiClient(connectionChecker.getClientUrl());

            try {
                // Exceptions are only logged. onPostExecute runs either way and shows the success
                // toast only when sent.
                sent = apiClient.employeeAdharCardScanningDetails(params[0].getEmpCode(),params[0].getUid(),params[0].getName(),params[0].getGender(),params[0].getVillage(),params[0].getDistrict(),params[0].getState(),
                        params[0].getPinCode(),params[0].getDob()).getBoolean("Value");

            }catch (Exception e){
                Log.d("AdharcardScanningDetail",e.getMessage());
            }

            return null;
        }
        protected void onSendFinished(Void result) {
            // Returns before using getActivity or resources when the fragment is no longer
            // attached.
            if (!isAdded()) return;
            if (!sent) {
                // The pop-up keeps the details, so the user can send again.
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.send_adhar_card_scanning_details_successfully), Toast.LENGTH_SHORT)
                    .show();
            // Values are cleared and the pop-up is closed only after the server reports success.
            popupText2.setText("");
            popupText4.setText("");
            popupText6.setText("");
            popupText8.setText("");
            popupText10.setText("");
            popupText12.setText("");
            popupText14.setText("");
            popupText16.setText("");
            popupDialog.dismiss();
            progressDialog.hide();
            progressDialog.dismiss();
        }

    }
    /**
     * Works like SendAadharDetailsTask, but for the photo upload. Its result drives the reset of
     * the preview form.
     */
    protected class UploadAadharImageTask extends AsyncTask<AadharData,Void,Void> {

        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /** Whether the server took the image; false after an exception or a failure value. */
        private boolean sent;

        @Override
        protected void onPostExecute(Void result) {
            onUploadFinished(result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Wait image uploading!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(AadharData... params) {
            return uploadAadharImage(params); }

        protected Void uploadAadharImage(AadharData... params) {
            apiClient = new RestApiClient(connectionChecker.getClientUrl());
            try {
                // A failed upload is logged, and onUploadFinished keeps the form and says so.
                sent = apiClient.employeeAdharCardImageSend(params[0].getImage(),params[0].getEmpCode(),params[0].getAadharNumber()).getBoolean("Value");
            }catch (Exception e){
                Log.d("AsynAdharcardUpload",e.getMessage());
            }
            return null;
        }

        protected void onUploadFinished(Void result) {
            if (!isAdded()) return;
            if (!sent) {
                // The photo and the number stay, so the user can send again.
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            // The photo file is deleted only after a successful upload; on failure imagePath still
            // names it for a retry.
            new File(imagePath).delete();
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.send_adhar_card_image_successfully), Toast.LENGTH_SHORT)
                    .show();
            // Puts the form back as it was before any capture: controls hidden, number cleared,
            // placeholder image shown.
            previewImage.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            aadharNumberInput.setVisibility(View.INVISIBLE);
            aadharNumberInput.getText().clear();
            previewImage.setImageBitmap(null);
            previewImage.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            progressDialog.hide();
            progressDialog.dismiss();
        }

    }

    /**
     * Walks the whole XML event stream. Only the attributes of a PrintLetterBarcodeData start tag
     * are read, and a missing attribute gives null. Malformed input, such as QR text that is not
     * XML, is only logged and no pop-up appears.
     */
    protected void parseAadharXml(String xml) {
        XmlPullParserFactory pullParserFactory;
        try {
            // get the parser object
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            // set the properties of the parser
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // specify the input
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d("AadharScan", "Start document");
                        break;
                    case XmlPullParser.START_TAG:
                        if (XmlPullParser.START_TAG == eventType) {
                            if ("PrintLetterBarcodeData".equals(parser.getName())) {
                                uid= parser.getAttributeValue(null,"uid");
                                name = parser.getAttributeValue(null,"name");
                                gender = parser.getAttributeValue(null,"gender");
                                yearOfBirth = parser.getAttributeValue(null,"yob");
                                careOf = parser.getAttributeValue(null,"co");
                                village = parser.getAttributeValue(null,"vtc");
                                postOffice = parser.getAttributeValue(null,"po");
                                district = parser.getAttributeValue(null,"dist");
                                state = parser.getAttributeValue(null,"state");
                                pinCode = parser.getAttributeValue(null,"pc");
                                dateOfBirth = parser.getAttributeValue(null,"dob");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("AadharScan", "End tag " + parser.getName());

                        break;
                    case XmlPullParser.TEXT:
                        Log.d("AadharScan", "Text");
                        break;
                }

                // Get the next event
                eventType = parser.next();
            }
            // display the data on screen
            showPopup(uid,name,gender,village,district,state,pinCode,dateOfBirth);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores imagePath so a camera result delivered after the fragment is recreated can
        // still find or delete the photo file.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            imagePath = savedInstanceState.getString("image_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both values so a capture started before recreation can still be handled.
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        outState.putString("image_path", imagePath);
    }
}
