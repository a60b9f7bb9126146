/*
 * Lets the user photograph a card with the system camera, preview it, enter a number of at least
 * ten characters and upload both. dispatchTakePicture creates a private file under files/pics,
 * shares it through a FileProvider URI and starts the camera with request code 100;
 * onActivityResult then either shows a downsampled preview or deletes the file. submitPanCard
 * decodes the file again at one eighth scale, stamps the current time in red, compresses it to a
 * low-quality JPEG, Base64-encodes it and, once the input and network checks pass, hands a
 * PanCardRequest to PanCardUploadTask. imagePath and imageUri are the state these steps share;
 * they survive recreation through onSaveInstanceState, and a capture has to happen before a submit
 * has anything to decode.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.PanCardRequest;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment whose arguments must carry the employee code under "data" before its view is created.
 */
public class Pan_Card_Upload extends Fragment {
    /**
     * Content URI handed to the camera as EXTRA_OUTPUT; saved and restored under "file_uri".
     */
    private Uri imageUri;

    Button sendButton;
    Button captureButton;
    EditText panNumberInput;
    TextView empCodeView;
    /**
     * Employee code read from argument "data" and shown in empCodeView, from where submitPanCard
     * reads it back.
     */
    String empCode;
    // declare imageview
    ImageView imagePreview;
    /**
     * Taken from the container in onCreateView and passed to the network check before uploading.
     */
    Context context;
    public DatabaseHelper session;

    String employee_Code_Value;
    /**
     * Absolute path of the photo file, set in dispatchTakePicture and read by the preview, the
     * submit, the result handler and the upload task; kept across recreation under "image_path".
     */
    String imagePath;
    /**
     * Base64 JPEG built by the latest submitPanCard call.
     */
    String encodedImage;
    String panNumber;



    // check if mobile is have a camera
    private boolean hasCamera() {
        // Asks the package manager for FEATURE_CAMERA; onCreateView finishes the host activity
        // when this is false.
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    // Take the picture functionality
    private void dispatchTakePicture() {
        // With EXTRA_OUTPUT set, the camera app writes the full-size photo to the given URI rather
        // than returning a small thumbnail in the result data.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles the capture intent; in that
        // case the method does nothing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The file is created before launching so the camera has a real target; its path
                // is kept for decoding, while the URI is what the camera app can write to, and
                // getUriForFile only accepts it if a FileProvider with this authority covers the
                // directory.
                photoFile = createImageFile();
                // Add Path to Image
                imagePath = photoFile.getAbsolutePath();
                // Create URI
                imageUri = FileProvider.getUriForFile(getActivity(), "com.syrero.celtpayroll.provider", photoFile);
            } catch (IOException e) {
                // On failure the user is told and the method returns before the camera is started.
                Log.e("TakePicture", e.getMessage());
                Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                return;
            }

            // Pass it in the Intent
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // On API 22 and lower the URI permission is not granted from EXTRA_OUTPUT alone, so
            // the URI is also put into ClipData and the write flag is added.
            if (Build.VERSION.SDK_INT <= 22) {
                takePictureIntent.setClipData(ClipData.newRawUri("", imageUri));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Call the Intent. Launch System Camera and wait for it to return result
            startActivityForResult(takePictureIntent, 100);
        }
    }


    /**
     * Decodes with inSampleSize 8, which keeps one pixel in eight per side, so a 4000x3000 photo
     * becomes 500x375; the text size and x offset are divided by the same 8 (170/8 = 21 in integer
     * division, 200/8 = 25f) so the stamp keeps its size relative to the image.
     */
    private void submitPanCard() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap originalBmp = BitmapFactory.decodeFile(imagePath, options);
        // A null bitmap means the file at imagePath could not be decoded, for example because no
        // photo was taken yet.
        if (originalBmp == null) {
            Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
            return;
        }

