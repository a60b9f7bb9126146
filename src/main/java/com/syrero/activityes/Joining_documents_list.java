/*
 * Lets the user photograph seven joining documents with the device camera and uploads them as
 * Base64 JPEG strings. Each image view starts the camera with its own request code, and the camera
 * writes the full photo into a file whose path and content URI are kept in filePath and fileUri.
 * When the result comes back, onActivityResult maps the request code to a slot, showCapturedImage
 * shows a 1/8 preview, stamps the current time onto a copy, compresses and encodes it into that
 * slot's field pair, and the file is then deleted. The submit button requires the first six slots,
 * packs all seven pairs with the fragment's "data" argument into a JoiningDocumentsData, and hands
 * it to DocumentsSubmitTask, which posts it in the background and resets the previews if the
 * server reports success. filePath must be set by launchCamera before the camera result arrives,
 * so both it and fileUri are written to and read back from the saved instance state.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.JoiningDocumentsData;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * This class used to load joining documents.like Joining Date Form,Form 11,Form 2,Adhar Card,Bank Document,
 * Pan Card,Passport Size Photo to upload documents in joining documents list.
 */
public class Joining_documents_list extends Fragment {
    /**
     * Static, so every instance shares one helper; each onCreateView replaces it, and
     * DocumentsSubmitTask reads it for the network check and the client URL.
     */
    public static DatabaseHelper session;
    /*
     * define  Context objects
     */
    Context context;
    /*
     * define ImageView objects
     */
    ImageView joiningDateImage;
    /**
     * One image view per document slot; each acts both as the camera button and as the preview for
     * its slot.
     */
    ImageView form11Image;
    ImageView form2Image;
    ImageView adharCardImage;
    ImageView bankDocumentImage;
    ImageView panCardImage;
    ImageView passportPhotoImage;
     /*
     * define Button objects
     */
    Button submitButton;
    /*
     * define String objects for the encoded images and their question ids
     */
    String encodedImage1;
    /**
     * Each encodedImage field holds its slot's stamped JPEG as Base64 text and stays null until a
     * capture for that slot succeeds.
     */
    String encodedImage2;
    String encodedImage3;
    String encodedImage4;
    String encodedImage5;
    String encodedImage6;

    String encodedImage7;
    /**
     * Each questionId is set to "question_N" in the same step that fills encodedImageN, so a
     * filled image always has its id.
     */
    String questionId1;
    String questionId2;
    String questionId3;
    String questionId4;
    String questionId5;
    String questionId6;
    String questionId7;

    /*
         * define Strign objects for file_path
         */
    private String filePath;
    /*
     * define Uri  objects for the photos from camera
     */
    private Uri fileUri;
    /**
     * Copy of the "data" argument; it becomes the first value of JoiningDocumentsData on submit.
     */
    String data;

