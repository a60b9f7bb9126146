/*
 * Shows one employee's code and lets the user fetch two PDF forms for that code, or photograph a
 * form and upload it. Each download button runs an AsyncTask that calls the client server through
 * RestApiClient and parses the reply; on success it passes a built PDF URL to PdfDownloader. The
 * photo path runs from the camera intent into a private file, back through onActivityResult to
 * showImage, and then to captureAndUpload. That method stamps the time on the image, shrinks it,
 * Base64-encodes it and posts it with UploadFormTask. The fields empCode, imagePath, imageUri and
 * progressDialog are shared across these steps, and imageUri and imagePath survive recreation
 * through the saved state bundle.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.UploadPayload;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Download_Forms extends Fragment {
    Context appContext;
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener = null;
    Button policeDownloadButton, uniformDownloadButton,capturePictureButton,sendPoliceFormButton;
    TextView empCodeView;
    Context context;
    /**
     * data holds the "data" argument, empCode is read again from the text view before each
     * request, and base64Image keeps the last encoded upload.
     */
    String data,empCode,base64Image;
    RestApiClient restApiClient;
     ImageView imagePreview;
    /**
     * Set by dispatchTakePicture before the camera starts and read after it returns, so both are
     * saved in onSaveInstanceState in case the fragment is recreated while the camera app is in
     * front.
     */
    private Uri imageUri;
    private String imagePath;

    public DatabaseHelper appSettings;

    /**
     * One dialog serves both download tasks. Each task creates a new one in onPreExecute and
     * closes it in its result handler, so a second download started before the first ends replaces
     * the reference.
     */
    private ProgressDialog progressDialog;


    /**
     * Asks the package manager for the camera feature; onCreateView finishes the host activity
     * when it is absent.
     */
    private boolean hasCamera() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends ACTION_IMAGE_CAPTURE only when some activity can handle it. The output points at a new
     * file in private storage, and the request code 100 is the one onActivityResult checks.
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
                imagePath = imageFile.getAbsolutePath();
                // The authority string has to match a FileProvider the app declares, or
                // getUriForFile throws. The content URI lets the camera app write into a file
                // under getFilesDir that it could not reach by path.
                imageUri = FileProvider.getUriForFile(getActivity(),"com.syrero.celtpayroll.provider", imageFile);
            } catch (IOException e) {
                Log.e("TakePicture", e.getMessage());
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // On API 22 and below the URI is also put in ClipData with the write-grant flag, so
            // the camera app is given permission to write through it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                ClipData clip = ClipData.newRawUri("", imageUri);
                takePictureIntent.setClipData(clip);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(takePictureIntent, 100);
        }
    }

    /**
     * Reads the saved photo back, draws the current time on a copy, compresses and Base64-encodes
     * it, and starts the upload with the code shown in empCodeView. If decoding fails it shows a
     * toast and sends nothing. If no network is reported it encodes the image but starts no task.
     */
    private void captureAndUpload() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps every eighth pixel each way, so a 4000 by 3000 photo arrives as
        // about 500 by 375, which keeps both memory use and upload size small.
        options.inSampleSize = 8;
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Decoded bitmaps may be immutable, so the photo is drawn onto a new mutable ARGB_8888
        // bitmap of the same size before the text is added.
        Bitmap alteredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = Calendar.getInstance().getTime();
        String dt = currentDateFormat.format(currentDate);
        // Stamp the current date and time onto the photo before uploading
        Canvas canvas = new Canvas(alteredBitmap);
        Paint paint = new Paint();
        // Text size and x offset scale with the sample size: 170 / 8 is 21 in integer math and 200
        // / 8 is 25 pixels, so the stamp keeps roughly the same share of the image.
        paint.setTextSize(170 / options.inSampleSize);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The measured width of "yY" is used as the gap between the text baseline and the bottom
        // edge.
        float height = paint.measureText("yY");
        canvas.drawText(dt, 200 / options.inSampleSize, bitmap.getHeight() - height, paint);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 10 out of 100 gives up detail for a small payload, since the whole JPEG travels
        // as Base64 text, about a third larger than the raw bytes.
        alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
        base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        empCode = empCodeView.getText().toString();
        UploadPayload up = new UploadPayload(base64Image,empCode);
        if (appSettings.isNetworkAvailable(appContext)) {
            new UploadFormTask().execute(new UploadPayload[]{up});
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The context comes from container, so this fragment must be inflated into a parent view.
        View v = inflater.inflate(R.layout.activity_download__forms, container, false);
        appContext = container.getContext();
        appSettings = new DatabaseHelper(getActivity());
        empCodeView = (TextView) v.findViewById(R.id.tv_emp_code);
        policeDownloadButton = (Button) v.findViewById(R.id.btn_Police_Verification_Download);
        uniformDownloadButton = (Button) v.findViewById(R.id.btn_uniform_Download);
        capturePictureButton = (Button) v.findViewById(R.id.btnCapturePicture_police);
        sendPoliceFormButton = (Button) v.findViewById(R.id.btn_send_police_ver_form);
        imagePreview = (ImageView) v.findViewById(R.id.imgPreview_police);
        final PermissionHelper permissionHelper = new PermissionHelper();
        // The fragment must be created with an argument named "data", or this line throws. Its
        // value becomes the employee code in the text view that every request reads.
        data = getArguments().getString("data").toString();
        empCodeView.setText(data);

        // Each download button reads the code again at click time and starts a task only if the
        // network check passes; otherwise the click does nothing.
        policeDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empCode = empCodeView.getText().toString();
                if (appSettings.isNetworkAvailable(appContext)) {
                    new DownloadPoliceTask().execute(new String[]{empCode});
                }
            }
        });

        uniformDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empCode = empCodeView.getText().toString();
                if (appSettings.isNetworkAvailable(appContext)) {
                    new DownloadUniformTask().execute(new String[]{empCode});
                }
            }
        });

        capturePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions start at API 23, so on 22 and below the camera starts at
                // once. On later versions PermissionHelper asks for the grant first, and nothing
                // here starts the camera after it, so the user must tap again.
                if (Build.VERSION.SDK_INT <= 22 || permissionHelper.hasPermissions(getActivity())) {
                    dispatchTakePicture();
                } else {
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        // Without a camera the host activity is closed, even though the views above are already
        // set up.
        if (!hasCamera()) {
            getActivity().finish();
        }

        // Only the URI is restored here; onActivityCreated restores it again together with
        // imagePath.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("file_uri");
        }

        // Runs captureAndUpload on whatever photo imagePath points to; showImage hides this button
        // once a capture succeeds.
        sendPoliceFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureAndUpload();
            }
        });


        return v;
    }


    /**
     * Code 100 is the photo launched by dispatchTakePicture. A good result shows and uploads the
     * photo, while cancel and failure only show a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                showImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                onVideoCaptured();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "User cancelled video recording", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a preview at 1/8 scale and hides the send button, then uploads at once, so a
     * successful capture needs no separate tap. A NullPointerException anywhere in these steps is
     * only printed.
     */
    public void showImage() {
        try {
            imagePreview.setVisibility(View.VISIBLE);
            sendPoliceFormButton.setVisibility(View.INVISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            imagePreview.setImageBitmap(bitmap);
            captureAndUpload();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onVideoCaptured() {

    }

    /**
     * The file goes in a "pics" folder inside private app storage, which is created on first use.
     * createTempFile adds random digits after the "JPEG_" and timestamp prefix, so two captures in
     * the same second still get distinct names.
     */
    public File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(
                getActivity().getFilesDir(), "pics");
        if (!storageDir.exists())
            storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Restores both the URI and the file path kept by onSaveInstanceState, so showImage can still
     * find the photo after recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("file_uri");
            imagePath = savedInstanceState.getString("image_path");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", imageUri);
        outState.putString("image_path", imagePath);
    }

    /**
     * Raw AsyncTask. execute receives the UploadPayload array itself as its varargs array, so the
     * cast in doInBackground holds. The progress dialog is built when the task object is created
     * on the main thread.
     */
    protected class UploadFormTask
            extends AsyncTask {
        private ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * Stays false unless the server reply carries a true "Value". optBoolean gives false when
         * the key is missing, and an exception also leaves it false.
         */
        boolean sent;
        protected Void uploadForm(UploadPayload... params) {
            RestApiClient rc = new RestApiClient(appSettings.getClientUrl());
            try {
                sent = rc.policeVerificationImageUpload(params[0].getImageBase64(),params[0].getEmpCode()).optBoolean("Value");
            } catch (Exception e) {
                Log.d("uploadToServer123", String.valueOf(e));
            }
            return null;
        }

        protected void onUploadDone(Void result) {
           Toast.makeText(getActivity(), "Image send Successfully......... : ", Toast.LENGTH_SHORT).show();
            imagePreview.setVisibility(View.INVISIBLE);
            sendPoliceFormButton.setVisibility(View.INVISIBLE);
            imagePreview.setImageBitmap(null);
            imagePreview.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            dialog.hide();
            dialog.dismiss();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return this.uploadForm((UploadPayload[]) params);
        }
        @Override
        protected void onPostExecute(Object object) {
            // When the fragment is no longer attached, the result is dropped so that no UI or
            // resources are touched; the dialog is left as it is.
            if (!isAdded()) return;
            if (!sent) {
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }
            // On success the preview is reset to the placeholder drawable and the dialog is
            // closed.
            this.onUploadDone((Void)object);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Wait image uploading!");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }
    }


    /**
     * Same pattern as the uniform task. The network call and the parse run in the background, and
     * the result handler on the main thread closes the shared dialog and either builds the PDF URL
     * or shows a failure toast.
     */
    protected class DownloadPoliceTask extends AsyncTask {
        String path = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadPolice((String[]) params);
        }

        /**
         * Any exception from the call or the parse counts as failure; otherwise the parser's
         * Boolean decides. The client is stored in the shared restApiClient field.
         */
        protected Boolean downloadPolice(String... params) {
            Boolean isSuccess = true;
            restApiClient = new RestApiClient(appSettings.getClientUrl());
            try {
                JSONObject js = restApiClient.getPoliceVerification(params[0]);
                isSuccess = new ResponseParser().parsePoliceVerification(js);
            } catch (Exception exc) {
                Log.d("AsyncLogin", String.valueOf(exc));
                isSuccess = false;
            }
            return isSuccess;
        }


        @Override
        protected void onPostExecute(Object object) {
            if (!isAdded()) return;
            this.onPoliceDownloaded((Boolean) object);
        }


        protected void onPoliceDownloaded(Boolean result) {
            String path,fullPath;

            if (result) {
                progressDialog.hide();
                progressDialog.dismiss();
                String baseUrl = "https://" + appSettings.getClientUrl().toString() + "/";
                path = "Logs";
                fullPath = baseUrl +path+"/" + empCode + "_Police_verification.pdf";
                // The URL goes to a new PdfDownloader along with the activity; no reference to it
                // is kept here.
                PdfDownloader pd = new PdfDownloader(getActivity(), fullPath);
            } else {
                Toast toast = Toast.makeText(getActivity(), "Download File Failed......... ", Toast.LENGTH_SHORT);
                toast.show();
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the main thread and stored in the shared field that the result
            // handler closes.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading Start...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


    /**
     * Mirrors the police task but calls the uniform endpoint and parser, and its file name ends in
     * "_Employee_Uniform.pdf".
     */
    protected class DownloadUniformTask extends AsyncTask {
        String path = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadUniform((String[]) params);
        }

        protected Boolean downloadUniform(String... params) {
            Boolean isSuccess = true;
            restApiClient = new RestApiClient(appSettings.getClientUrl());
            try {
                JSONObject js = restApiClient.getUniformForm(params[0]);
                isSuccess = new ResponseParser().parseUniformDownload(js);
            } catch (Exception exc) {
                Log.d("AsyncLogin", String.valueOf(exc));
                isSuccess = false;
            }
            return isSuccess;
        }


        @Override
        protected void onPostExecute(Object object) {
            if (!isAdded()) return;
            this.onUniformDownloaded((Boolean) object);
        }


        protected void onUniformDownloaded(Boolean result) {
            String path,fullPath;

            if (result) {
                progressDialog.hide();
                progressDialog.dismiss();
                String baseUrl = "https://" + appSettings.getClientUrl().toString() + "/";
               path = "Logs";
                // For code E17 this gives a path ending in "Logs/E17_Employee_Uniform.pdf", read
                // from the empCode field at the time the task finishes.
                fullPath = baseUrl + path+"/" + empCode + "_Employee_Uniform.pdf";

                PdfDownloader pd = new PdfDownloader(getActivity(), fullPath);
            } else {
                Toast toast = Toast.makeText(getActivity(), "Download File Failed......... ", Toast.LENGTH_SHORT);
                toast.show();
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Downloading Start...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


    }

}
