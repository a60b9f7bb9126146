/*
 * Runs an on-site audit form: the user picks a client, then a unit, then a grade from three
 * spinners filled by server calls, then either answers six radio questions with camera photos or
 * rates ten service-quality radio questions, and sends that set to the server. onCreateView finds
 * the views, starts the client load and wires every handler. Each spinner pick starts the task
 * that fills the next spinner, so lists load in client, unit, grade order. Captures start in
 * launchCamera and return through onActivityResult, where attachQuestionPhoto turns them into
 * stamped Base64 strings held in per-question fields. Each submit handler validates top to bottom,
 * packs an AuditRecord and starts a task that resets the form only on success.
 */
package com.syrero.activityes;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AuditRecord;
import com.syrero.restapi_call.LocationHelper;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Form state lives in fields shared by the click handlers, the activity-result callback and the
 * AsyncTask callbacks, which all run on the main thread. The fragment must be created with an
 * arguments Bundle holding a "data" string, which onCreateView reads straight away.
 */
public class SiteAudit extends Fragment {
    /**
     * remarkEdit must be non-empty before an audit is sent. serviceEdit is sent as the free text
     * of a service rating and may be empty. clientEmailEdit is filled by GradeLoadTask from the
     * first grade row.
     */
    EditText remarkEdit,serviceEdit,clientEmailEdit;
    /**
     * Validation reads the shown text of each spinner, while the ids sent come from
     * selectedClientId and selectedUnitId, which only the item click listeners set. After a reset
     * the text is empty but the ids keep their old values.
     */
    MaterialBetterSpinner clientSpinner;
    MaterialBetterSpinner unitSpinner;
    MaterialBetterSpinner gradeSpinner;
    /**
     * getCheckedRadioButtonId returns -1 while nothing in a group is checked. Both submit handlers
     * use that value to stop at the first unanswered group.
     */
    RadioGroup questionGroup1;
    RadioGroup questionGroup2,serviceGroup1;
    RadioGroup questionGroup3,serviceGroup2;
    RadioGroup questionGroup4,serviceGroup3;
    RadioGroup questionGroup5,serviceGroup4;
    RadioGroup questionGroup6,serviceGroup5;
    RadioGroup   serviceGroup6;
    RadioGroup   serviceGroup7;
    RadioGroup    serviceGroup8;
    RadioGroup    serviceGroup9;
    RadioGroup    serviceGroup10;

    Context appContext;
    /**
     * Output Uri of the one capture in flight. Starting a new capture overwrites it, so only the
     * newest photo can be attached. It is saved under "file_uri" and read back after re-creation.
     */
    private Uri photoUri;
    /**
     * Each view is both the tap target that starts a capture for its question and the preview that
     * attachQuestionPhoto fills. A successful audit resets all six to the add_image drawable.
     */
    ImageView photoView1,photoView2,photoView3,photoView4,photoView5,photoView6;
    String defaultGradeType = "HOUSEKEEPING";
    TextView questionText1,questionText2,questionText3,questionText4,questionText5,questionText6;
    /**
     * Copied from the "data" argument. It goes to the client and unit loads and into every
     * AuditRecord this fragment builds.
     */
    String userData;
    /**
     * JPEG bytes in Base64, one per question, null until attachQuestionPhoto succeeds for that
     * question and again after a successful audit. TextUtils.isEmpty treats null as empty, so the
     * submit checks see an unset slot as missing.
     */
    String image1Base64,image2Base64,image3Base64,image4Base64,image5Base64,image6Base64;
    /**
     * Absolute path of the file the camera app writes to. attachQuestionPhoto decodes from this
     * path, not from photoUri, so it has to survive re-creation too.
     */
    private String photoPath;
    Button submitAuditButton,regularListButton,serviceQualityButton,submitServiceButton;
    /**
     * Static, so every instance of this fragment shares it, and each onCreateView replaces it. The
     * load and submit tasks read the server URL from it in doInBackground.
     */
    public static DatabaseHelper apiHelper;
    LinearLayout auditLayout , securityGuardLayout ,rmLayout,regularQuestionList,serviceQualityList;
    /**
     * Each load task replaces its list with a new ArrayList and gives the spinner a new adapter
     * over it. The adapters built in onCreateView therefore only ever show the initial empty
     * lists.
     */
    ArrayList<AuditRecord> clientList;
    ArrayAdapter<AuditRecord>  clientAdapter;
    /**
     * The three ids start empty and are set only by spinner item clicks. Neither submit task
     * clears them.
     */
    String selectedClientId = "";
    ArrayList<AuditRecord> unitList ;
    ArrayAdapter<AuditRecord>  unitAdapter;
    String selectedUnitId = "";
    ArrayList<AuditRecord> gradeList ;
    ArrayAdapter<AuditRecord> gradeAdapter;
    String selectedGradeId = "";
    String currentAddress = "";
    /**
     * Filled from the checked ids while the form is validated, then read right away when the
     * record is built. The label text of each checked button is the answer value that gets sent.
     */
    RadioButton selectedAnswer1,serviceAnswer1;
    RadioButton selectedAnswer2,serviceAnswer2;
    RadioButton selectedAnswer3,serviceAnswer3;
    RadioButton selectedAnswer4,serviceAnswer4;
    RadioButton selectedAnswer5,serviceAnswer5;
    RadioButton selectedAnswer6,serviceAnswer6,serviceAnswer7,serviceAnswer8,serviceAnswer9,serviceAnswer10;

    /**
     * Each tag is set to "question_N" together with its image string and is null while no photo is
     * attached. The audit record can therefore carry a null tag and image for question 1.
     */
    String questionTag1,questionTag2,questionTag3,questionTag4,questionTag5,questionTag6;

