/*
 * Records an employee's travelling expenses and expense claims into a local SQLite database.
 * onCreateView reads the employee code from the "data" argument and wires the spinners, date
 * pickers and add buttons. The travel-plan button runs TravelModeTask, which fetches the allowed
 * travel modes through the REST client off the UI thread and fills the mode spinner. Each add
 * button checks its fields in order and stops at the first empty one; otherwise it inserts a row
 * and clears the form. A claim needs a photo: the camera writes it to a FileProvider file, and
 * onActivityResult decodes, stamps and Base64-encodes it into imageBase64, which insertClaim
 * stores.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.attendance.ItemArrayAdapter;
import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.TravelModeInfo;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Employee_Expenses extends Fragment
{
    //Spinners
    MaterialBetterSpinner claimSpinner;
    MaterialBetterSpinner modeSpinner;

    //Linear Layouts
    LinearLayout travelLayout;
    LinearLayout claimLayout;

    //Buttons
    Button travelPlanButton;
    Button claimButton;
    Button addTravelButton;
    Button addClaimButton;

    //EditText
    EditText travelFromDateEdit;
    EditText travelToDateEdit;
    EditText claimDateEdit;
    EditText merchantEdit;
    EditText destinationFromEdit;
    EditText destinationToEdit;
    EditText travelAmountEdit;
    EditText travelDescriptionEdit;
    EditText claimAmountEdit;
    EditText claimDescriptionEdit;

    //Report Layout
    ListView destinationsList;
    ListView bloodGroupList;
    TableLayout tableMain;
    TableRow tableRow;
    TextView textView;

    //Constants Data Arrays
    String[] bloodGroups = {"Select Blood Group","O+","O-","A+","A-","B+","B-","AB+","AB-"};
    String[] bloodGroupLabels={"Select ","O+ Blood Group","O- Blood Group","A+ Blood Group","A-","B+","B-","AB+","AB-"};
    Integer[] bloodGroupIcons = new Integer[]{(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image),(R.drawable.add_image)};

    /**
     * Index 0 is a prompt, not a real particular: the claim add button rejects it with a
     * case-insensitive match against "Select particular".
     */
    String[] particulars = {"Select Particular","Travel","Accomodation","Food","Stay","Convence"};
    String[] platforms = {"Android","PHP"};

    //Travelling Expenses
    ArrayList<TravelModeInfo> travelModes;
    /**
     * Backs the mode spinner; showModes puts "Select Model" first, and the travel add button
     * rejects that exact label.
     */
    ArrayList<String> modeLabels;
    ArrayAdapter<String> modeAdapter;
    ArrayAdapter<String> particularAdapter;

    /**
     * Holds the origin of each saved travel entry, appended by addDestination and shown in
     * destinationsList.
     */
    ArrayList<String> destinations;
    ArrayAdapter<String> destinationAdapter;
    /**
     * Copied from destinations when the list is created, so it starts and stays an empty snapshot
     * unless something else fills it.
     */
    List<String> destinationsCopy;

    //Date Pickers
    DatePickerDialog.OnDateSetListener travelFromDateListener;
    DatePickerDialog.OnDateSetListener travelToDateListener;
    Calendar travelCalendar = Calendar.getInstance();
    /**
     * Shared by both travel date listeners, so picking a from date also moves the month and day
     * the to-date picker opens on, and the reverse.
     */
    Calendar travelDateCalendar = Calendar.getInstance();

    //Claim Expenses
    ImageButton imageButton;
    TextView attachTextView;
    /**
     * Content URI the camera app writes the photo to; saved and restored with imagePath so a
     * recreated fragment can still find the capture.
     */
    private Uri imageUri;
    /**
     * Absolute file path of the same photo; processCapturedImage decodes from this path, not from
     * imageUri.
     */
    private String imagePath;
    Calendar claimCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener claimDateListener = null;
    private SQLiteDatabase database;
    String employeeCode;
    Context context;

    /**
     * Defaults to false, so both insert methods write their row unless this is set to true; the
     * database is closed either way.
     */
    private boolean skipSave;

    /**
     * Static, so every instance shares it and each onCreateView replaces it; TravelModeTask reads
     * the client URL from it and both insert methods open the database through it.
     */
    public static DatabaseHelper dbHelper;

    /**
     * Empty or null means no photo is attached; TextUtils.isEmpty treats both alike, so the claim
     * add button refuses in either case.
     */
    String imageBase64;
    String imageName;

     //Check Camera Device
    private boolean hasCamera(){
        // FEATURE_CAMERA is a static constant reached through the instance; the check reports
        // whether the device declares a camera at all.
        if (getActivity().getPackageManager().hasSystemFeature(getActivity().getPackageManager().FEATURE_CAMERA)){
            return true;
        } else {
            return false;
        }
    }

    //Launching camera
    private void launchCamera(int type) {
        // Nothing happens when no installed app can handle the capture intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If the file cannot be created, imageUri keeps its previous value (null on first
                // use) and is still passed as EXTRA_OUTPUT below.
                photoFile = createImageFile();
                imagePath = photoFile.getAbsolutePath();
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(getActivity(),
                        "com.syrero.celtpayroll.provider",
                        photoFile);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("TakePicture",ex.getMessage());
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // On API 21 and below the write grant for the content URI has to travel through
            // ClipData plus the flag so the camera app may write into it.
            if (Build.VERSION.SDK_INT <= 21) {
                intent.setClipData(ClipData.newRawUri("", imageUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            if (type==1) {
                // Request code 1 routes the result to case 1 of onActivityResult, the only branch
                // that encodes the photo.
                startActivityForResult(intent, 1);
            }
        }
    }

     //Creating new EmployeeExpenseDetails.....
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View myView=inflater.inflate(R.layout.activity_employee_expenses, container, false);

        // Taken from the container, so onCreateView expects a non-null parent.
        context = container.getContext();

        // The fragment must be created with arguments holding a "data" string; without it, the
        // toString call below throws.
        String data = getArguments().getString("data");

        dbHelper=new DatabaseHelper(getActivity());

        employeeCode = data.toString();

        final PermissionHelper permissionHelper=new PermissionHelper();

        modeSpinner=(MaterialBetterSpinner)myView.findViewById(R.id.travelling_spinner);
        claimSpinner=(MaterialBetterSpinner)myView.findViewById(R.id.claim_spinner1);

        travelLayout=(LinearLayout)myView.findViewById(R.id.Linear1);
        claimLayout=(LinearLayout)myView.findViewById(R.id.Linear);

        travelPlanButton=(Button)myView.findViewById(R.id.travelling_plan);
        claimButton=(Button)myView.findViewById(R.id.claim);
        addTravelButton=(Button)myView.findViewById(R.id.btn_travel_add);
        addClaimButton=(Button)myView.findViewById(R.id.btn_claim_add1);

        travelToDateEdit=(EditText)myView.findViewById(R.id.edit_To);
        claimDateEdit=(EditText)myView.findViewById(R.id.edit_From_date);
        travelFromDateEdit=(EditText)myView.findViewById(R.id.edit_From);
        destinationFromEdit=(EditText)myView.findViewById(R.id.edit_destination1);
        destinationToEdit=(EditText)myView.findViewById(R.id.edit_destination2);
        travelAmountEdit=(EditText)myView.findViewById(R.id.edit_travel_amount);
        claimAmountEdit=(EditText)myView.findViewById(R.id.edit_claim_Amount1);
        travelDescriptionEdit=(EditText)myView.findViewById(R.id.edit_description);
        merchantEdit=(EditText)myView.findViewById(R.id.edit_Merchant);
        claimDescriptionEdit=(EditText)myView.findViewById(R.id.edit_Description);

        imageButton=(ImageButton)myView.findViewById(R.id.btn_image);
        attachTextView=(TextView)myView.findViewById(R.id.Txt_Attach);

        destinationsList=(ListView)myView.findViewById(R.id.listView1);
        bloodGroupList=(ListView)myView.findViewById(R.id.listView2);

        tableMain = (TableLayout)myView. findViewById(R.id.table_main);
        tableRow = new TableRow(getActivity());
        textView = new TextView(getActivity());

        // A device without a camera closes the host activity, because claims cannot be completed
        // without a photo.
        if (!hasCamera()) {
            getActivity().finish();
        }

        // Restore the saved active file uri
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("file_uri");
        }

        // Starts empty; labels arrive only after the travel-plan button runs TravelModeTask.
        modeLabels = new ArrayList<>();
        modeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,modeLabels);
        modeSpinner.setAdapter(modeAdapter);

        particularAdapter=new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, particulars);
        claimSpinner.setAdapter(particularAdapter);

        destinations = new ArrayList<>();
        destinationsCopy = new ArrayList<>(destinations);
        destinationAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_1, destinations);
        destinationsList.setAdapter(destinationAdapter);

        ItemArrayAdapter bloodGroupAdapter = new ItemArrayAdapter(getActivity(),bloodGroups,bloodGroupLabels);
        bloodGroupList.setAdapter(bloodGroupAdapter);

        // API 21 and below launches the camera directly. Newer versions first ask PermissionHelper
        // and, if permissions are missing, only request them, so the user taps again after
        // granting.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT <= 21 || permissionHelper.hasPermissions(getActivity())) {
                    launchCamera(1);
                } else {
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        // Tapping the attach label drops the current photo, so the claim add button refuses until
        // a new one is taken.
        attachTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButton.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
                imageBase64 = "";
                imageName = "";
            }
        });

        travelPlanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                    // Clearing first keeps repeated taps from appending a second set of labels;
                    // showModes attaches its own adapter over this same list.
                    modeLabels.clear();
                    modeAdapter=new ArrayAdapter<>(getActivity(),R.layout.spinner_item,modeLabels);
                    // The employee code becomes params[0] in fetchModes.
                    new TravelModeTask().execute(new String[]{employeeCode});
                    travelLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the other form but keeps its space in the layout; the claim
                    // button does the mirror image.
                    claimLayout.setVisibility(View.INVISIBLE);
            }
        });

        claimButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                claimLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.INVISIBLE);
            }
        });


        addTravelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String mode=String.valueOf(modeSpinner.getText().toString());
                // Each check below sets an error on the first empty field, focuses it and returns,
                // so nothing is saved until every field is filled.
                if (TextUtils.isEmpty(mode) || mode.equalsIgnoreCase("Select Model")) {
                    modeSpinner.setError("Select Mode....");
                    modeSpinner.requestFocus();
                    return;
                }
                else
                {
                    if (TextUtils.isEmpty(destinationFromEdit.getText().toString())) {
                        destinationFromEdit.setError("Please enter destination from....");
                        destinationFromEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(destinationToEdit.getText().toString())) {
                        destinationToEdit.setError("Please enter destination to....");
                        destinationToEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(travelFromDateEdit.getText().toString())) {
                        travelFromDateEdit.setError("Please enter from date....");
                        travelFromDateEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(travelToDateEdit.getText().toString())) {
                        travelToDateEdit.setError("Please enter to date...");
                        travelToDateEdit.requestFocus();
                        return;
                    }

                    if (TextUtils.isEmpty(travelAmountEdit.getText().toString())) {
                        travelAmountEdit.setError("Please enter amount....");
                        travelAmountEdit.requestFocus();
                        return;
                    }

                    if (TextUtils.isEmpty(travelDescriptionEdit.getText().toString()))
                    {
                        travelDescriptionEdit.setError("Please enter description....");
                        travelDescriptionEdit.requestFocus();
                        return;
                    }
                    // addDestination runs before clearTravelForm because it reads the origin from
                    // destinationFromEdit, which the clear empties.
                    insertTravel(employeeCode.toString(), mode, destinationFromEdit.getText().toString(), destinationToEdit.getText().toString(), travelFromDateEdit.getText().toString(), travelToDateEdit.getText().toString(), travelAmountEdit.getText().toString(), travelDescriptionEdit.getText().toString());
                    addDestination();
                    clearTravelForm();
                }
            }
        });

        addClaimButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String particular=String.valueOf(claimSpinner.getText().toString());
                // Compared case-insensitively, so the "Select Particular" prompt at index 0 of
                // particulars counts as no choice.
                if (TextUtils.isEmpty(particular) || particular.equalsIgnoreCase("Select particular")) {
                    claimSpinner.setError("Select particular....");
                    claimSpinner.requestFocus();
                    return;
                }
                else
                {
                    if (TextUtils.isEmpty(claimDateEdit.getText().toString())) {
                        claimDateEdit.setError("Please enter date....");
                        claimDateEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(merchantEdit.getText().toString())) {
                        merchantEdit.setError("Please enter Merchant....");
                        merchantEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(claimAmountEdit.getText().toString())) {
                        claimAmountEdit.setError("Please enter Amount....");
                        claimAmountEdit.requestFocus();
                        return;
                    }
                    if (TextUtils.isEmpty(claimDescriptionEdit.getText().toString()))
                    {
                        claimDescriptionEdit.setError("Please enter Description....");
                        claimDescriptionEdit.requestFocus();
                        return;
                    }

                    //verifying an image is attached.
                    if (TextUtils.isEmpty(imageBase64)){
                        Toast.makeText(getActivity(), "Attach image....", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The image goes in as the Base64 text built by processCapturedImage; then the
                    // hook runs and the form and attachment are cleared.
                    insertClaim(employeeCode.toString(), particular, claimDateEdit.getText().toString(), merchantEdit.getText().toString(), claimAmountEdit.getText().toString(), claimDescriptionEdit.getText().toString(), imageBase64);
                    onClaimSaved();
                    clearClaimForm();
                }
            }
        });

        //Date pickers
        travelFromDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // The picker's month is zero-based, as Calendar.MONTH expects, so it is stored
                // without adjustment before formatting as dd/MM/yyyy.
                travelDateCalendar.set(Calendar.YEAR, year);
                travelDateCalendar.set(Calendar.MONTH, month);
                travelDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dStr = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dStr, Locale.US);
                travelFromDateEdit.setText(sdf.format(travelDateCalendar.getTime()));
            }
        };
        travelFromDateEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Opens on the date last stored in travelDateCalendar, which either travel
                // listener may have set.
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), travelFromDateListener,
                        travelDateCalendar.get(Calendar.YEAR),
                        travelDateCalendar.get(Calendar.MONTH),
                        travelDateCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        travelToDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                travelDateCalendar.set(Calendar.YEAR, year);
                travelDateCalendar.set(Calendar.MONTH, month);
                travelDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dStr = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dStr, Locale.US);
                travelToDateEdit.setText(sdf.format(travelDateCalendar.getTime()));
            }
        };
        travelToDateEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The initial year comes from travelCalendar, which no listener here changes,
                // while month and day follow travelDateCalendar.
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), travelToDateListener,
                        travelCalendar.get(Calendar.YEAR),
                        travelDateCalendar.get(Calendar.MONTH),
                        travelDateCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        claimDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // Kept apart from travelDateCalendar, so claim dates don't move the travel
                // pickers.
                claimCalendar.set(Calendar.YEAR, year);
                claimCalendar.set(Calendar.MONTH, month);
                claimCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dStr = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dStr, Locale.US);
                claimDateEdit.setText(sdf.format(claimCalendar.getTime()));
            }
        };

        claimDateEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // As with the to-date picker, the year is read from travelCalendar and the month
                // and day from claimCalendar.
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), claimDateListener,
                        travelCalendar.get(Calendar.YEAR),
                        claimCalendar.get(Calendar.MONTH),
                        claimCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });
        return myView;
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchModes off the UI thread, and onPostExecute, back on
     * the UI thread, either reports failure or fills the spinner. The progress dialog is built
     * when the task is constructed, so the fragment must be attached to an activity at that
     * moment.
     */
    protected class TravelModeTask extends AsyncTask
    {
        TravelModeInfo selectedMode=null;
        ArrayList<TravelModeInfo> modes = null;
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchModes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // A null result means fetchModes failed before modes was assigned; the dialog is
            // closed here because showModes, which normally closes it, is skipped.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.not_available_information, Toast.LENGTH_SHORT).show();
                return;
            }
            showModes((ArrayList<TravelModeInfo>) result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Any exception from the request or the parsing is logged and swallowed, leaving modes
         * null, which onPostExecute treats as unavailable data.
         */
        protected ArrayList<TravelModeInfo> fetchModes(String... params)
        {
            RestApiClient client = new RestApiClient(dbHelper.getClientUrl());
            try
            {
                JSONObject response = client.getTravellingExpensesMode(params[0]);
                modes = (new ResponseParser()).parseTransportModes(response);
            } catch (Exception e)
            {
                Log.d("Asynctravellingesmode", e.getMessage());
            }
            return modes;
        }

        /**
         * Each record adds one label per flag equal to the string "1", in a fixed order. For
         * example, one record with air "1", bus "1" and the rest "0" gives ["Select Model", "Air",
         * "Bus"]. With several records the same label can appear more than once.
         */
        protected void showModes(ArrayList<TravelModeInfo> result)
        {
            System.out.println("result"+result);
            travelModes = new ArrayList<>();
            HashMap<String,String> travelModeMap = new HashMap<>();
            modeLabels.add("Select Model");
            for (int i=0;i<result.size();i++)
            {
                if (result.get(i).getAir().equals("1"))
                {
                    modeLabels.add("Air");
                }
                if (result.get(i).getBus().equals("1"))
                {
                    modeLabels.add("Bus");
                }
                if (result.get(i).getTrainTier1().equals("1"))
                {
                    modeLabels.add("Train AC Tier1");
                }
                if (result.get(i).getTrainTier2().equals("1"))
                {
                    modeLabels.add("Train AC Tier2");
                }
                if (result.get(i).getTrainTier3().equals("1"))
                {
                    modeLabels.add("Train AC Tier3");
                }
                if (result.get(i).getCabTaxi().equals("1"))
                {
                    modeLabels.add("Cab/Taxi");
                }
                if (result.get(i).getAuto().equals("1"))
                {
                    modeLabels.add("Auto");
                }
                if (result.get(i).getOwnedVehicle().equals("1"))
                {
                    modeLabels.add("Owned Vehicle");
                }
            }
            // A fresh adapter over modeLabels replaces the one set in onCreateView, so the spinner
            // shows the newly added labels.
            modeSpinner.setAdapter(new ArrayAdapter<String>((getActivity()),R.layout.spinner_item,modeLabels));
            progressDialog.hide();
            // The dialog is dismissed here on success; onPostExecute dismisses it on failure.
            progressDialog.dismiss();
        }
    }

    //Inserting claim expense....
    public void insertClaim(String employeecode,String particular,String date,String merchant,String amount,String description,String imageString) {
        // Every value, including the amount, is stored as the text the user typed, under these
        // column names. The database is opened and closed on each call.
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("emp_code", employeecode);
        values.put("claim_particular", particular);
        values.put("claim_date", date);
        values.put("claim_merchant", merchant);
        values.put("claim_amount", amount);
        values.put("claim_description", description);
        values.put("claim_attachment", imageString);
        if (!skipSave) {
            // The insert's return value, -1 on failure, is not checked, so the form is cleared
            // even if no row was written.
            database.insert("pay_android_claim_expenses", null, values);
        }
        database.close();
    }

    //Inserting into Employee Expenses....
    public void insertTravel(String employeeCode, String mode, String fromDestination,String toDestination,String fromDate,String toDate,String amount,String description)
    {
        // Same pattern as insertClaim: one writable handle per call, text values keyed by column
        // name, closed after the optional insert.
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("emp_code", employeeCode);
        values.put("travelling_mode", mode);
        values.put("destination_from", fromDestination);
        values.put("destination_to", toDestination);
        values.put("from_date", fromDate);
        values.put("to_date", toDate);
        values.put("travelling_amount", amount);
        values.put("travelling_description", description);

        if (!skipSave)
        {
            database.insert("pay_android_travelling_expenses", null, values);
        }
        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearTravelForm()
    {
        // The date calendars are not reset, so the next picker opens on the last chosen date.
        modeSpinner.setText("");
        destinationFromEdit.setText("");
        destinationToEdit.setText("");
        travelFromDateEdit.setText("");
        travelToDateEdit.setText("");
        travelAmountEdit.setText("");
        travelDescriptionEdit.setText("");
    }

    public void clearClaimForm()
    {
        claimSpinner.setText("");
        claimDateEdit.setText("");
        merchantEdit.setText("");
        claimAmountEdit.setText("");
        claimDescriptionEdit.setText("");
        // Also resets the attachment, so each claim needs its own new photo.
        imageButton.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
        imageBase64 = imageName = "";
    }

    public void addDestination()
    {
        // Only the origin is listed, not the destination or dates.
        destinations.add(destinationFromEdit.getText().toString());
        // A new adapter is attached over the same destinations list each time, so the new entry
        // shows even without the notify call on the old adapter.
        destinationsList.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1, destinations));
        destinationAdapter.notifyDataSetChanged();
    }

    /**
     * Called after each claim insert and before the form is cleared; the body does nothing.
     */
    public void onClaimSaved()
    {

    }

    //file management methods
    public File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is a timestamp to the second, and createTempFile adds random characters, so two
        // captures within the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp;
        // Photos live in the app's internal files directory under "pics", which the provider's
        // path configuration must cover for getUriForFile to succeed.
        File storageDir = new File(getActivity().getFilesDir(), "pics");
        // mkdirs returns false when the folder already exists; the result is ignored and
        // createTempFile fails with IOException if the folder is truly missing.
        storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Only the flag "1" encodes the photo; any other flag just decodes the thumbnail. The == test
     * compares references, and it holds for the literal passed from case 1 because identical
     * string literals are interned.
     */
    public void processCapturedImage(String flag){
        try{
            // Display the thumbnail
            final int THUMBNAIL_SIZE = 8;
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // A sample size of 8 decodes at one eighth of each side, for example 4000x3000 becomes
            // 500x375.
            bitmapFactoryOptions.inSampleSize = THUMBNAIL_SIZE;
            // decodeFile returns null for a missing or unreadable file; the resulting
            // NullPointerException is caught below.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);

            if(flag == "1"){ //take picture
                imageButton.setImageBitmap(bitmap);
                // Set options
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                // Decoded again at that sample size, because the stamped and encoded image is built from
                // this bitmap, not from the thumbnail.
                Bitmap encodeBitmap = BitmapFactory.decodeFile(imagePath, options);
                // A mutable ARGB copy is needed because bitmaps from decodeFile can't be drawn on
                // directly.
                Bitmap workingBitmap = Bitmap.createBitmap(encodeBitmap.getWidth(), encodeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                Canvas canvas = new Canvas(workingBitmap);
                Paint paint = new Paint();
                // With a sample size of 8 the text is 170/8 = 21.25 px high and drawn at x = 200/8
                // = 25 px.
                paint.setTextSize(170f / options.inSampleSize);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(encodeBitmap,0,0,null);
                // Text size and x are full-resolution pixels divided by the sample size. The baseline
                // is the measured width of "yY" above the bottom edge, so the stamp stays inside
                // the image.
                canvas.drawText(timeStamp, 200f / options.inSampleSize, workingBitmap.getHeight() - paint.measureText("yY"), paint);

                // Compress and encode the stamped image
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 90; Base64.DEFAULT adds a line break every 76 characters, and
                // that text is what insertClaim stores.
                workingBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
                imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                // A fixed label for every photo; only the emptiness of imageBase64 is checked
                // before a claim is saved.
                imageName = "empExpenses Image";
            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only launchCamera(1) starts a capture here; case 100 passes "2", for which
        // processCapturedImage decodes the thumbnail but neither shows nor encodes it.
        switch(requestCode) {
            case 100:
                // if the result is capturing Image
                if (resultCode == Activity.RESULT_OK) {
                    // successfully captured the image
                    final String check = "2";
                    processCapturedImage(check);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled Image capture
                    Toast.makeText(getActivity(),
                            "User cancelled image capture", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // failed to capture image
                    Toast.makeText(getActivity(),
                            "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 1:
                // if the result is capturing Image
                if (resultCode == Activity.RESULT_OK) {
                    // successfully captured the image
                    final String check = "1";
                    processCapturedImage(check);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled Image capture
                    Toast.makeText(getActivity(),
                            "User cancelled image capture", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // failed to capture image
                    Toast.makeText(getActivity(),
                            "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores both camera fields so that if the fragment was recreated while the camera was
        // open, processCapturedImage can still find the file.
        super.onActivityCreated(savedInstanceState);
        // get the file url
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("file_uri");
            imagePath = savedInstanceState.getString("image_path");
        }
    }

    // save file url in bundle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the capture target survives recreation while the camera app is in the
        // foreground.
        outState.putParcelable("file_uri", imageUri);
        outState.putString("image_path", imagePath);
    }
}
