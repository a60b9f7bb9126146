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
import com.syrero.model.EmployeePhotoRequest;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Takes a camera photo into a file, shows a downsampled preview, stamps the current time on a
 * sampled copy and uploads it as a Base64 JPEG together with the employee code.
 */
public class EmployeePhotoFragment extends Fragment
{

    TextView empCodeView;
    String employeeCode, employeeData, encodedPhoto;
    private Uri photoUri;
    private String photoPath;
    Button captureButton, sendButton;
    ImageView previewImage;
    public DatabaseHelper session;
    RestApiClient apiClient;
    Context context;

    /**
     * Checking device has camera hardware or not
     */
    private boolean hasCamera()
    {
        if (this.getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
        {
            // This device has a camera
            return true;
        }
        else
        {
            // This device does not have a camera
            return false;
        }
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT so the full-size image is written to our own file,
     * with request code 100. Nothing happens when no app handles ACTION_IMAGE_CAPTURE.
     */
    private void dispatchCameraIntent()
    {

        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            try
            {
                photoFile = createImageFile();
                photoPath = photoFile.getAbsolutePath();
                // The authority must equal the one declared for the FileProvider in the manifest,
                // or no URI can be built for the file.
                photoUri = FileProvider.getUriForFile(getActivity(),"com.syrero.celtpayroll.provider",photoFile);
            }
            catch (IOException ex)
            {
                // Error occurred while creating the File
                Log.e("TakePicture",ex.getMessage());
                Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                return;
            }
            // If the file could not be created, the camera is not started.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // On API 22 and below the write grant is not carried by EXTRA_OUTPUT alone, so the URI
            // is also set as ClipData with FLAG_GRANT_WRITE_URI_PERMISSION; without it the camera
            // app cannot write to the content URI.
            if (Build.VERSION.SDK_INT <= 22)
            {

                takePictureIntent.setClipData(ClipData.newRawUri("", photoUri));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }
            startActivityForResult(takePictureIntent, 100);
        }
    }

    // Stamps the current time on the photo and uploads it Base64-encoded
    private void capturePhotoAndUpload()
    {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = 8;
        String fname = photoPath;
        Bitmap bitmap = BitmapFactory.decodeFile(fname, bmOptions);
        // Read for the upload; the photo file is not needed any more.
        new File(fname).delete();

        // Copy at 4 bytes per pixel, e.g. a 4000 x 3000 photo sampled to 500 x 375 needs 750,000 bytes
        // here on top of the decoded source.
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Time of the upload, not of the capture, in the device's default time zone.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setTextSize(170 / bmOptions.inSampleSize);
        tPaint.setColor(Color.RED);
        tPaint.setStyle(Paint.Style.FILL);
        cs.drawBitmap(bitmap, 0f, 0f, null);
        float height = tPaint.measureText("yY");
        // Baseline at x = 200 px (scaled with the sampling) and the measured value above the
        // bottom edge, so the stamp lands inside the canvas.
        cs.drawText(timeStamp, 200f / bmOptions.inSampleSize, dest.getHeight() - height, tPaint);


        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 10 on the 0 to 100 JPEG scale keeps the payload small.
        dest.compress(Bitmap.CompressFormat.JPEG, 10, stream);
        byte[] imgBytes = stream.toByteArray();

        // DEFAULT wraps lines every 76 characters; the text is about 4/3 the size of the JPEG
        // bytes.
        encodedPhoto = Base64.encodeToString(imgBytes, Base64.DEFAULT);

        employeeCode = empCodeView.getText().toString();

        EmployeePhotoRequest photoRequest = new EmployeePhotoRequest(encodedPhoto,employeeCode);


        // Without network the photo is encoded but nothing is sent and no message is shown.
        if (this.session.isNetworkAvailable(context))
        {
            // The array must be typed EmployeePhotoRequest[]; a plain varargs call on the raw task
            // would build an Object[] and the cast in doInBackground would throw
            // ClassCastException.
            new PhotoUploadTask().execute(new EmployeePhotoRequest[]{photoRequest});

        }


    }

    /**
     * Needs arguments holding "data" (the employee code) and a non-null container, or this throws
     * NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.employee_photo_activity, container, false);
        context = container.getContext();
        session = new DatabaseHelper(getActivity());

        empCodeView = (TextView) rootView.findViewById(R.id.tv_emp_code_photo);
        captureButton = (Button) rootView.findViewById(R.id.btnCapturePicture_emp_photo);
        sendButton = (Button) rootView.findViewById(R.id.btn_send_emp_photo);
        previewImage = (ImageView) rootView.findViewById(R.id.imgPreview_emp_photo);
        final PermissionHelper permissionHelper = new PermissionHelper();


        Bundle bundle = this.getArguments();

        employeeData = bundle.getString("data").toString();
        empCodeView.setText(employeeData);

        /**
         * Capture image button click event
         */
        captureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Runtime permissions exist from API 23; at 22 and below the intent is sent
                // directly. When permissions are missing, only a request is made and the user has
                // to tap again.
                if (Build.VERSION.SDK_INT > 22)
                {
                    if (permissionHelper.hasPermissions(getActivity()))
                    {
                        // capture picture
                        dispatchCameraIntent();
                    }
                    else
                    {
                        permissionHelper.requestPermissions(getActivity());
                    }
                }
                else
                {
                    // capture picture
                    dispatchCameraIntent();
                }

            }
        });

        // Checking camera availability
        if (!hasCamera())
        {
            getActivity().finish();
        }

        // Reads the URI saved by onSaveInstanceState under "file_uri"; photoPath is restored in
        // onActivityCreated.
        if (savedInstanceState != null)
        {
            photoUri = savedInstanceState.getParcelable("file_uri");
        }


        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                capturePhotoAndUpload();
            }
        });
        return rootView;

    }

    /**
     * The image is read from photoPath, not from data, because the camera wrote it to the
     * EXTRA_OUTPUT file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // if the result is capturing Image
        if (requestCode == 100)
        {
            if (resultCode != Activity.RESULT_OK) new File(photoPath).delete();
            if (resultCode == Activity.RESULT_OK)
            {
                // successfully captured the image

                showPreview();

            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // user cancelled Image capture
                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            }
            else
            {
                // failed to capture image
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else if (requestCode == 200)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // video successfully recorded
                onVideoRecorded();

            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // user cancelled recording
                Toast.makeText(getActivity(),
                        "User cancelled video recording", Toast.LENGTH_SHORT)
                        .show();

            }
            else
            {
                // failed to record video
                Toast.makeText(getActivity(),
                        "Sorry! Failed to record video", Toast.LENGTH_SHORT)
                        .show();

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onVideoRecorded()
    {

    }

    /**
     * createTempFile puts a random number between prefix and suffix, so two photos in the same
     * second still get distinct names. If the folder cannot be made, createTempFile throws
     * IOException.
     */
    public File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp ;

        File storageDir = new File(getActivity().getFilesDir(), "pics");

        storageDir.mkdirs();
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return imageFile;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // get store photoUri from the saved bundle
        if (savedInstanceState != null)
        {
            photoUri = savedInstanceState.getParcelable("file_uri");
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    /**
     * photoUri and photoPath are kept across recreation; both restore sites read the same "file_uri" key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // save the photoUri
        outState.putParcelable("file_uri", photoUri);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Shows a scaled preview and starts the upload at once, without pressing send.
     */
    public void showPreview()
    {
        try
        {

            previewImage.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // inSampleSize 8 divides width and height by 8, e.g. 4000 x 3000 becomes 500 x 375,
            // 1/64 of the pixels.
            bmOptions.inSampleSize = 8;
            String fname = this.photoPath;

            Bitmap bitmap = BitmapFactory.decodeFile(fname, bmOptions);
            previewImage.setImageBitmap(bitmap);

            capturePhotoAndUpload();

        }
        catch (NullPointerException e)
        {
            // Only NullPointerException is caught, e.g. from a null bitmap; the capture is then
            // dropped after the stack trace.
            e.printStackTrace();
        }
    }




    /**
     * Raw AsyncTask, so params arrive as Object[] and the result as Object, hence the casts.
     */
    protected class PhotoUploadTask extends AsyncTask
    {
        /**
         * Created together with the task on the UI thread, one dialog per upload.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /** Whether the server took the photo; false after an exception or a failure value. */
        private boolean sent;


        protected Void uploadPhoto(EmployeePhotoRequest... params)
        {
            // The client URL is read again on every upload.
            apiClient = new RestApiClient(session.getClientUrl());

            try
            {
                sent = apiClient.employeePhotoImageSend(params[0].getEncodedPhoto(),params[0].getEmployeeCode()).getBoolean("Value");
            }
            catch (Exception e)
            {
                Log.d("AsynEmployeePhotoUpload", e.getMessage());
            }

            // Returns null whether or not the call threw; onPostExecute reads sent.
            return null;
        }

        protected void onUploadFinished(Void box)
        {
            if (!isAdded()) return;
            if (!sent)
            {
                // The preview stays, so the user sees which photo was not sent.
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }

            Toast.makeText(getActivity(),"send Employee photo Successfully......... : ",
                    Toast.LENGTH_SHORT).show();
            previewImage.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
            previewImage.setImageBitmap(null);
            previewImage.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            progressDialog.hide();
            progressDialog.dismiss();

        }

        @Override
        protected Void doInBackground(Object[] params)
        {
            return uploadPhoto((EmployeePhotoRequest[]) params);

        }

        @Override
        protected void onPostExecute(Object box)
        {
            onUploadFinished((Void) box);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Wait image uploading!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