    /**
     * FEATURE_CAMERA reports a camera facing away from the screen, so a device that has only a
     * front camera gives false here.
     */
    private boolean hasCamera(){

        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The intent names a file in app storage as its output, so the full-size photo lands at
     * photoPath instead of coming back in the result intent. When resolveActivity returns null, no
     * installed app handles image capture and nothing happens at all.
     */
    private void launchCamera(int number){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If this throws, photoPath and photoUri keep the values of the previous capture,
                // and the intent below still goes out with that older Uri. On a first capture that
                // Uri is null.
                photoFile = createImageFile();
                photoPath = photoFile.getAbsolutePath();
                // The authority must match a FileProvider declared for the app, and its paths must
                // cover files/pics. Otherwise getUriForFile throws IllegalArgumentException, which
                // the IOException catch below does not take.
                photoUri = FileProvider.getUriForFile(getActivity(), "com.syrero.celtpayroll.provider", photoFile);
            } catch (IOException e) {
                Log.e("TakePicture", e.getMessage());
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            if (Build.VERSION.SDK_INT <= 22) {

                // Grant flags reach Uris in the intent's data or ClipData, not plain extras.
                // Copying the Uri into ClipData lets FLAG_GRANT_WRITE_URI_PERMISSION give the
                // camera app write access on these API levels.
                intent.setClipData(ClipData.newRawUri("", photoUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Request codes 1 to 6 come back to onActivityResult and select the photo slot of
            // the same question. Any other number is sent as 100.
            if(number == 1){
                startActivityForResult(intent, 1);
            }else if(number == 2){
                startActivityForResult(intent, 2);
            } else if(number == 3){
                startActivityForResult(intent, 3);
            }else if(number == 4){
                startActivityForResult(intent, 4);
            }else if(number == 5){
                startActivityForResult(intent, 5);
            }else if(number == 6){
                startActivityForResult(intent, 6);
            }else{
            startActivityForResult(intent, 100);

        }
        }

    }

    /**
     * Builds the whole form and its handlers in one pass. It needs the fragment attached, a
     * non-null container (its context becomes appContext) and a "data" argument, or it throws
     * NullPointerException. rootview is captured by both submit handlers, which resolve checked
     * radio ids through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_site_audit, container, false);
        appContext = container.getContext();
        auditLayout = (LinearLayout) rootview.findViewById(R.id.linearlayout_1);
        securityGuardLayout = (LinearLayout) rootview.findViewById(R.id.SG_linearlayout_1);
        rmLayout = (LinearLayout) rootview.findViewById(R.id.RM_linearlayout_1);
        regularQuestionList = (LinearLayout) rootview.findViewById(R.id.regularquelist);
        serviceQualityList = (LinearLayout) rootview.findViewById(R.id.servicequalitylist);
        clientSpinner = (MaterialBetterSpinner) rootview.findViewById(R.id.spinner_client_type);
        unitSpinner = (MaterialBetterSpinner) rootview.findViewById(R.id.spinner_branch_type);
        gradeSpinner = (MaterialBetterSpinner) rootview.findViewById(R.id.spinner_grade_type);

        questionGroup1 = (RadioGroup) rootview.findViewById(R.id.radgro_1);
        questionGroup2 = (RadioGroup) rootview.findViewById(R.id.radgro_2);
        questionGroup3 = (RadioGroup) rootview.findViewById(R.id.radgro_3);
        questionGroup4 = (RadioGroup) rootview.findViewById(R.id.radgro_4);
        questionGroup5 = (RadioGroup) rootview.findViewById(R.id.radgro_5);
        questionGroup6 = (RadioGroup) rootview.findViewById(R.id.radgro_6);
        photoView1 = (ImageView) rootview.findViewById(R.id.imgquestion_1);
        photoView2 = (ImageView) rootview.findViewById(R.id.imgquestion_2);
        photoView3 = (ImageView) rootview.findViewById(R.id.imgquestion_3);
        photoView4 = (ImageView) rootview.findViewById(R.id.imgquestion_4);
        photoView5 = (ImageView) rootview.findViewById(R.id.imgquestion_5);
        photoView6 = (ImageView) rootview.findViewById(R.id.imgquestion_6);
        questionText1 = (TextView) rootview.findViewById(R.id.txtquestion_1);
        questionText2 = (TextView) rootview.findViewById(R.id.txtquestion_2);
        questionText3 = (TextView) rootview.findViewById(R.id.txtquestionn_3);
        questionText4 = (TextView) rootview.findViewById(R.id.txtquestion_4);
        questionText5 = (TextView) rootview.findViewById(R.id.txtquestion_5);
        questionText6 = (TextView) rootview.findViewById(R.id.txtquestion_6);

        // One helper instance serves the location check and all six photo handlers.
        final PermissionHelper permissionHelper = new PermissionHelper();
        remarkEdit = (EditText) rootview.findViewById(R.id.tv_remark);
        serviceEdit = (EditText) rootview.findViewById(R.id.tv_service);
        clientEmailEdit = (EditText) rootview.findViewById(R.id.tv_client_email_id);

        submitAuditButton = (Button) rootview.findViewById(R.id.btn_siteaudit_submit);
        regularListButton = (Button) rootview.findViewById(R.id.btn_regularlist);
        serviceQualityButton = (Button) rootview.findViewById(R.id.btn_servicequality);
        submitServiceButton = (Button) rootview.findViewById(R.id.btn_service_submit);
        serviceGroup1 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_1);
        serviceGroup2 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_2);
        serviceGroup3 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_3);
        serviceGroup4 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_4);
        serviceGroup5 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_5);
        serviceGroup6 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_6);
        serviceGroup7 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_7);
        serviceGroup8 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_8);
        serviceGroup9 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_9);
        serviceGroup10 = (RadioGroup) rootview.findViewById(R.id.serviceradgro_10);

//>>>>>>>>>>>>>>>>>>>>Store User Data <<<<<<<<<<<<<<<<<
        Bundle b1 = getArguments();
        String Userdata = b1.getString("data");
        apiHelper = new DatabaseHelper(getActivity());
        userData = Userdata.toString();
        // The task starts before clientList and the adapters below exist. Its onPostExecute runs
        // on the main thread only after this method returns, and it builds its own list and
        // adapter in any case.
        new ClientLoadTask().execute(userData, "1");
 //>>>>>>>>>>>>>>>>>>>>>>Store Client Data <<<<<<<<<<<<<<<<<<<<<<<<<
        clientList = new ArrayList<>();
 //>>>>>>>>>>>>>>>>>>>>>>Store unit Data <<<<<<<<<<<<<<<<<<<<<<<<<<<
        unitList = new ArrayList<>();
 //>>>>>>>>>>>>>>>>>>>>>>Store grade Data <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        gradeList = new ArrayList<>();
 //>>>>>>>>>>>>>>>>>> Client Group <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        clientAdapter = new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, clientList);
        clientSpinner.setAdapter(clientAdapter);
 //>>>>>>>>>>>>>>>>>>>>>> Unit Group <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        unitAdapter = new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, unitList);
        unitSpinner.setAdapter(unitAdapter);
 //>>>>>>>>>>>>>>>>>>>>>> Grade Group <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        gradeAdapter = new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, gradeList);
        gradeSpinner.setAdapter(gradeAdapter);




        // Even when the device lacks the camera feature and finish is called on getActivity(), the rest of
        // this method still runs and returns the view.
        if (!hasCamera()) {
            getActivity().finish();
        }

        // photoUri is restored here and again in onActivityCreated, from the "file_uri" key written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("file_uri");
        }
//>>>>>>>>>>>>>> Any Location <<<<<<<<<<<<<<<<<<<<

            LocationHelper locationHelper;
            // Runtime permissions begin at API 23, so on 22 and below the helper loads straight
            // away. currentAddress is set only here; while permission is missing it stays empty until
            // this view is created again.
            if (Build.VERSION.SDK_INT <= 22) {
                locationHelper = new LocationHelper(appContext);
                locationHelper.start();
                currentAddress = locationHelper.getAddress();
            }else {
                if (!permissionHelper.hasPermissions(getActivity())) {
                    permissionHelper.requestPermissions(getActivity());
                } else {
                    locationHelper = new LocationHelper(appContext);
                    locationHelper.start();
                    currentAddress = locationHelper.getAddress();
                }
            }




        // All six photo handlers share one rule. On API 22 and below the camera starts at once. On
        // newer versions a tap without permission only asks for it, and the user has to tap again
        // after granting to reach launchCamera. The number passed picks both the request code and
        // the question slot.
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if (Build.VERSION.SDK_INT <= 22) {
                launchCamera(1);
            }else {

                if (!permissionHelper.hasPermissions(getActivity())) {
                    permissionHelper.requestPermissions(getActivity());
                } else {
                    launchCamera(1);
                }
            }

                    }

        });
//>>>>>>>>>>> Operation service for camera <<<<<<<<<<<<<<<<<<<
        photoView2.setOnClickListener(new View.OnClickListener() {
            // Same flow as the first photo, using request code 2, so the result lands in question
            // 2's slot.
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT <= 22) {
                    launchCamera(2);
                }else {
                    if (!permissionHelper.hasPermissions(getActivity())) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        launchCamera(2);
                    }
                }
            }
        });
        // Same flow, request code 3, question 3's slot.
        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT <= 22) {
                    launchCamera(3);
                }else {
                    if (!permissionHelper.hasPermissions(getActivity())) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        launchCamera(3);
                    }
                }
            }

        });
        // Same flow, request code 4, question 4's slot.
        photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT <= 22) {
                    launchCamera(4);
                }else {
                    if (!permissionHelper.hasPermissions(getActivity())) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        launchCamera(4);
                    }
                }
            }

        });
        // Same flow, request code 5, question 5's slot.
        photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT <= 22) {
                    launchCamera(5);
                }else {
                    if (!permissionHelper.hasPermissions(getActivity())) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        launchCamera(5);
                    }
                }
            }

        });
        // Same flow, request code 6, question 6's slot.
        photoView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT <= 22) {
                    launchCamera(6);
                }else {
                    if (!permissionHelper.hasPermissions(getActivity())) {
                        permissionHelper.requestPermissions(getActivity());
                    } else {
                        launchCamera(6);
                    }
                }
            }

        });

//>>>>>>>>>>>>> Submit Audit Button <<<<<<<<<<<<<<<<<<<<
        submitAuditButton.setOnClickListener(new View.OnClickListener() {
            // Checks the form in a fixed order and stops at the first gap. The order is client,
            // unit and grade text, then questions 1 to 6, then the remark, then photos 2 to 6.
            // Only when everything passes is an AuditRecord built and AuditSubmitTask started.
            @Override
            public void onClick(View view) {
                // Each check reads what the spinner shows. A spinner cleared after a submit has
                // empty text and fails here, even though the matching selected id still holds the
                // earlier value.
                String client =  String.valueOf(clientSpinner.getText().toString());
                String branch =  String.valueOf(unitSpinner.getText().toString());
                String grade =  String.valueOf(gradeSpinner.getText().toString());

                boolean spinner = gradeSpinner.getText().toString().equals("HOUSEKEEPING");


                int selectedId1 = questionGroup1.getCheckedRadioButtonId();
                int selectedId2 = questionGroup2.getCheckedRadioButtonId();
                int selectedId3 = questionGroup3.getCheckedRadioButtonId();
                int selectedId4 = questionGroup4.getCheckedRadioButtonId();
                int selectedId5 = questionGroup5.getCheckedRadioButtonId();
                int selectedId6 = questionGroup6.getCheckedRadioButtonId();


                // equalsIgnoreCase catches the placeholder rows the load tasks put at index 0, so
                // choosing "Select Client Name" counts as no choice.
                if(TextUtils.isEmpty(client) || client.equalsIgnoreCase("Select Client Name")){
                    clientSpinner.setError("Select client name....");
                    clientSpinner.requestFocus();

                }else if(TextUtils.isEmpty(branch) || branch.equalsIgnoreCase("Select Unit Name")){
                    unitSpinner.setError("Select branch name....");
                    unitSpinner.requestFocus();

                }else if(TextUtils.isEmpty(grade) || grade.equalsIgnoreCase("Select Grade Name")){
                    gradeSpinner.setError("Select grade name....");
                    gradeSpinner.requestFocus();

                }else if (selectedId1 == -1) {
                    Toast.makeText(getActivity(), "Please mark any one option in question 1.", Toast.LENGTH_SHORT).show();
                }else{

                    // findViewById on the root turns the checked id into its RadioButton. That
                    // button's label is the answer sent for question 1.
                    selectedAnswer1 = (RadioButton) rootview.findViewById(selectedId1);

                    if (selectedId2 == -1) {
                        Toast.makeText(getActivity(), "Please mark any one option in question 2.", Toast.LENGTH_SHORT).show();
                    } else {

                        selectedAnswer2 = (RadioButton) rootview.findViewById(selectedId2);
                        if (selectedId3 == -1) {
                            Toast.makeText(getActivity(), "Please mark any one option in question 3.", Toast.LENGTH_SHORT).show();
                        } else {
                            selectedAnswer3 = (RadioButton) rootview.findViewById(selectedId3);

                            if (selectedId4 == -1) {
                                Toast.makeText(getActivity(), "Please mark any one option in question 4.", Toast.LENGTH_SHORT).show();
                            }else{
                                selectedAnswer4 = (RadioButton) rootview.findViewById(selectedId4);
                                if (selectedId5 == -1) {
                                    Toast.makeText(getActivity(), "Please mark any one option in question 5.", Toast.LENGTH_SHORT).show();
                                }else{
                                    selectedAnswer5 = (RadioButton) rootview.findViewById(selectedId5);
                                    if (selectedId6 == -1) {
                                        Toast.makeText(getActivity(), "Please mark any one option in question 6.", Toast.LENGTH_SHORT).show();
                                    }else{
                                        selectedAnswer6 = (RadioButton) rootview.findViewById(selectedId6);

                                        // The remark is required. Question 1's photo is not
                                        // checked, so image1Base64 and questionTag1 may reach the
                                        // record as null, while photos 2 to 6 must all be
                                        // attached.
                                        if(TextUtils.isEmpty(remarkEdit.getText().toString())){
                                            remarkEdit.setError("Please Enter Remark !!!");

                                        }else if(TextUtils.isEmpty(image2Base64)){
                                            Toast.makeText(getActivity(),"Attach image question 2",Toast.LENGTH_SHORT).show();

                                        }else if(TextUtils.isEmpty(image3Base64)){
                                            Toast.makeText(getActivity(),"Attach image question 3",Toast.LENGTH_SHORT).show();

                                        }else if(TextUtils.isEmpty(image4Base64)){
                                            Toast.makeText(getActivity(),"Attach image question 4",Toast.LENGTH_SHORT).show();

                                        }else if(TextUtils.isEmpty(image5Base64)){
                                            Toast.makeText(getActivity(),"Attach image question 5",Toast.LENGTH_SHORT).show();

                                        }else if(TextUtils.isEmpty(image6Base64)){
                                            Toast.makeText(getActivity(),"Attach image question 6",Toast.LENGTH_SHORT).show();

                                        }else{

                                            // Arguments go in this order: user data, client id,
                                            // unit id, then the grade spinner's text rather than
                                            // selectedGradeId. AuditSubmitTask reads them back
                                            // through getUserData, getId, getUnitId and
                                            // getGradeId, and the six images and tags come in
                                            // question order with the address placed between image
                                            // 5 and image 6.
                                            AuditRecord auditRecord = new AuditRecord(userData,
                                                    selectedClientId,
                                                    selectedUnitId,
                                                    grade,
                                                    String.valueOf(selectedAnswer1.getText().toString()),
                                                    String.valueOf(selectedAnswer2.getText().toString()),
                                                    String.valueOf(selectedAnswer3.getText().toString()),
                                                    String.valueOf(selectedAnswer4.getText().toString()),
                                                    String.valueOf(selectedAnswer5.getText().toString()),
                                                    String.valueOf(selectedAnswer6.getText().toString()),
                                                    remarkEdit.getText().toString(),
                                                    image1Base64,questionTag1,
                                                    image2Base64,questionTag2,
                                                    image3Base64,questionTag3,
                                                    image4Base64,questionTag4,
                                                    image5Base64,questionTag5,
                                                    currentAddress,
                                                    image6Base64,questionTag6);
                                            // The form is reset only when this task reports
                                            // success in onPostExecute. A failed send leaves every
                                            // answer and photo in place.
                                            new AuditSubmitTask().execute(auditRecord);



                                        }


                                    }

                                }
                            }

                             }
                    }
                    }

                                }

        });
//>>>>>>>>>>>>>>>>>>>>>> For client method * * * * * * * * * * * * * * * * * * * * * *
        clientSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked row's id and fetches units for that client, passing userData
                // as the second argument. Picking the placeholder sends id "0". selectedUnitId and
                // selectedGradeId keep their earlier values until a new unit and grade are picked.
                AuditRecord spinnerItem = (AuditRecord) parent.getItemAtPosition(position);
                selectedClientId = spinnerItem.getId();
                new UnitLoadTask().execute(selectedClientId ,userData);
            }
        });
//>>>>>>>>>>>>>>>>>>>>>> For Unit/branch method * * * * * * * * * * * * * * * * * * * * * *
        unitSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GradeLoadTask gets the unit id and then the client id. A unit has to be picked
                // after its client for the two ids to belong together.
                AuditRecord spinnerItem = (AuditRecord) parent.getItemAtPosition(position);
                selectedUnitId = spinnerItem.getId();
                new GradeLoadTask().execute(selectedUnitId,selectedClientId);

            }
        });
//>>>>>>>>>>>>>>>>>>> Grade/type of employee method * * * * * * * * * * * * * * * * * * * * * * * * * *
        gradeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AuditRecord spinnerItem = (AuditRecord) parent.getItemAtPosition(position);
                // The question text follows only the spinner's shown text after the click.
                // Choosing the "R&M" row that GradeLoadTask puts first, with id "0", shows the R&M
                // set. Answers already checked stay checked when the question text changes.
                selectedGradeId = spinnerItem.getGradeId();
                String gradeType = gradeSpinner.getText().toString();

                // Housekeeping questions are the fallback for any other grade
                if(gradeType.equals("SECURITY GUARD")){
                    questionText1.setText("1. Meet to concern person ?");
                    questionText2.setText("2. Training to security guard employee ?");
                    questionText3.setText("3. Check dressup & grooming ?");
                    questionText4.setText("4. Check I-card & shooes ?");
                    questionText5.setText("5. Guard maintain register proparly ?");
                    questionText6.setText("6. Guard is present on place ?");
                }else if(gradeType.equals("R&M")){
                    questionText1.setText("1. Meet to concern person ?");
                    questionText2.setText("2. Check wiring ?");
                    questionText3.setText("3. Check electrical/ electronics items ?");
                    questionText4.setText("4. Check furniture ?");
                    questionText5.setText("5. Check plumbing work ?");
                    questionText6.setText("6. Is there any query or concerns ?");
                }else{
                    questionText1.setText("1. Meet to concern person ?");
                    questionText2.setText("2. Training to housekeeping employee ?");
                    questionText3.setText("3. Check dressup & grooming ?");
                    questionText4.setText("4. Check I-card & shooes ?");
                    questionText5.setText("5. Check office cleaning ?");
                    questionText6.setText("6. Check washroom cleaning ?");
               }

            }            
            
           });



        // The two list buttons only toggle visibility. Answers in the hidden list stay as they
        // were.
        serviceQualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regularQuestionList.setVisibility(View.GONE);
                serviceQualityList.setVisibility(View.VISIBLE);

            }
        });
        regularListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceQualityList.setVisibility(View.GONE);
                regularQuestionList.setVisibility(View.VISIBLE);

            }
        });

//>>>>>>>>>>>>>> Submit Button of Service Quality Rating *************
        submitServiceButton.setOnClickListener(new View.OnClickListener() {
            // Checks client and unit text, then the ten groups in order, stopping at the first one
            // with no answer. The grade is not checked, the free text may be empty, and no photos
            // are involved.
            @Override
            public void onClick(View view) {
                String client1 =  String.valueOf(clientSpinner.getText().toString());
                String branch1 =  String.valueOf(unitSpinner.getText().toString());
                String grade1 =  String.valueOf(gradeSpinner.getText().toString());

                int selectedId1 = serviceGroup1.getCheckedRadioButtonId();
                int selectedId2 = serviceGroup2.getCheckedRadioButtonId();
                int selectedId3 = serviceGroup3.getCheckedRadioButtonId();
                int selectedId4 = serviceGroup4.getCheckedRadioButtonId();
                int selectedId5 = serviceGroup5.getCheckedRadioButtonId();
                int selectedId6 = serviceGroup6.getCheckedRadioButtonId();
                int selectedId7 = serviceGroup7.getCheckedRadioButtonId();
                int selectedId8 = serviceGroup8.getCheckedRadioButtonId();
                int selectedId9 = serviceGroup9.getCheckedRadioButtonId();
                int selectedId10 = serviceGroup10.getCheckedRadioButtonId();


                if(TextUtils.isEmpty(client1) || client1.equalsIgnoreCase("Select Client Name")){
                    clientSpinner.setError("Select client name....");
                    clientSpinner.requestFocus();

                }else if(TextUtils.isEmpty(branch1) || branch1.equalsIgnoreCase("Select Unit Name")){
                    unitSpinner.setError("Select branch name....");
                    unitSpinner.requestFocus();

                }else if (selectedId1 == -1) {
                    Toast.makeText(getActivity(), "Please mark any one option in question 1.", Toast.LENGTH_SHORT).show();
                }else{

                    // The label of each checked button becomes the answer value, exactly as in the
                    // audit form.
                    serviceAnswer1 = (RadioButton) rootview.findViewById(selectedId1);

                    if (selectedId2 == -1) {
                        Toast.makeText(getActivity(), "Please mark any one option in question 2.", Toast.LENGTH_SHORT).show();
                    } else {

                        serviceAnswer2 = (RadioButton) rootview.findViewById(selectedId2);
                        if (selectedId3 == -1) {
                            Toast.makeText(getActivity(), "Please mark any one option in question 3.", Toast.LENGTH_SHORT).show();
                        } else {
                            serviceAnswer3 = (RadioButton) rootview.findViewById(selectedId3);

                            if (selectedId4 == -1) {
                                Toast.makeText(getActivity(), "Please mark any one option in question 4.", Toast.LENGTH_SHORT).show();
                            }else{
                                serviceAnswer4 = (RadioButton) rootview.findViewById(selectedId4);
                                if (selectedId5 == -1) {
                                    Toast.makeText(getActivity(), "Please mark any one option in question 5.", Toast.LENGTH_SHORT).show();
                                }else{
                                    serviceAnswer5 = (RadioButton) rootview.findViewById(selectedId5);
                                    if (selectedId6 == -1) {
                                        Toast.makeText(getActivity(), "Please mark any one option in question 6.", Toast.LENGTH_SHORT).show();
                                    }else{
                                        serviceAnswer6 = (RadioButton) rootview.findViewById(selectedId6);
                                        if (selectedId7 == -1) {
                                            Toast.makeText(getActivity(), "Please mark any one option in question 7.", Toast.LENGTH_SHORT).show();
                                        }else{
                                            serviceAnswer7 = (RadioButton) rootview.findViewById(selectedId7);
                                            if (selectedId8 == -1) {
                                                Toast.makeText(getActivity(), "Please mark any one option in question 8.", Toast.LENGTH_SHORT).show();
                                            }else{
                                                serviceAnswer8 = (RadioButton) rootview.findViewById(selectedId8);
                                                if (selectedId9 == -1) {
                                                    Toast.makeText(getActivity(), "Please mark any one option in question 9.", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    serviceAnswer9 = (RadioButton) rootview.findViewById(selectedId9);
                                                    if (selectedId10 == -1) {
                                                        Toast.makeText(getActivity(), "Please mark any one option in question 10.", Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        serviceAnswer10 = (RadioButton) rootview.findViewById(selectedId10);



                            // This constructor takes client id, unit id, then user data, unlike
                            // the audit record, which starts with user data. ServiceSubmitTask
                            // passes them on in this same order through getId, getUnitId and
                            // getUserData.
                            AuditRecord auditRecord = new AuditRecord(selectedClientId,
                                    selectedUnitId,
                                    userData,

                                    String.valueOf(serviceAnswer1.getText().toString()),
                                    String.valueOf(serviceAnswer2.getText().toString()),
                                    String.valueOf(serviceAnswer3.getText().toString()),
                                    String.valueOf(serviceAnswer4.getText().toString()),
                                    String.valueOf(serviceAnswer5.getText().toString()),
                                    String.valueOf(serviceAnswer6.getText().toString()),
                                    String.valueOf(serviceAnswer7.getText().toString()),
                                    String.valueOf(serviceAnswer8.getText().toString()),
                                    String.valueOf(serviceAnswer9.getText().toString()),
                                    String.valueOf(serviceAnswer10.getText().toString()),
                                    serviceEdit.getText().toString()

                            );
                            new ServiceSubmitTask().execute(auditRecord);



                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

            }

        });







        return rootview;
    }
    /**
     * launchCamera sends only codes 1 to 6 and 100, and code 100 fills question 2's slot, the same
     * as code 2. For each code, RESULT_OK decodes the file at photoPath into that slot. A cancel
     * or any other result shows a toast and leaves the slot as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {

                // A code 100 result is stored as question 2's photo.
                attachQuestionPhoto("2");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                // photoPath must still point at the file written for this capture. A capture
                // started later would have replaced it.
                attachQuestionPhoto("1");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == 2) {

            if (resultCode == Activity.RESULT_OK) {

                attachQuestionPhoto("2");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == 3) {

            if (resultCode == Activity.RESULT_OK) {

                attachQuestionPhoto("3");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == 4) {

            if (resultCode == Activity.RESULT_OK) {

                attachQuestionPhoto("4");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == 5) {

            if (resultCode == Activity.RESULT_OK) {

                attachQuestionPhoto("5");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode == 6) {

            if (resultCode == Activity.RESULT_OK) {

                attachQuestionPhoto("6");
            } else if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }  else if (requestCode == 200) {

            if (resultCode == Activity.RESULT_CANCELED) {

                Toast.makeText(getActivity(),
                        "User cancelled video recording", Toast.LENGTH_SHORT)
                        .show();
            } else if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * The settings item is consumed with no action. Other items go to the Fragment default, which
     * returns false.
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
     * Creates an empty file in files/pics to receive the photo. createTempFile puts a unique
     * number between the prefix and ".jpg", so two captures in the same second still get separate
     * files. The date format uses the device's default locale, which the lint suppression accepts.
     */
    @SuppressLint("SimpleDateFormat")
    public File createImageFile() throws IOException {
        // The pattern gives 15 characters, so the prefix is 20 characters long, well over the 3
        // that createTempFile requires.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // Photos go to a "pics" folder in the app's private files. The mkdirs result is
        // not checked; if the folder is missing, createTempFile throws IOException.
        File storageDir = new File(
                getActivity().getFilesDir(),"pics");
        storageDir.mkdirs();
        File imageFile = File.createTempFile(imageFileName,
                ".jpg",
                storageDir
        );

        return imageFile;
    }

//>>>>>>>>>>>>>>>  Image Captured <<<<<<<<<<<<<<<<<<


    public void attachQuestionPhoto(String question_no) {
       // Decodes the captured file twice at reduced scale, once for the preview and once as the
       // base of the upload copy. The upload copy gets the current time stamped in red near its
       // bottom-left corner, then is JPEG-encoded and Base64-encoded into the fields for
       // question_no. If the file cannot be decoded, decodeFile returns null, setImageBitmap(null)
       // clears the preview, and icon.getWidth throws NullPointerException, caught below. The
       // slot's earlier string and tag then stay.
       try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 8 keeps one pixel in 8 along each side, so a 4000 x 3000 photo decodes to
        // 500 x 375.
        options.inSampleSize = 8;
        final Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);


        // question_no has to be one of the literals "1" to "6". The branches compare references
        // with ==, and equal string literals share one object. Any other value matches no branch,
        // so nothing is stored.
        if (question_no=="1"){
                photoView1.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                // The upload copy is decoded again at the same sample size. A 4000 x 3000 photo takes
                // 750,000 bytes here at 4 bytes per pixel, and as many again for bmp below.
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                // Canvas needs a mutable bitmap and decodeFile returns an immutable one, so the
                // photo is copied onto a new ARGB_8888 bitmap of the same size.
                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                // The stamp shows when the photo was decoded here, not when it was taken, in the
                // device's default time zone.
                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();

                // Dividing by the sample size keeps the text in proportion to the scaled image:
                // 170 / 8 gives 21.25 px text on the 500 x 375 example.
                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                // The photo is drawn first so the timestamp lands on top of it.
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                // The timestamp is drawn 200 px from the left, divided by the sample size. Its
                // baseline is the width of "yY" above the bottom edge. Text outside the bitmap's edges is
                // clipped by the Canvas.
                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG quality 10 of 100 shrinks the encoded size only; the pixel dimensions stay
                // those of the sampled decode.
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                // Base64.DEFAULT breaks lines every 76 characters. 300,000 JPEG
                // bytes give 400,000 characters plus about 5,263 line breaks.
                image1Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                // The tag is sent next to the image string so each image can be matched to its
                // question.
                questionTag1 = "question_1";

            }else if(question_no=="2"){
                // Same stamping and encoding as question 1, stored in image2Base64 and
                // questionTag2. Results for both code 2 and code 100 arrive here.
                photoView2.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();


                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                image2Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                questionTag2 = "question_2";
            }else if(question_no=="3"){
                // Same steps for question 3, into image3Base64 and questionTag3.
                photoView3.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();


                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                image3Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                questionTag3 = "question_3";
            }else if(question_no=="4"){
                // Same steps for question 4, into image4Base64 and questionTag4.
                photoView4.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();


                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                image4Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                questionTag4 = "question_4";
            }else if(question_no=="5"){
                // Same steps for question 5, into image5Base64 and questionTag5.
                photoView5.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();


                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                image5Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                questionTag5 = "question_5";
            }else if(question_no=="6"){
                // Same steps for question 6, into image6Base64 and questionTag6.
                photoView6.setImageBitmap(bitmap);

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = 8;
                Bitmap icon = BitmapFactory.decodeFile(photoPath, options2);

                Bitmap bmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);

                String PhotoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();


                paint.setTextSize(170f / options2.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(icon, 0, 0, null);

                float height = paint.measureText("yY");

                canvas.drawText(PhotoDate, 200f / options2.inSampleSize, bmp.getHeight() - height, paint);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                byte[] bArray = bos.toByteArray();
                image6Base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
                questionTag6 = "question_6";
            }

        } catch (NullPointerException e) {
            // Only NullPointerException is caught here. An OutOfMemoryError from the decodes, or
            // any other exception, goes on to onActivityResult.
            e.printStackTrace();
        }

        }


    /**
     * Runs after onCreateView. photoPath is restored only here, and attachQuestionPhoto needs it
     * to find the file of a capture that was in flight when the fragment was re-created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("file_uri");
            photoPath = savedInstanceState.getString("photo_path");
        }
    }

    /**
     * Saves photoUri so that a capture in progress survives re-creation. The key must match the
     * reads in onCreateView and onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", photoUri);
        // attachQuestionPhoto decodes from photoPath, so this value is stored alongside the Uri to
        // keep a pending capture usable.
        outState.putString("photo_path", photoPath);
    }


//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Client Details Asyncron task  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    protected class ClientLoadTask extends AsyncTask<String, Void, ArrayList<AuditRecord>> {
        /**
         * The dialog is built with getActivity() when the task object is constructed, so getActivity() must be
         * non-null whenever a task is created.
         */
        private ProgressDialog progressDialog =  new ProgressDialog(getActivity());

        /**
         * resultList stays null when the request or the parsing throws. onPostExecute then shows
         * only the placeholder row.
         */
        ArrayList<AuditRecord> resultList = null;
        AuditRecord selectedItem = null;

        @Override
        protected ArrayList<AuditRecord> doInBackground(String... strings) {
            // apiHelper is static and set in onCreateView, so the task uses the helper of the most
            // recently created instance.
            String url = apiHelper.getClientUrl();
            RestApiClient client = new RestApiClient(url);
            try {
                // The task's arguments are userData and "1", passed to getClientList in that
                // order.
                JSONObject jObj = client.getClientList(strings[0],strings[1]);
                ResponseParser parser = new ResponseParser();
                resultList = parser.parseClientList(jObj);

            }catch (Exception e){
                Log.d("AsyncClientDetails", e.getMessage());
            }
            return resultList;
        }
        @Override
        protected void onPostExecute(ArrayList<AuditRecord> result) {
            System.out.println("result" + result);

            clientList = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();

            clientList.add(new AuditRecord("Select Client Name", "0"));

            if(result != null && !result.isEmpty()) {
                for (int i = 0; i < result.size(); i++) {
                    clientList.add(new AuditRecord(result.get(i).getName(),
                            result.get(i).getId()));

                }

            clientSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, clientList));
            }else{
             clientSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, clientList));
            }
            // The dialog is closed whether or not any rows came back.
            progressDialog.hide();
            progressDialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

    }
