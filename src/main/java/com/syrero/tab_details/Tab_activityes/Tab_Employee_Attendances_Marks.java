/*
 * Runs a screen where a supervisor marks one employee's in-time or out-time: it shows the employee
 * passed in the fragment arguments, a shift picker and a grooming checklist, and uses the local
 * attendance table to choose which button to show. A button press sends the camera app to write a
 * photo into a private file, whose path and URI are kept in fields and in the saved instance state
 * until onActivityResult fires. handleCaptureResult shows a preview and calls processAndUpload.
 * That method stamps the time on a small copy of the photo, Base64-encodes it and hands an
 * AttendanceRecord to one of two AsyncTasks. On a server success the task writes the local flag
 * and replaces this screen with the attendance list.
 */
package com.syrero.tab_details.Tab_activityes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AttendanceRecord;
import com.syrero.restapi_call.LocationHelper;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;
import com.syrero.tab_details.Tab_Employee_Attendances;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Tab_Employee_Attendances_Marks extends Fragment {


    /**
     * Read only by saveAttendanceRecord, which writes to the local table only while this is false,
     * its default value.
     */
    private boolean skipLocalSave;
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;



    /**
     * Content URI the camera app writes to. It is set in dispatchTakePictureIntent and read in
     * handleCaptureResult, and onSaveInstanceState keeps it so a result can still be handled after
     * the fragment is recreated.
     */
    private Uri fileUri;
    /**
     * Absolute file path behind fileUri. processAndUpload decodes the photo from this path, so it
     * must survive recreation too, which onSaveInstanceState and onActivityCreated handle.
     */
    private String currentPhotoPath;
    // The location helper the view setup starts; stopped when the view is destroyed.
    private LocationHelper viewLocationHelper;

    Context context;
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener = null;
    Button btnIntime, btnOuttime;
    ImageView imgPreview;
    TextView txtEmpName, txtEmpCode, txtEmpDesignation, txtSuperEmpCode;
    /**
     * Entry 0 is a prompt; the in-time click handler rejects it as well as an empty selection.
     */
    String[] shifts = {"Select Shift", "Morning", "General", "Afternoon", "Evening"};
    MaterialBetterSpinner spinnerShift;
    CheckBox chkPunctuality, chkUniforms, chkCap, chkShoesSocks, chkBelt, chkIdCards, chkShaving, chkHairs, chkNails, chkBriefing;





    EditText editRelivingEmpName, editRemarks, editReplaceEmpName;

    LinearLayout linearReliving;




    /**
     * Only location gets an initial value (""), so it stays empty when the location permission is
     * missing and no helper starts. The other strings start as null.
     */
    String employeeName,employeeCode,employeeDesignation,employeeDesignationCode,superEmployeeCode,employeeGender,employeeType,selectedShift,location = "";

    /**
     * Holds the Base64 JPEG of the last processed capture, which processAndUpload then puts into
     * the record it sends.
     */
    String encodedImage;




    public Tab_Employee_Attendances_Marks() {

        // Required empty public constructor
    }

    /**
     * Sends the out-time photo for one employee. On success it records the out-time flag locally
     * and goes back to the attendance list; on failure it stays on this screen with a toast.
     */
    protected class OuttimeUploadTask extends AsyncTask<AttendanceRecord, Void, Void> {

        /**
         * Built when the task is constructed, so the task must be created while the fragment is
         * attached to an activity.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private boolean sent;

        protected Void uploadOuttime(AttendanceRecord... sr) {
            RestApiClient serverapi = new RestApiClient(dbHelper.getClientUrl());
            try {
                // Runs on the background thread. optBoolean gives false when the response has no
                // "Value" entry, so only an explicit true counts as sent.
                sent = serverapi.tabEmployeeAttendancesOuttimeMark(sr[0].getEmpCode(),sr[0].getEmpName(),sr[0].getOuttimeImage()).optBoolean("Value");

            } catch (Exception e) {
                // Exceptions are only logged and leave sent false, so onOuttimeUploaded saves no
                // out-time flag and keeps this screen.
                Log.d("Employeeattenouttime", String.valueOf(e));
            }
            return null;
        }

        /**
         * Runs on the UI thread after the upload. On failure it only closes the dialog and shows a
         * toast, leaving the form as it was so the user can capture again.
         */
        protected void onOuttimeUploaded(Void results) {
            if (!sent) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), "Image send Successfully......... : ", Toast.LENGTH_SHORT).show();
            imgPreview.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            spinnerShift.setText("");
            // Flags "0","1" take only the update branch of saveAttendanceRecord, which sets
            // outtime_flag on today's in-time row for this code.
            saveAttendanceRecord(txtEmpCode.getText().toString(),txtEmpName.getText().toString(),"0","1");
            progressDialog.hide();
            progressDialog.dismiss();
            // The cast needs the container's context, captured in onCreateView, to be an
            // AppCompatActivity.
            AppCompatActivity fca = (AppCompatActivity) context;

            // The list screen is rebuilt with the supervisor code under the "data" key and put on
            // the back stack, so Back returns to this form.
            Bundle bundle = new Bundle();
            String value = superEmployeeCode;
            Fragment fragment = new Tab_Employee_Attendances();
            bundle.putString("data", value);
            fragment.setArguments(bundle);


            fca.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();


        }

        @Override
        protected Void doInBackground(AttendanceRecord... params) {
            return uploadOuttime(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onOuttimeUploaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    /**
     * In-time counterpart of OuttimeUploadTask. It sends the full checklist, shift, remarks, photo
     * and location, and follows the same success and failure flow.
     */
    protected class IntimeUploadTask extends AsyncTask<AttendanceRecord, Void, Void> {

        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private boolean sent;

        protected Void uploadIntime(AttendanceRecord... sr) {
            RestApiClient serverapi = new RestApiClient(dbHelper.getClientUrl());
            try {
                sent = serverapi.tabEmployeeAttendancesSend(sr[0].getEmpCode(),sr[0].getEmpName(),sr[0].getEmpDesignation(),sr[0].getDesignationCode(),
                        sr[0].getSuperEmpCode(),sr[0].getShift(),sr[0].getPunctuality(),sr[0].getUniforms(),sr[0].getCap(),
                        sr[0].getShoesSocks(),sr[0].getBelt(),sr[0].getIdCards(),sr[0].getShaving(),sr[0].getHairs(),sr[0].getNails(),
                        sr[0].getBriefing(),sr[0].getRemarks(),sr[0].getImage(),sr[0].getLocation()).optBoolean("Value");


            } catch (Exception e) {
                // As in the out-time task, an exception is only logged and onIntimeUploaded then
                // saves no in-time flag.
                Log.d("Employeeattendacessend", String.valueOf(e));
            }
            return null;
        }

        protected void onIntimeUploaded(Void results) {
            if (!sent) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(), "Image send Successfully......... : ", Toast.LENGTH_SHORT).show();
            imgPreview.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
            spinnerShift.setText("");
            // Flags "1","0" take only the insert branch of saveAttendanceRecord, so a new local
            // row is created for this employee.
            saveAttendanceRecord(txtEmpCode.getText().toString(),txtEmpName.getText().toString(),"1","0");
            progressDialog.hide();
            progressDialog.dismiss();
            AppCompatActivity fca = (AppCompatActivity) context;

            Bundle bundle = new Bundle();
            String value = superEmployeeCode;
            Fragment fragment = new Tab_Employee_Attendances();
            bundle.putString("data", value);
            fragment.setArguments(bundle);

            fca.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();


        }

        @Override
        protected Void doInBackground(AttendanceRecord... params) {
            return uploadIntime(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onIntimeUploaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    /**
     * Picks a power-free subsampling factor for BitmapFactory. For a 4000x3000 image and a
     * 1024x1024 request, the ratios are round(2.93)=3 and round(3.91)=4, so it starts at 3. Images
     * already within the request keep a factor of 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // heightRatio and widthRatio hold the rounded dimension ratios. Taking the
            // smaller one keeps one side of the decoded image at roughly the requested size or
            // larger.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            // Cap is twice the requested pixels: 1024*1024*2 = 2,097,152. For the 4000x3000
            // example, 12,000,000/9 is about 1,333,333, which is under the cap, so the factor
            // stays 3. A larger image keeps raising the factor by one until it fits.
            final float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns img turned to match the EXIF orientation of the image at selectedImage. Orientations
     * other than 90, 180 and 270 return the same bitmap unchanged.
     */
    private static Bitmap rotateIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        // Above API 23 the EXIF data is read from the content stream. Otherwise it is read from
        // the URI's path string.
        if (Build.VERSION.SDK_INT > 23) {
            ei = new ExifInterface(input);
        } else {
            ei = new ExifInterface(selectedImage.getPath());
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(img, 270);
            default:
                return img;
        }
    }

    /**
     * Decodes the image at imageUri in two passes so a full-size camera photo is never held in
     * memory. It returns the result already rotated upright.
     */
    public static Bitmap loadSampledBitmap(Context context, Uri imageUri) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        // With inJustDecodeBounds set, this call only fills options.outWidth and outHeight, and
        // the bitmap it returns is null.
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        // Calculate sample size
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
        // Now decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(imageUri);
        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        // The decoded bitmap may be recycled inside rotateBitmap, so only the returned reference
        // may be used afterwards.
        bitmap = rotateIfRequired(context, bitmap, imageUri);
        return bitmap;
    }

    /**
     * Builds a rotated copy and recycles the source. Callers must drop their reference to source
     * and use the return value.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotatedBitmap;
    }

    /**
     * onCreateView finishes the host activity when this reports false.
     */
    private boolean hasCamera() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else
            return false;
    }

    /**
     * Starts the camera app with request code 1 for "IntimeImagePath" or 2 for "OuttimeImagePath".
     * Any other tag creates the file but launches nothing. If no app handles image capture,
     * nothing happens and no message is shown.
     */
    private void dispatchTakePictureIntent(String Imagepath) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();


                currentPhotoPath = photoFile.getAbsolutePath();


                // The authority string has to match a FileProvider declared for the app. Otherwise
                // getUriForFile throws and no capture starts.
                fileUri = FileProvider.getUriForFile(getActivity(), "com.syrero.celtpayroll.provider", photoFile);


            } catch (IOException ex) {
                Log.e("TakePicture", ex.getMessage());
                Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                return;
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // On API 22 and below the output URI is also put in ClipData with a write grant, so
            // the camera app may write to it.
            if (Build.VERSION.SDK_INT <= 22) {
                takePictureIntent.setClipData(ClipData.newRawUri("", fileUri));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The tags compared here are the same string literals the click handlers pass in.
            if (Imagepath == "IntimeImagePath") {
                startActivityForResult(takePictureIntent, 1);
            } else if (Imagepath == "OuttimeImagePath") {
                startActivityForResult(takePictureIntent, 2);
            }

        }
    }

    /**
     * Type "1" sends an in-time record and "2" an out-time record. Each reads the photo from
     * currentPhotoPath, so a capture must already have been written there.
     */
    private void processAndUpload(String attendance_type) {
        String captureddatetime;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A factor of 8 shrinks a 4000x3000 photo to 500x375 before stamping. With integer
        // division the text size is then 170/8 = 21 and the x offset is 200/8 = 25.
        options.inSampleSize = 8;
        Bitmap bitmap2 = BitmapFactory.decodeFile(currentPhotoPath, options);

        // decodeFile returns an immutable bitmap, so a blank ARGB_8888 bitmap of the same size is
        // made and the photo is drawn onto it before the text.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        captureddatetime = sdf.format(Calendar.getInstance().getTime());

        // Stamp the capture time onto a copy of the photo
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();

        paint.setTextSize(170 / options.inSampleSize);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawBitmap(bitmap2, 0, 0, null);
        // The timestamp is drawn at x 200 with text size 170 of the full-size photo, both divided by
        // the sample size. Its baseline is the width of "yY" above the bottom edge.
        canvas.drawText(captureddatetime, 200 / options.inSampleSize, mutableBitmap.getHeight() - paint.measureText("yY"), paint);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 10 keeps the upload small. Base64.DEFAULT wraps the encoded text with line
        // breaks.
        mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
        encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // Add employee (flagecheck "1") marks the typed relieving employee under that name.
        if (getArguments().getString("flagecheck").equals("1")) {
            txtEmpName.setText(editRelivingEmpName.getText().toString());
        }


        // The in-time record takes every checklist box as the string "true" or "false", together
        // with the shift chosen at click time and the location read in onCreateView.
        if (attendance_type == "1") {
            AttendanceRecord record3 = new AttendanceRecord(txtEmpCode.getText().toString(),txtEmpName.getText().toString(),txtEmpDesignation.getText().toString(),
                    employeeDesignationCode,txtSuperEmpCode.getText().toString(),selectedShift,String.valueOf(chkPunctuality.isChecked()),String.valueOf(chkUniforms.isChecked()),
                    String.valueOf(chkCap.isChecked()),String.valueOf(chkShoesSocks.isChecked()),String.valueOf(chkBelt.isChecked()),
                    String.valueOf(chkIdCards.isChecked()),String.valueOf(chkShaving.isChecked()),String.valueOf(chkHairs.isChecked()),
                    String.valueOf(chkNails.isChecked()),String.valueOf(chkBriefing.isChecked()),editRemarks.getText().toString(),encodedImage,location );
            new IntimeUploadTask().execute(new AttendanceRecord[]{record3});
        } else if (attendance_type == "2") {

            // The out-time record carries only the code, name, remarks, image and shift.
            AttendanceRecord record4 = new AttendanceRecord(txtEmpCode.getText().toString(),txtEmpName.getText().toString(),editRemarks.getText().toString(),
                    encodedImage, selectedShift);
            new OuttimeUploadTask().execute(new AttendanceRecord[]{record4});

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_tab__employee__attendances__marks,
                container, false);
        // The container must be non-null here, and this context is later cast to AppCompatActivity
        // by both upload tasks.
        context = container.getContext();
        dbHelper = new DatabaseHelper(getActivity());
        linearReliving = (LinearLayout) rootView.findViewById(R.id.linearreliving);
        txtSuperEmpCode = (TextView) rootView.findViewById(R.id.txt_superempcode);
        btnIntime = (Button) rootView.findViewById(R.id.btn_intime);
        btnOuttime = (Button) rootView.findViewById(R.id.btn_outtime);
        txtEmpName = (TextView) rootView.findViewById(R.id.txt_empname);
        txtEmpCode = (TextView) rootView.findViewById(R.id.txt_empcode);
        txtEmpDesignation = (TextView) rootView.findViewById(R.id.txt_empdesignation);
        spinnerShift = (MaterialBetterSpinner) rootView.findViewById(R.id.spinner_shift);
        chkPunctuality = (CheckBox) rootView.findViewById(R.id.radio_punctuality);
        chkUniforms = (CheckBox) rootView.findViewById(R.id.radio_uniforms);
        chkCap = (CheckBox) rootView.findViewById(R.id.radio_cap);
        chkShoesSocks = (CheckBox) rootView.findViewById(R.id.radio_shoessocks);
        chkBelt = (CheckBox) rootView.findViewById(R.id.radio_belt);
        chkIdCards = (CheckBox) rootView.findViewById(R.id.radio_id_cards);
        chkShaving = (CheckBox) rootView.findViewById(R.id.radio_shaving);
        chkHairs = (CheckBox) rootView.findViewById(R.id.radio_hairs);
        chkNails = (CheckBox) rootView.findViewById(R.id.radio_nails);
        chkBriefing = (CheckBox) rootView.findViewById(R.id.radio_briefing);
        editRemarks = (EditText) rootView.findViewById(R.id.edit_remarks);
        editRelivingEmpName = (EditText) rootView.findViewById(R.id.edit_relivingempname);
        editReplaceEmpName = (EditText) rootView.findViewById(R.id.edit_replaceempname);
        imgPreview = (ImageView) rootView.findViewById(R.id.imgPreview_employeeimage);
        PermissionHelper permissionHelper = new PermissionHelper();


        // The arguments must hold "flagecheck"; a missing value throws when equals is called on
        // it, here and again in processAndUpload.
        superEmployeeCode = getArguments().getString("superemployeecode");
        // With "1" the relieving-employee fields are shown and none of the employee arguments are
        // read. Both buttons then stay visible whatever their layout defaults are, because the
        // local table is not consulted.
        if (getArguments().getString("flagecheck").equals("1")) {
            linearReliving.setVisibility(View.VISIBLE);
        } else {
            linearReliving.setVisibility(View.GONE);
            employeeName = getArguments().getString("EmployeeName");
            employeeCode = getArguments().getString("EmployeeCode");
            employeeDesignation = getArguments().getString("EmployeeDesignation");
            employeeDesignationCode = getArguments().getString("EmployeeDesignation_Code");
            employeeGender = getArguments().getString("EmployeeGender");
            employeeType = getArguments().getString("EmployeeType");
            txtEmpName.setText(employeeName.toString());
            txtEmpCode.setText(employeeCode.toString());
            txtEmpDesignation.setText(employeeDesignation.toString());

            // For "F" the shaving box is hidden but still read, so its current checked state,
            // false unless ticked, is sent.
            if ("F".equals(employeeGender)) {
                chkShaving.setVisibility(View.INVISIBLE);
            }

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String fromDt = sdf2.format(Calendar.getInstance().getTime());

            // Looks up today's local row for this employee, with the date formatted as yyyy-MM-dd.
            HashMap<String, String> gettime = dbHelper.getTabEmployeeAttendanceInOut(employeeCode.toString(), fromDt.toString());
            // No row means no in-time yet, so only the in-time button shows.
            if (gettime.isEmpty()) {
                btnIntime.setVisibility(View.VISIBLE);
                btnOuttime.setVisibility(View.INVISIBLE);
            } else {
                // Both flags "1" means the day is complete: both buttons and the preview are
                // hidden. Any other row means an in-time exists, so only out-time is offered. A
                // row lacking either key throws here.
                if (gettime.get("outtime_flag").equals("1") && gettime.get("intime_flag").equals("1")) {
                    btnIntime.setVisibility(View.INVISIBLE);
                    btnOuttime.setVisibility(View.INVISIBLE);
                    imgPreview.setVisibility(View.INVISIBLE);
                } else {
                    btnIntime.setVisibility(View.INVISIBLE);
                    btnOuttime.setVisibility(View.VISIBLE);
                }
            }


        }

        txtSuperEmpCode.setText(superEmployeeCode);



        ArrayAdapter<String> shiftadapter = new ArrayAdapter<>(context,
                android.R.layout.simple_dropdown_item_1line, shifts);
        spinnerShift.setAdapter(shiftadapter);


        // Location is read immediately after the helper starts, and that value is the one sent
        // with an in-time. Without permission on newer APIs the request is made, no helper starts,
        // and location stays "".
        if (Build.VERSION.SDK_INT <= 22) {
            LocationHelper gl = new LocationHelper(context);

            gl.start();
            location = gl.getAddress();
            viewLocationHelper = gl;
        } else {
            if (permissionHelper.hasPermissions(getActivity()) == false) {
                permissionHelper.requestPermissions(getActivity());
            } else {
                LocationHelper gl = new LocationHelper(context);

                gl.start();
                location = gl.getAddress();
                viewLocationHelper = gl;

            }
        }

        btnIntime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shift is stored when the button is pressed. It is then saved across
                // recreation so the record built after the camera returns still has it.
                selectedShift = String.valueOf(spinnerShift.getText().toString());
                if (TextUtils.isEmpty(selectedShift) || selectedShift.equalsIgnoreCase("Select Shift")) {
                    spinnerShift.setError("Select Employee Shift....");
                    spinnerShift.requestFocus();
                } else {
                    if (Build.VERSION.SDK_INT <= 22) {
                        dispatchTakePictureIntent("IntimeImagePath");

                    } else {
                        if (permissionHelper.hasPermissions(getActivity()) == false) {
                            permissionHelper.requestPermissions(getActivity());
                        } else {

                            dispatchTakePictureIntent("IntimeImagePath");
                        }

                    }

                }
            }
        });

        // Unlike the in-time button, no shift check runs here. The out-time record carries
        // whatever selectedShift holds, which is null on a fresh view where in-time was not
        // pressed.
        btnOuttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= 22) {
                    dispatchTakePictureIntent("OuttimeImagePath");
                } else {
                    if (permissionHelper.hasPermissions(getActivity()) == false) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        dispatchTakePictureIntent("OuttimeImagePath");
                    }
                }
            }

        });


        // finish() runs after the view has been fully built and wired, and the view is still
        // returned below.
        if (!hasCamera()) {
            getActivity().finish();
        }
        // Only fileUri is restored here; currentPhotoPath and selectedShift are restored in
        // onActivityCreated.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        return rootView;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is never started by dispatchTakePictureIntent. When it does arrive,
        // handleCaptureResult("0") only updates the preview, because "0" matches neither upload
        // branch.
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                handleCaptureResult("0");
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1) {
            if (resultCode == getActivity().RESULT_OK) {
                handleCaptureResult("1");
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 2) {
            if (resultCode == getActivity().RESULT_OK) {
                handleCaptureResult("2");
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Keeps the local per-day flags that onCreateView reads to pick the buttons. An in-time
     * inserts a row with both flags; an out-time updates the matching row of today with in-time
     * flag '1'.
     */
    public void saveAttendanceRecord(String empcode, String empname, String intimeflag, String outtimeflag) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tab_current_date = sdf.format(Calendar.getInstance().getTime());
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (skipLocalSave == false) {
            // Only literal "1" arguments pass these checks, and the two upload tasks pass exactly
            // one of them, so each call runs one branch.
            if (intimeflag == "1") {
                values.put("emp_code", empcode);
                values.put("emp_name", empname);
                values.put("intime_flag", intimeflag);
                values.put("outtime_flag", outtimeflag);
                database.insert("pay_tab_employee_attendances_details", null, values);
            }
            // The update matches tab_current_date against today's yyyy-MM-dd string. If no row
            // matches, it changes nothing and reports no error.
            if (outtimeflag == "1") {
                values.put("outtime_flag", outtimeflag);
                database.update("pay_tab_employee_attendances_details", values, "emp_code=?" +
                        " and intime_flag = '1'" +
                        " and tab_current_date= ?", new String[]{empcode, tab_current_date});
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is consumed here with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a temporary JPEG file in the public pictures folder
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // The folder is inside the app's internal files directory. The camera app can reach it
        // only through the FileProvider URI built in dispatchTakePictureIntent.
        File storageDir = new File(getActivity().getFilesDir(), "pics");
        storageDir.mkdirs();

        // createTempFile adds a generated part between prefix and suffix, so two captures in the
        // same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Called after a successful capture with "1" for in-time, "2" for out-time, or "0" for code
     * 100. It shows the upright preview first and then starts processing for "1" and "2" only.
     */
    public void handleCaptureResult(String actioncheck) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, options);

            Bitmap bitmapimageview = null;
            try {
                // This preview copy is capped around 1024 pixels and rotated by EXIF. The copy
                // that gets uploaded is decoded separately in processAndUpload, at one eighth
                // scale and without rotation.
                bitmapimageview = loadSampledBitmap(getContext(), fileUri);
            } catch (IOException e){
                e.printStackTrace();
            }

            // If loading failed the preview is set to null, which clears the image view, and
            // processing still goes on.
            imgPreview.setImageBitmap(bitmapimageview);
            if (actioncheck == "1") {
                processAndUpload("1");
            } else if (actioncheck == "2") {
                processAndUpload("2");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location updates begun in onCreateView. It is null when the permission was missing
        // at setup.
        if (viewLocationHelper != null) viewLocationHelper.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the capture state written by onSaveInstanceState, so a camera result that
        // arrives after recreation can still find the photo and shift.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            currentPhotoPath = savedInstanceState.getString("photo_path");
            selectedShift = savedInstanceState.getString("selected_shift");
        }

    }

    // Store the file uri of the captured image
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save file uri in bundle
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", currentPhotoPath);
        outState.putString("selected_shift", selectedShift);
    }

}