        // Time Stamp on image....
        Bitmap mutableBitmap = originalBmp.createBitmap(originalBmp.getWidth(),originalBmp.getHeight(),Bitmap.Config.ARGB_8888);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        // A Canvas needs a mutable bitmap, and decodeFile returns an immutable one by default, so
        // the drawing happens on the new ARGB_8888 bitmap.
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setTextSize(170 / options.inSampleSize);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The original is drawn first at the origin so the timestamp lands on top of it.
        canvas.drawBitmap(originalBmp,0f,0f,null);
        float height = paint.measureText("yY");
        // The baseline sits the measured width of "yY" above the bottom edge, and the text starts
        // 25 px from the left at sample size 8.
        canvas.drawText(currentDateandTime,200f / options.inSampleSize,mutableBitmap.getHeight() - height,paint);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 of 100 gives up detail for a small Base64 payload.
        mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] byteArrayImage = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines of 76 characters.
        encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT); //converting imgae into string
        employee_Code_Value = empCodeView.getText().toString();
        panNumber = panNumberInput.getText().toString();


        // The image is already encoded at this point; an empty or short number only sets an error
        // on the field and nothing is sent.
        if (TextUtils.isEmpty(panNumber)) {
            panNumberInput.setError("Please enter pan card number  !!!");
        } else if (panNumberInput.length()<10) { // pan number shorter than 10 chars
            panNumberInput.setError("Please enter valid Pan card number");
        } else {
            // The constructor takes image, code and number in that order, and uploadPanCard reads
            // them back through the matching getters.
            PanCardRequest pan_card = new PanCardRequest(encodedImage,employee_Code_Value,panNumber);

            // When the network check fails nothing is sent.
            if (session.isNetworkAvailable(context)) {
                // The request goes in a PanCardRequest array because doInBackground casts its
                // parameters to that type.
                new PanCardUploadTask().execute(new PanCardRequest[] { pan_card });
            }
        }
    }

    /**
     * Inflates the form, shows the employee code, wires both buttons and restores imageUri.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_pan__card__upload,
                container, false);
        // container must be non-null here, since its context is used.
        context = container.getContext();  // access this context in whole class....

        session = new DatabaseHelper(this.getActivity());

        empCodeView = view.findViewById(R.id.tv_emp_code);
        captureButton = view.findViewById(R.id.btnCapturePicture_pan_card);
        sendButton = view.findViewById(R.id.btn_send_pan_card);
        imagePreview = view.findViewById(R.id.imgPreview_pan_card);
        panNumberInput = view.findViewById(R.id.tv_pan_number);



        final PermissionHelper permissionHelper = new PermissionHelper();

        // ProfileScreenXMLUIDesign.show puts the employee code under "data" before adding this
        // fragment.
        empCode = getArguments().getString("data").toString();
        empCodeView.setText(empCode);

        captureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // for android marshmallow.....
                if((Build.VERSION.SDK_INT <= 22)||(permissionHelper.hasPermissions(getActivity() ))){
                    // Before API 23 permissions are granted at install, so the camera launches at
                    // once; on newer versions it launches only when permissionHelper reports the
                    // permissions held, and otherwise this tap only requests them.
                    dispatchTakePicture();
                }else {
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        // Check if the device hands a camera
        if (!hasCamera()) {
            // Without a camera there is nothing to capture, so the host activity is closed.
            getActivity().finish();
        }

        // Restore state of the imageUri
        if ( savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("file_uri");
        }




        /*
         *
         *    Pan card button.....
         */

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation, encoding and upload all run from this tap.
                submitPanCard();
            }
        });


        return view;
    }
    /**
     * Handles request 100 from the camera; anything but RESULT_OK deletes the target file so no
     * empty photo is left in files/pics. Request 200 goes to handleVideoResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if the request code is same as what is passed  here it is 100
        if(requestCode == 100) {
            // This part happens after image taken.....
            if (resultCode != Activity.RESULT_OK) new File(imagePath).delete();
            // Only a successful capture reveals the preview, the send button and the number field.
            if (resultCode == Activity.RESULT_OK) {
                // Do something on image capture
                showImagePreview();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled image capture
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // Image capture failed, advise user
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        // Video is taking
        if (requestCode == 200){
            // Request 200 results are routed here; handleVideoResult has an empty body.
            if(resultCode == Activity.RESULT_OK){
                // Do something on after video capture.....
                handleVideoResult();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled video recording
                Toast.makeText(getActivity(), "User cancelled video recording", Toast.LENGTH_SHORT).show();
            } else {
                // Video recording failed, advise user
                Toast.makeText(getActivity(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The settings item is consumed here with no action.
        if (id == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Decodes the photo at the same 1/8 sampling as submitPanCard so the preview matches what gets
     * uploaded; a NullPointerException is only printed, leaving the views visible.
     */
    public void showImagePreview() {

        //image preview on screen
        try {
            imagePreview.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            panNumberInput.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            imagePreview.setImageBitmap(bitmap);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    public void handleVideoResult() {

    }

    // unique name for captured image from the camera
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a random number between this prefix and the .jpg suffix, so names
        // stay unique even when two captures fall within the same second.
        String imageFileName = "JPEG_" + timeStamp;
        // The directory lies in the app's private files area, which the camera app can reach only
        // through the FileProvider URI.
        File picDir =
                new File(
                        getActivity().getFilesDir(), "pics");
        // The result of mkdirs is ignored; an existing directory is fine.
        picDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                picDir  /* directory */
        );

        return image;
    }


    /**
     * Restores imagePath as well as imageUri, so a result that arrives after recreation can still
     * find the photo file.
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
        // Both values are saved so the capture-to-submit sequence survives the activity being
        // recreated while the camera is open.
        super.onSaveInstanceState(outState);
        // Save the image URI
        outState.putParcelable("file_uri", imageUri);
        outState.putString("image_path", imagePath);
    }

    /**
     * Raw AsyncTask whose typed work is split into uploadPanCard on the background thread and
     * showUploadResult on the UI thread.
     */
    protected class PanCardUploadTask extends AsyncTask {
        /**
         * Created when the task is constructed, which happens on the UI thread in submitPanCard;
         * shown in onPreExecute and closed in showUploadResult.
         */
        private ProgressDialog loadD = new ProgressDialog(getActivity());
        /** Whether the server accepted the pan card; false after an exception or a failure value. */
        private boolean sent;

        /**
         * Uploads the pan card on the background thread.
         */
        protected Void uploadPanCard(PanCardRequest... args) {

            // A new client per upload, built on the URL held by session.
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());

            try {
                // The server's boolean "Value" decides sent; any exception, including a missing
                // key, leaves sent false.
                sent = apiClient.employeePanCardImageSend(args[0].getEncodedImage(), args[0].getEmpCode(), args[0].getPanNumber()).getBoolean("Value");
            } catch (Exception e) {
                Log.d("AsynPancardUpload", e.getMessage());
            }
            // Always returns null; the outcome travels in sent.
            return null;
        }

        /**
         * Resets the form on the UI thread after a successful upload; after a failed one it says so.
         */
        protected void showUploadResult(Void result) {
            // Nothing is touched once the fragment is no longer attached to its activity.
            if (!isAdded()) return;
            if (!sent) {
                // The form and the photo stay, so the user can send again.
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                loadD.dismiss();
                return;
            }
            // The photo file is deleted only after a successful upload.
            new File(imagePath).delete();
                Toast.makeText(getActivity(), "send pan card Successfully......... : ", Toast.LENGTH_SHORT).show();
                imagePreview.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.INVISIBLE);
                panNumberInput.setVisibility(View.INVISIBLE);
                panNumberInput.getText().clear();
            imagePreview.setImageBitmap(null);
            // The preview goes back to the upload_form placeholder, ready for a new capture.
            imagePreview.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));

            loadD.hide();
            loadD.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute must be given a PanCardRequest array for this cast to hold.
            return uploadPanCard((PanCardRequest[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is always null here; showUploadResult reads sent instead.
            showUploadResult((Void) result);
        }

        /**
         * protected void onPreExecute()
         * Runs on the UI thread before doInBackground(Params...).
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks outside touches until showUploadResult closes it.
            loadD.setMessage("Wait image uploading!");
            loadD.setCanceledOnTouchOutside(false);
            loadD.show();
        }
    }



}
