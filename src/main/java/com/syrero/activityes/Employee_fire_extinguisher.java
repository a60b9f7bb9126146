/*
 * Lets an employee pick an extinguisher type, photograph it with the device camera, and upload a
 * downscaled copy stamped with coordinates and time. A capture click checks the spinner and
 * permissions. dispatchTakePicture then writes the photo to a private file and keeps its path and
 * URI in fields that are saved across recreation. On a successful result the photo is previewed,
 * and uploadWatermarkedImage decodes it, draws the text, and encodes it as Base64 JPEG. It hands
 * the result to UploadTask, which sends it off the main thread and resets the preview on success.
 * LocationHelper supplies the coordinates read at stamp time.
 */
package com.syrero.activityes;

import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.ImagePayload;
import com.syrero.restapi_call.LocationHelper;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Employee_fire_extinguisher extends Fragment {
    Button capturePictureButton, sendImageButton;
    ImageView imagePreview;
    /**
     * Supplies the base URL that UploadTask passes to RestApiClient.
     */
    public DatabaseHelper serverConfig;
    /**
     * Set together with filePath in dispatchTakePicture: the content URI goes to the camera app,
     * and the path is used to decode the photo. Both are saved in onSaveInstanceState.
     */
    private Uri fileUri;
    private String filePath;
    Context context;

    MaterialBetterSpinner extinguisherSpinner;
    /**
     * Index 0 is a placeholder that the capture click refuses, case-insensitively, along with
     * empty text. The chosen text is sent as the extinguisher value.
     */
    String[] extinguisherOptions = new String[]{"Select Extinguisher", "Class_ABC", "CO2", "Clean_Agent"};
    ArrayAdapter<String> extinguisherAdapter;

    TextView employeeCodeView;
    String employeeData, employeeCode, encodedImage;
    /**
     * These stay 0.0 when location is not enabled. They are read when the view is created and
     * again from the helper's latest fix when the photo is stamped.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Sent as the front-camera extra on API 23 and up, and 0 unless set from outside.
     */
    public int cameraFacing = 0;

    LocationHelper locationHelper;

    /**
     * When this returns false, onCreateView finishes the host activity.
     */
    private boolean hasCameraFeature() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Launches the camera only if some app handles ACTION_IMAGE_CAPTURE; otherwise the click does
     * nothing. The result comes back to onActivityResult with request code 100.
     */
    private void dispatchTakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                filePath = photoFile.getAbsolutePath();
                fileUri = FileProvider.getUriForFile(getActivity(), "com.syrero.celtpayroll.provider", photoFile); // the authority must match the provider declared in the manifest
            } catch (IOException ex) {
                // If the file cannot be created, only a log entry is written and the intent is
                // still sent.
                Log.e("TakePicture", ex.getMessage());
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // On API 22 and lower the URI is also attached as ClipData with a write grant, so the
            // camera app is allowed to write the file.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent.setClipData(ClipData.newRawUri("", fileUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", cameraFacing);
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Runs on the main thread, and only the network send is moved to UploadTask. It decodes
     * filePath, so it depends on a capture having stored a path.
     */
    private void uploadWatermarkedImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of each side, the same as the preview, and the stamp sizes below are
        // scaled by the same factor.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A separate mutable ARGB_8888 bitmap of the same size is needed because a bitmap from
        // decodeFile is immutable by default and cannot back a Canvas.
        Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        latitude = locationHelper.getLatitude();
        longitude = locationHelper.getLongitude();
        // For example, with no fix the text reads "Lat.-0.0 , Lon.-0.0 , DateTime- " followed by
        // the yyyy-MM-dd HH:mm:ss time.
        String extraText = "Lat.-" + latitude + " , Lon.-" + longitude + " , DateTime- " + formattedDate;

        Canvas canvas = new Canvas(alteredBitmap);

        Paint paint = new Paint();
        // Dividing by the sample size keeps the stamp at the proportion it would have at full
        // size: 75/8 gives 9.375 px text.
        paint.setTextSize(75f / options.inSampleSize);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The photo is drawn first so the text lands on top of it.
        canvas.drawBitmap(bitmap, 0, 0, null);
        // measureText returns the width of "yY" at 9.375 px and is used as a vertical offset. The
        // baseline then goes 150/8 = 18.75 px lower, at x = 9.375.
        float height = paint.measureText("yY");
        // The baseline sits 150 px (at full size) below the advance width of "yY" at text size 75.
        canvas.drawText(extraText, 75f / options.inSampleSize, height + 150f / options.inSampleSize, paint);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 gives a small payload. Base64 with DEFAULT flags wraps its output into lines.
        alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        // Read back from the text view, which onCreateView filled from the "data" argument.
        employeeCode = employeeCodeView.getText().toString();

        ImagePayload imagePayload = new ImagePayload(extinguisherSpinner.getText().toString(), encodedImage, employeeCode);
        UploadTask imageUploader = new UploadTask();
        // doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the
        // main thread.
        imageUploader.execute(imagePayload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View recycleView = inflater.inflate(R.layout.activity_employee_fire_extinguisher, container, false);
        // container must be non-null here because its context backs LocationHelper.
        context = container.getContext();

        serverConfig = new DatabaseHelper(getActivity());
        employeeCodeView = (TextView) recycleView.findViewById(R.id.tv_emp_code);
        capturePictureButton = (Button) recycleView.findViewById(R.id.btnCapturePicture_working_image);
        sendImageButton = (Button) recycleView.findViewById(R.id.btn_send_working_image);
        imagePreview = (ImageView) recycleView.findViewById(R.id.imgPreview_working_image);
        extinguisherSpinner = (MaterialBetterSpinner) recycleView.findViewById(R.id.spinner_extinguisher);
        // Expects an arguments bundle with a "data" string. It is shown as the employee code and
        // sent with each upload.
        employeeData = getArguments().getString("data").toString();
        employeeCodeView.setText(employeeData);
        extinguisherAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, extinguisherOptions);
        extinguisherSpinner.setAdapter(extinguisherAdapter);

        PermissionHelper permissionHelper = new PermissionHelper();
        locationHelper = new LocationHelper(context);

        // On API 22 and lower, permissions are granted at install time, so location starts at
        // once. Otherwise it starts only if PermissionHelper already holds the permissions; if
        // not, a request is shown instead and location is not started here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || permissionHelper.hasPermissions(getActivity())) {
            locationHelper.start();
        } else {
            permissionHelper.requestPermissions(getActivity());
        }

        if (locationHelper.locationAvailable) {
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();
        } else {
            latitude = 0.0;
            longitude = 0.0;
        }

        // Capture image button click event
        capturePictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String selectedOption =  String.valueOf(extinguisherSpinner.getText().toString());
                // Capture is blocked until a real extinguisher is chosen, with an error shown on
                // the spinner instead.
                if (!TextUtils.isEmpty(selectedOption)  && !selectedOption.equalsIgnoreCase("Select Extinguisher")) {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || permissionHelper.hasPermissions(getActivity())) {
                        dispatchTakePicture();
                    } else {
                        permissionHelper.requestPermissions(getActivity());
                    }
                } else {
                    extinguisherSpinner.setError("Please select extinguisher....");
                    extinguisherSpinner.requestFocus();
                }

            }
        });

        // Check Camera
        if (!hasCameraFeature()) {
            // Finishing the activity does not stop this method, so the rest of the setup still
            // runs.
            getActivity().finish();
        }

        // filePath is saved too, so after recreation both come back.
        if (savedInstanceState != null) {
            // Restoring store file url
            fileUri = savedInstanceState.getParcelable("file_uri");
            filePath = savedInstanceState.getString("file_path");
        }

        sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and sends the stamped image again from the current filePath.
                uploadWatermarkedImage();
            }
        });
        return recycleView;
    }

    // handle the results from the camera activity.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by dispatchTakePicture; 200 routes a video result to
        // onVideoCaptured.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful capture is previewed and uploaded straight away, without
                    // pressing the send button.
                    displayCapturedImage();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // video successfully recorded

                    onVideoCaptured();
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    Toast.makeText(getActivity(), "User cancelled video recording", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Display image from a path to ImageView and upload it
     */
    public void displayCapturedImage() {
        try {
            imagePreview.setVisibility(View.VISIBLE);
            // Hides the send button while the automatic upload below runs.
            sendImageButton.setVisibility(View.INVISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 keeps the preview small, for example 4000x3000 becomes 500x375.
            // The upload decodes the file at the same sample size.
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            imagePreview.setImageBitmap(bitmap);
            uploadWatermarkedImage();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onVideoCaptured() {
    }

    /**
     * Creating a temporary JPEG file in the app's private pics folder
     */

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // The pics folder under internal files must be covered by the FileProvider paths, or
        // getUriForFile rejects the file.
        File storageDir = new File(getActivity().getFilesDir(), "pics");
        // Make sure the directory exists.
        storageDir.mkdirs();
        // createTempFile inserts generated digits between prefix and suffix, giving names like
        // JPEG_yyyyMMdd_HHmmss<digits>.jpg. Two captures in the same second therefore still get
        // different files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Here we restore the fileUri again
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so fileUri is restored a second time from the same bundle,
        // while filePath is restored only in onCreateView.
        super.onActivityCreated(savedInstanceState);

        // Restoring store file url
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    /*
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save file url in bundle as it will be null on screen orientation
        // changes
        super.onSaveInstanceState(outState);
        // These keys match the ones read in onCreateView and onActivityCreated.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_path", filePath);

    }

    /**
     * Sends one ImagePayload, taken from payload[0]. The dialog cannot be dismissed by touching
     * outside it and stays until onPostExecute closes it.
     */
    protected class UploadTask extends AsyncTask<ImagePayload, Void, Void> {
        /**
         * Built when the task is constructed, so the task must be created while the fragment is
         * attached to an activity.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Written on the worker thread and read in onPostExecute.
         */
        boolean sent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Wait image uploading!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(ImagePayload... payload) {

            // A new client is built for each upload from the URL stored in DatabaseHelper.
            RestApiClient apiClient = new RestApiClient(serverConfig.getClientUrl().toString());
            try {
                // Failures are only logged. onPostExecute runs either way, so the toast and the
                // view reset depend on sent, which stays false when the send threw or failed.
                sent = apiClient.employeeFireExtinguisherImageSend(payload[0].getExtinguisher(), payload[0].getImage(), payload[0].getEmployeeCode()).optBoolean("Value");
            } catch (Exception e) {
                Log.d("FireExtinguisherImage", "AsynFireExtinguisherImageUpload" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure the preview is left as it is and only the dialog is dismissed.
            if (!sent) {
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Toast.makeText(getActivity(), "Send Fire Extinguisher Image Upload Successfully......... : ", Toast.LENGTH_SHORT).show();
            // On success the preview is hidden and reset to the upload_form drawable, ready for
            // the next capture.
            imagePreview.setVisibility(View.INVISIBLE);
            sendImageButton.setVisibility(View.INVISIBLE);
            imagePreview.setImageBitmap(null);
            imagePreview.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }
}