    /*
    * This method used check camera
    */
    private boolean hasCamera() {
        // FEATURE_CAMERA reports a camera facing away from the screen; a device with only a front
        // camera returns false here.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }

    }
    /*
    *  Intent used to call the build in camera to open into the application
    */
    private void launchCamera(int type) {
        // If no installed app handles ACTION_IMAGE_CAPTURE, resolveActivity returns null and the
        // tap does nothing, with no message.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // A new empty file is made for every capture, so a file left over from an earlier
                // shot is never overwritten.
                photoFile = createImageFile();
                // filePath is only set here and read by showCapturedImage when the result arrives.
                // It is kept in the saved state, like fileUri.
                filePath = photoFile.getAbsolutePath();
                // getUriForFile throws IllegalArgumentException if the file's folder is not
                // covered by the provider's path configuration, and that exception is not caught
                // here.
                fileUri = FileProvider.getUriForFile(getActivity(),
                        "com.syrero.celtpayroll.provider",
                        photoFile);
            } catch (IOException ex) {
                Log.e("TakePicture", ex.getMessage());
                Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                return;
            }
            // With EXTRA_OUTPUT the camera app writes the full-size photo into fileUri instead of
            // returning a small thumbnail in the result intent, which is why showCapturedImage
            // reads filePath rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // On API 22 and lower the URI is also attached as ClipData with the write flag, so the
            // camera app receives write access to fileUri through the intent itself.
            if (Build.VERSION.SDK_INT <= 22) {
                intent.setClipData(ClipData.newRawUri("", fileUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The request code equals the slot number for types 1 to 7, which onActivityResult
            // uses to pick the slot; every listener in onCreateView passes a value in that range,
            // and anything else goes to request code 100.
            switch (type) {
                case 1:
                    startActivityForResult(intent, 1);
                    break;
                case 2:
                    startActivityForResult(intent, 2);
                    break;
                case 3:
                    startActivityForResult(intent, 3);
                    break;
                case 4:
                    startActivityForResult(intent, 4);
                    break;
                case 5:
                    startActivityForResult(intent, 5);
                    break;
                case 6:
                    startActivityForResult(intent, 6);
                    break;
                case 7:
                    startActivityForResult(intent, 7);
                    break;
                default:
                    startActivityForResult(intent, 100);
            }
        }
    }
    /*
     * This method used to load the data
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain all seven image views and the submit button found below.
        View view = inflater.inflate(R.layout.activity_joining_documents_list, container, false);
        // The context comes from the container, so the fragment must be inflated into a parent
        // view; it is later used for the network check.
        context = container.getContext();
        Bundle bundle = this.getArguments();
        // This local shadows the field of the same name, hence the this.data assignment below;
        // without a "data" argument, getString returns null and data.toString() throws.
        String data = bundle.getString("data");
        joiningDateImage = (ImageView) view.findViewById(R.id.imgjoining_date_form);
        form11Image = (ImageView) view.findViewById(R.id.imgform_11);
        form2Image = (ImageView) view.findViewById(R.id.imgform_2);
        adharCardImage = (ImageView) view.findViewById(R.id.imgadhar_card);
        bankDocumentImage = (ImageView) view.findViewById(R.id.imgbank_document);
        panCardImage = (ImageView) view.findViewById(R.id.imgpan_card);
        passportPhotoImage = (ImageView) view.findViewById(R.id.imgpassport_size_photo);
        submitButton = (Button)view.findViewById(R.id.btn_joiningDocList_submit);
        final PermissionHelper permissionHelper=new PermissionHelper();
        // A fresh helper is made on each inflation and stored in the static session field.
        session = new DatabaseHelper(getActivity());
        this.data = data.toString();
        // finish only asks the host activity to close; the rest of this method still runs and the
        // view is still returned.
        if (!hasCamera()) {
            getActivity().finish();
        }
        // fileUri is restored here and in onActivityCreated, whichever receives the saved state.
        if (savedInstanceState != null) {
            // Only fileUri is read here; filePath is restored in onActivityCreated.
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        joiningDateImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Runtime permissions exist from API 23, so API 22 and lower go straight to the
                // camera; otherwise a tap without permission only asks for it, and the user has to
                // tap again once it is granted.
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(1);
                }
                else
                    permissionHelper.requestPermissions(getActivity()); }

        });
        // Same pattern as the first slot, with request code 2.
        form11Image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(2);
                }
                else
                    permissionHelper.requestPermissions(getActivity()); }

        });
        // Same pattern, request code 3.
        form2Image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(3);
                }
                else
                    permissionHelper.requestPermissions(getActivity()); }

        });
        // Same pattern, request code 4.
        adharCardImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(4);
                }
                else
                    permissionHelper.requestPermissions(getActivity());
            }

        });
        // Same pattern, request code 5.
        bankDocumentImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(5);
                }
                else
                    permissionHelper.requestPermissions(getActivity()); }

        });
        // Same pattern, request code 6.
        panCardImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(6);
                }
                else
                    permissionHelper.requestPermissions(getActivity()); }

        });
        // Same pattern, request code 7.
        passportPhotoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(7);
                }
                else
                    permissionHelper.requestPermissions(getActivity());}

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slots are checked in order and only the first empty one is reported, so a user
                // with slots 2 and 4 empty sees only the message for question 2. TextUtils.isEmpty
                // treats null and "" alike.
                if (TextUtils.isEmpty(encodedImage1)){
                    Toast.makeText(getActivity(), "Attach image question 1", Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(encodedImage2)){
                    Toast.makeText(getActivity(),"Attach image question 2",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(encodedImage3)){
                    Toast.makeText(getActivity(),"Attach image question 3",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(encodedImage4)){
                    Toast.makeText(getActivity(),"Attach image question 4",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(encodedImage5)){
                    Toast.makeText(getActivity(),"Attach image question 5",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(encodedImage6)){
                    Toast.makeText(getActivity(),"Attach image question 6",Toast.LENGTH_SHORT).show();
                }
                else{
                    // Only slots 1 to 6 are required; encodedImage7 and questionId7 go into the
                    // data as they stand, which may be null.
                    JoiningDocumentsData dataList = new JoiningDocumentsData(Joining_documents_list.this.data, encodedImage1,questionId1,encodedImage2,questionId2,encodedImage3,questionId3,encodedImage4,questionId4,encodedImage5,
                            questionId5,encodedImage6,questionId6,encodedImage7,questionId7);
                    // Without a network nothing is sent and no message is shown; the captured
                    // images stay in their fields for a later tap.
                    if (session.isNetworkAvailable(context)) {
                        new DocumentsSubmitTask().execute(dataList);
                    }
                }
            }
        });
        return view;
    }
    /*
     * This method used to handle the camera result after the image is captured and show the image
     */
        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A slot is only filled on RESULT_OK; a cancel or any other result code only shows a
        // message, and the slot keeps whatever it held before.
        switch (requestCode) {
            // Request code 100 comes from launchCamera's default branch.
            case 100:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                    showCapturedImage("2");
                    break;
                    case Activity.RESULT_CANCELED:
                    Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                    break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("1");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("2");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 3:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("3");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 4:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("4");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 5:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("5");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 6:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("6");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 7:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showCapturedImage("7");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
        // Runs after every result, including cancels and request codes not listed above, so the
        // temporary photo never outlives one camera round trip and filePath is null until the next
        // launch.
        deleteCapturedFile();
    }

    /*
     * This method used to remove the captured photo file once it has been read
     */
    private void deleteCapturedFile() {
        // The null check makes a second call harmless, for example when a result arrives after the
        // path was already cleared.
        if (filePath != null) {
            // The boolean from delete is ignored; a file that cannot be removed stays in the
            // folder while filePath is still cleared.
            new File(filePath).delete();
            filePath = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed here with no action; other items go to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     *  Method used to create image files
     *
     * @return File
     * @throws IOException
     */
    public File createImageFile() throws IOException {
        // The pattern gives a 15-character stamp of date, underscore and time to the second, in
        // the default locale and time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDirectory =
                new File(getActivity().getFilesDir(), "pics");
        // mkdirs returns false when the folder already exists; the result is ignored and
        // createTempFile below fails with IOException if the folder truly cannot be made.
        storageDirectory.mkdirs();
        // createTempFile adds generated characters between prefix and suffix, so two captures in
        // the same second still get distinct files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);
        return image;
    }
    /*
     * This method used to display the image after click camera
     */
    public void showCapturedImage(String type) {
        // Every slot runs the same steps: show the 1/8 preview, then stamp, compress and encode
        // the image sampled the same way. Only the target view and the field pair differ.
        try {
            // inSampleSize 8 decodes every eighth pixel in each direction, so a 4000x3000 photo
            // becomes a 500x375 preview using 1/64 of the full memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            // Strings are compared with ==, which matches here because onActivityResult passes
            // string literals and equal literals share one instance; a type built at runtime would
            // match no branch and leave every slot untouched.
            if (type == "1") {
                joiningDateImage.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                // The stamped copy is decoded at 1/8 as well, so the stamp's size and x below are
                // divided by the sample size. If the file is missing or can't be decoded, this
                // returns null, getWidth throws, and the catch at the end skips the rest of the
                // branch. The slot's encoded string then keeps its earlier value.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                // ARGB_8888 takes 4 bytes per pixel, so a 4000x3000 photo sampled to 500x375 needs 750,000 bytes
                // here in addition to the decoded original.
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                // Integer division: 170 / 8 gives 21, so the stamp is drawn at text size 21 on the
                // sampled image.
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                // The original is copied onto a new mutable bitmap because a bitmap from
                // decodeFile is immutable by default and a Canvas needs a mutable one.
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                // Text is drawn at x 200 and text size 170, both divided by the sample size, with its
                // baseline the width of "yY" above the bottom edge, so the stamp shows on every photo.
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 10 keeps the upload small at the cost of visible compression artifacts;
                // the string sent is this JPEG, not the file on disk.
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                // Base64 turns every 3 bytes into 4 characters, so a 30,000-byte JPEG becomes
                // 40,000 characters, and the DEFAULT flag also adds a line break every 76
                // characters.
                encodedImage1 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId1="question_1";
            } else if (type == "2") {
                // Slot 2 pairs form11Image with encodedImage2 and questionId2, which the submit
                // button checks second.
                form11Image.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage2 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId2="question_2";
            } else if (type == "3") {
                // Slot 3 pairs form2Image with encodedImage3 and questionId3.
                form2Image.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage3 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId3="question_3";
            } else if (type == "4") {
                // Slot 4 pairs adharCardImage with encodedImage4 and questionId4.
                adharCardImage.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage4 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId4="question_4";
            } else if (type == "5") {
                // Slot 5 pairs bankDocumentImage with encodedImage5 and questionId5.
                bankDocumentImage.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage5 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId5="question_5";
            } else if (type == "6") {
                // Slot 6 pairs panCardImage with encodedImage6 and questionId6, the last slot the
                // submit button requires.
                panCardImage.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage6 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId6="question_6";
            } else if (type == "7") {
                // Slot 7 pairs passportPhotoImage with encodedImage7 and questionId7; submit sends
                // it without requiring it.
                passportPhotoImage.setImageBitmap(bmp);
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options1);
                Bitmap originalBitmap = bitmap;
                Bitmap tempbitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas tempCanvas = new Canvas(tempbitmap);
                Paint paint = new Paint();
                paint.setTextSize(170 / options1.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                tempCanvas.drawBitmap(originalBitmap, 0, 0, null);
                tempCanvas.drawText(timeStamp, 200 / options1.inSampleSize, tempbitmap.getHeight() - paint.measureText("yY"), paint);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                tempbitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] imageBytes = stream.toByteArray();
                encodedImage7 = android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
                questionId7="question_7";
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; an OutOfMemoryError from decoding or
            // createBitmap is an Error, not an exception, and passes through.
            e.printStackTrace();
        }

    }
    /*
    * restore the file uri from the saved state
    */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass call comes first as the Fragment lifecycle requires.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            // Both values come back together so a camera result arriving after the fragment was
            // recreated can still find and delete the photo.
            fileUri = savedInstanceState.getParcelable("file_uri");
            filePath = savedInstanceState.getString("file_path");
        }

    }
    /*
  * used to store the file uri
  */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are written even when null, so a restore sets them back to null rather than
        // keeping stale values.
        super.onSaveInstanceState(outState);

        // Saving fileUri and filePath here is what lets a photo survive the activity being
        // destroyed while the camera app is in front.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_path", filePath);
    }