//>>>>>>>>>>>>>>>>>>>>>>>> Unit Details Asyncron task <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< *
    protected class UnitLoadTask extends AsyncTask<String, Void, ArrayList<AuditRecord>> {
        private ProgressDialog progressDialog =  new ProgressDialog(getActivity());

        ArrayList<AuditRecord> resultList = null;
        AuditRecord selectedItem = null;

        @Override
        protected ArrayList<AuditRecord> doInBackground(String... strings) {
            String url = apiHelper.getClientUrl();
            RestApiClient client = new RestApiClient(url);
            try {
                JSONObject jObj = client.getClientUnitList(strings[0],strings[1]);
                ResponseParser parser = new ResponseParser();
                resultList = parser.parseUnitList(jObj);

            }catch (Exception e){
                Log.d("AsyncClientDetails", e.getMessage());
            }
            return resultList;
        }
        @Override
        protected void onPostExecute(ArrayList<AuditRecord> result) {
            System.out.println("result" + result);

           unitList = new ArrayList<>();
            unitList.add(new AuditRecord("Select Unit Name", "0"));

            if (result != null) {
                for(int i=0; i< result.size(); i++) {
                    unitList.add(new AuditRecord(result.get(i).getName(),
                            result.get(i).getId()));
                }
            }

            unitSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, unitList));
            progressDialog.hide();
            progressDialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

    }
//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Grade Details Asyncron task <<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    protected class GradeLoadTask extends AsyncTask<String, Void, ArrayList<AuditRecord>> {
        private ProgressDialog progressDialog =  new ProgressDialog(getActivity());

        ArrayList<AuditRecord> resultList = null;
        AuditRecord selectedItem = null;

        @Override
        protected ArrayList<AuditRecord> doInBackground(String... strings) {
            String url = apiHelper.getClientUrl();
            RestApiClient client = new RestApiClient(url);
            try {
                JSONObject jObj = client.getClientUnitGradeList(strings[0],strings[1]);
                ResponseParser parser = new ResponseParser();
                resultList = parser.parseDesignationList(jObj);

            }catch (Exception e){
                Log.d("AsyncClientDetails", e.getMessage());
            }
            return resultList;
        }
        @Override
        protected void onPostExecute(ArrayList<AuditRecord> result) {
            System.out.println("result" + result);

            gradeList = new ArrayList<>();
           // This first row is a fixed "R&M" entry with id "0", not a placeholder. Picking it
           // counts as a real grade and passes the grade check.
           gradeList.add(new AuditRecord("R&M", "0"));

            if (result != null) {
                for(int i=0; i< result.size(); i++) {
                    gradeList.add(new AuditRecord(result.get(i).getName(),
                            result.get(i).getId()));
                }
            }

           gradeSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, gradeList));
            // Only the first row's id reaches the box, with each comma turned into a line break,
            // so "a,b" shows as two lines. A null or empty result leaves the box's earlier text.
            if (result != null && !result.isEmpty()) {
                String clientID = result.get(0).getId();
                clientID  =  clientID.replace(',','\n');
                // the first entry's id carries the comma-separated client e-mail addresses
                clientEmailEdit.setText(result.get(0).getId().toString().replace(',','\n'));
            }
            progressDialog.hide();
            progressDialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

    }