    /**
     * Inner, non-static class, so it holds the fragment and reaches its views, session and
     * getActivity directly.
     */
    protected class DocumentsSubmitTask extends AsyncTask<JoiningDocumentsData, Void, Void> {
        /**
         * The dialog is built when the task is constructed, so the task must be created while getActivity()
         * returns a live context.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /** Whether the server took the documents; false after an exception or a failure value. */
        private boolean sent;

        @Override
        protected Void doInBackground(JoiningDocumentsData... dataList) {
            // A new client is built for each submit from the URL the session holds at that moment.
            RestApiClient restApiClient = new RestApiClient(session.getClientUrl());
            try {
                // Only the first element of the varargs is read, so execute must be called with
                // exactly one JoiningDocumentsData, as the submit button does. Any exception from
                // the call or from reading "Value" is caught below and leaves sent false.
                sent = restApiClient.joiningDocumentList(dataList[0].getData(),dataList[0].getImage1(),dataList[0].getQuestionId1(),dataList[0].getImage2(),dataList[0].getQuestionId2(),dataList[0].getImage3(),dataList[0].getQuestionId3(),dataList[0].getImage4(),dataList[0].getQuestionId4(),dataList[0].getImage5(),dataList[0].getQuestionId5(),dataList[0].getImage6(),dataList[0].getQuestionId6(),dataList[0].getImage7(),dataList[0].getQuestionId7()).getBoolean("Value");
            } catch (Exception e) {
                // The failure is only logged; the user learns of it through the message in
                // onPostExecute.
                Log.d("AscJoiningDocumentsList", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole upload.
            super.onPreExecute();
            this.progressDialog.setMessage("Please Wait..... !");
            // Only touches outside the dialog are ignored; the dialog itself is not made
            // non-cancelable.
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After the fragment is detached, getActivity returns null and getResources throws, so
            // the method returns before touching views or resources.
            if (!isAdded()) return;
            // AsyncTask makes the value written in doInBackground visible here on the main thread,
            // so sent needs no extra synchronization.
            if (!sent) {
                // The previews and the photos stay, so the user can submit again.
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Log.d("", "AsyncJoiningDocumentsList.....");
            Toast.makeText(getActivity(), "Document Submit Successfully......... : ", Toast.LENGTH_SHORT).show();
            // Clearing the bitmaps first drops each view's reference to its preview before the
            // placeholder is set.
            joiningDateImage.setImageBitmap(null);
            form11Image.setImageBitmap(null);
            form2Image.setImageBitmap(null);
            adharCardImage.setImageBitmap(null);
            bankDocumentImage.setImageBitmap(null);
            panCardImage.setImageBitmap(null);
            passportPhotoImage.setImageBitmap(null);

            // Every slot goes back to the add_image placeholder, the same look as an empty slot.
            joiningDateImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            form11Image.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            form2Image.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            adharCardImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            bankDocumentImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            panCardImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            passportPhotoImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
            // hide then dismiss leaves the dialog closed and released, with nothing shown if the
            // host activity is later reused.
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }
}