//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Audit Submit Asncron task<<<<<<<<<<<<<<<<

 protected class AuditSubmitTask extends AsyncTask<AuditRecord, Void, Void> {
    private ProgressDialog progressDialog =  new ProgressDialog(getActivity());
    /**
     * Starts false, so it stays false when the call throws before the assignment.
     */
    boolean sent;

    @Override
    protected Void doInBackground(AuditRecord... siteaudio) {

        String url = apiHelper.getClientUrl();
        RestApiClient client = new RestApiClient(url);
        // Exceptions are logged and dropped here, so onPostExecute runs after a failed send too
        // and shows the failure message, as when the server answers false.
        try {

            // optBoolean gives false when "Value" is missing or is neither a boolean nor the
            // string "true" or "false", so any other reply counts as a failed send. A null reply
            // throws NullPointerException, which the catch below also turns into a failure.
            sent = client.siteAudioData(
                    siteaudio[0].getUserData(),
                    siteaudio[0].getId(),
                    siteaudio[0].getUnitId(),
                    siteaudio[0].getGradeId(),
                    siteaudio[0].getSelectedAnswer1(),
                    siteaudio[0].getSelectedAnswer2(),
                    siteaudio[0].getSelectedAnswer3(),
                    siteaudio[0].getSelectedAnswer4(),
                    siteaudio[0].getSelectedAnswer5(),
                    siteaudio[0].getSelectedAnswer6(),
                    siteaudio[0].getRemark(),
                    siteaudio[0].getImage1Base64(),
                    siteaudio[0].getQuestionTag1(),
                    siteaudio[0].getImage2Base64(),
                    siteaudio[0].getQuestionTag2(),
                    siteaudio[0].getImage3Base64(),
                    siteaudio[0].getQuestionTag3(),
                    siteaudio[0].getImage4Base64(),
                    siteaudio[0].getQuestionTag4(),
                    siteaudio[0].getImage5Base64(),
                    siteaudio[0].getQuestionTag5(),
                    siteaudio[0].getCurrentAddress(),
                    siteaudio[0].getImage6Base64(),
                    siteaudio[0].getQuestionTag6()
                    ).optBoolean("Value");

        } catch (Exception e) {
            Log.d("AsynSiteaudioSend", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voids) {
        // getActivity() and getResources() are used here, so the fragment must still be attached
        // when the send finishes. On failure only the dialog is closed, and everything entered
        // stays for another try.
        Log.d("", "AsynAsyncSiteAudioDetailssend.....");
        if (!sent) {
            Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return;
        }
        // After a send, the answers, remark, photos and all three spinner texts are
        // cleared. Unit and grade lists are emptied and refill only after a new client and unit
        // are picked. The client list is kept.
        Toast.makeText(getActivity(),"Audit submitted Successfully......... : ", Toast.LENGTH_SHORT).show();
        questionGroup1.clearCheck();
        questionGroup2.clearCheck();
        questionGroup3.clearCheck();
        questionGroup4.clearCheck();
        questionGroup5.clearCheck();
        questionGroup6.clearCheck();
        remarkEdit.setText("");
        photoView1.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
        photoView2.setImageDrawable(getResources().getDrawable( R.drawable.add_image ));
        photoView3.setImageDrawable(getResources().getDrawable( R.drawable.add_image ));
        photoView4.setImageDrawable(getResources().getDrawable( R.drawable.add_image ));
        photoView5.setImageDrawable(getResources().getDrawable( R.drawable.add_image ));
        photoView6.setImageDrawable(getResources().getDrawable( R.drawable.add_image ));
        // With the strings null again, the photo checks in the submit handler fail until new
        // photos are taken.
        image1Base64 = image2Base64 = image3Base64 = image4Base64 = image5Base64 = image6Base64 = null;
        questionTag1 = questionTag2 = questionTag3 = questionTag4 = questionTag5 = questionTag6 = null;
        // Clearing the text does not reset selectedClientId, selectedUnitId or selectedGradeId.
        // The submit handlers still refuse to send, because they check the now empty text.
        clientSpinner.setText("");
        unitSpinner.setText("");
        gradeSpinner.setText("");

        // These are the lists built by the last unit and grade loads, or the empty ones from
        // onCreateView if no load has finished.
        unitList.clear();
        unitSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, unitList));
       gradeList.clear();
        gradeSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, gradeList));
        progressDialog.hide();
        progressDialog.dismiss();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Please Wait..... !");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }
}
    /**
     * Sends the ten service answers and the free text in the same way AuditSubmitTask sends an
     * audit. The call's arguments are client id, unit id and userData, then the answers.
     */
    protected class ServiceSubmitTask extends AsyncTask<AuditRecord, Void, Void> {
        private ProgressDialog progressDialog =  new ProgressDialog(getActivity());
        boolean sent;

        @Override
        protected Void doInBackground(AuditRecord... siteaudio) {

            // The server URL comes from the same static apiHelper as the audit send.
            String url = apiHelper.getClientUrl();
            RestApiClient client = new RestApiClient(url);
            try {

                sent = client.serviceQualityRatingData(
                        siteaudio[0].getId(),
                        siteaudio[0].getUnitId(),
                        siteaudio[0].getUserData(),
                        siteaudio[0].getServiceAnswer1(),
                        siteaudio[0].getServiceAnswer2(),
                        siteaudio[0].getServiceAnswer3(),
                        siteaudio[0].getServiceAnswer4(),
                        siteaudio[0].getServiceAnswer5(),
                        siteaudio[0].getServiceAnswer6(),
                        siteaudio[0].getServiceAnswer7(),
                        siteaudio[0].getServiceAnswer8(),
                        siteaudio[0].getServiceAnswer9(),
                        siteaudio[0].getServiceAnswer10(),
                        siteaudio[0].getServiceText()

                ).optBoolean("Value");

            } catch (Exception e) {
                Log.d("AsynServiesSend", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            Log.d("", "AsynAsyncServiceDetailssend.....");
            // On failure only the dialog is closed, and the ten answers and the text stay for
            // another try.
            if (!sent) {
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Toast.makeText(getActivity(),"Service Quality Rating submitted Successfully......... : ", Toast.LENGTH_SHORT).show();
            // On success the service groups and text are cleared, and the three spinners and the
            // unit and grade lists are reset as after an audit. The regular audit answers and
            // photos are not cleared, but they cannot be sent again until a client, unit and grade
            // are picked anew.
            serviceGroup1.clearCheck();
            serviceGroup2.clearCheck();
            serviceGroup3.clearCheck();
            serviceGroup4.clearCheck();
            serviceGroup5.clearCheck();
            serviceGroup6.clearCheck();
            serviceGroup7.clearCheck();
            serviceGroup8.clearCheck();
            serviceGroup9.clearCheck();
            serviceGroup10.clearCheck();
          serviceEdit.setText("");
            clientSpinner.setText("");
            unitSpinner.setText("");
            gradeSpinner.setText("");

            unitList.clear();
            unitSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, unitList));
            gradeList.clear();
            gradeSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, gradeList));
            progressDialog.hide();
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
    }

}
