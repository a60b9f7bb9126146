/*
 * Collects a new employee's details and four document photos, checks them, and sends them to the
 * server as one request. onCreateView binds the views and loads the client list with
 * FetchClientsTask. Picking a client loads its units with FetchUnitsTask, and picking a unit loads
 * its grades with FetchGradesTask; each task puts a placeholder row first in its spinner. Each
 * photo button calls launchCamera with a slot number 1 to 4, and the camera writes to the file
 * held in photoPath. onActivityResult then passes that slot to processCapturedImage, which stores
 * a Base64 JPEG in the slot's fields, while a scanned Aadhaar QR code goes to parseQrData, which
 * fills the form. Submit checks the fields in a fixed order, builds an EmployeeRequirement and
 * sends it with SaveRequirementTask, which resets the form on success.
 */
package com.syrero.activityes;

import android.Manifest;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AuditRecord;
import com.syrero.model.EmployeeRequirement;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All form state lives in fields that the view listeners, the background tasks and
 * onActivityResult share. Every callback runs on the main thread, so they only meet in the order
 * in which the user acts.
 */
public class Employee_Requirements_Form extends Fragment {

	DatePickerDialog.OnDateSetListener dateSetListener = null;
	/**
	 * Copied from the fragment's "data" argument. It is sent with the client and unit list
	 * requests and becomes the first field of the submitted EmployeeRequirement.
	 */
	String employeeData;

	/**
	 * Describes the most recent capture. launchCamera overwrites both values, so only one capture
	 * can be pending at a time, and processCapturedImage reads photoPath when the camera returns.
	 */
	private Uri photoUri;
	private String photoPath;

	EditText employeeName;
	EditText fatherName;
	EditText dateOfBirth;
	EditText dateOfJoining;
	RadioButton selectedGenderButton;
	RadioGroup genderGroup;
	RadioButton maleButton;
	RadioButton femaleButton;
	EditText address;
	EditText mobileNumber;
	EditText bankHolderName;
	EditText accountNumber;
	EditText bankName;

	EditText ifscCode;
	EditText aadharNumber;

	EditText shoesSize;
	EditText uniformSize;

	/**
	 * Base64 JPEG data for each document slot. Each is null or empty until a capture succeeds, and
	 * TextUtils.isEmpty counts both as missing, so submit refuses to go on until all four are
	 * filled.
	 */
	String aadharCardData;
	String policeVerificationData;
	String employeeImageData;
	String bankPassbookData;
	/**
	 * Filled by parseQrData from the scanned QR attributes. Only name, uid, dob, gender and the
	 * address parts reach the form; the other values are only stored here.
	 */
	private String qrAadharUid;
	private String qrName;
	private String qrGender;
	private String qrYearOfBirth;
	private String qrDateOfBirth;
	private String careOf;
	private String villageOrTown;
	private String postOffice;
	private String district;
	private String pinCode;
	private String state;
	private String house;
	private String street;
	private String landmark;
	private String locality;
	/**
	 * Fixed labels that processCapturedImage sets next to each slot's data. A tap on the slot's
	 * label clears the label and the data together.
	 */
	String aadharCardName;
	String employeeImageName;
	String bankPassbookName;
	String policeVerificationName;

	/**
	 * Tapping an image button takes a photo for that slot. Tapping the TextView next to it clears
	 * the slot.
	 */
	ImageButton aadharCardImage;
	ImageButton policeVerificationImage;
	ImageButton bankPassbookImage;
	ImageButton employeeImage;
	ImageButton aadharScanButton;

	TextView aadharCardLabel;
	TextView policeVerificationLabel;
	TextView bankPassbookLabel;
	TextView employeeImageLabel;
	TextView aadharScannerLabel;

	Button submitButton;

	/**
	 * Serves both as the request code for the scanner's camera permission and as the camera
	 * request code for any slot number other than 1 to 4. Slots 1 to 4 use their own numbers as
	 * request codes.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int VIDEO_REQUEST_CODE = 200;

	MaterialBetterSpinner  clientSpinner;
	MaterialBetterSpinner  branchSpinner;
	MaterialBetterSpinner  gradeSpinner;
	MaterialBetterSpinner  bloodGroupSpinner;
	MaterialBetterSpinner  workingHoursSpinner;

	/**
	 * The list and adapter fields are bound once in onCreateView. The fetch tasks later assign new
	 * lists and set new adapters, so the adapters created here only ever show empty lists.
	 */
	ArrayList<AuditRecord> clientList;
	ArrayAdapter<AuditRecord> clientAdapter;

	ArrayList<AuditRecord> unitList;
	ArrayAdapter<AuditRecord> unitAdapter;

	ArrayList<AuditRecord> gradeList;
	ArrayAdapter<AuditRecord> gradeAdapter;

	ArrayAdapter<String> bloodGroupAdapter;
	ArrayAdapter<String> workingHoursAdapter;

	/**
	 * The first entry of each array is a placeholder. Submit rejects it by comparing the spinner
	 * text with it, ignoring case.
	 */
	String[] bloodGroups = { "Select Blood Group", "O+", "O-", "A+", "A-", "B+", "B-", "AB+", "AB-" };
	String[] workingHours = { "Select Working Hours", "8", "12" };

	/**
	 * Set by the spinner item clicks and empty until the user picks a row. The client and unit
	 * fields hold a record's id, and the grade field holds its code.
	 */
	String selectedClientId = "";
	String selectedUnitId = "";
	String selectedGradeId = "";

	/**
	 * Each calendar holds the last date picked and opens its picker on that date; at first that is
	 * today. onSubmitted replaces both with fresh instances.
	 */
	Calendar dobCalendar = Calendar.getInstance();
	Calendar dojCalendar = Calendar.getInstance();

	/**
	 * Filled during submit checks from the text in the date-of-birth field and passed to
	 * calculateAge. dobMonth is zero-based, as Calendar returns it.
	 */
	Date dobDate;
	DatePickerDialog.OnDateSetListener dobListener = null;
	DatePickerDialog.OnDateSetListener dojListener = null;

	int dobDay = 0;
	int dobMonth = 0;
	int dobYear = 0;

	Context context;
	/**
	 * Created again on every onCreateView. The background tasks read the server URL from it
	 * through getClientUrl.
	 */
	public static DatabaseHelper connectionHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_employee__requirements__form, container,
				false);
		// Takes the context from the parent container, so the fragment must be inflated into a
		// non-null container.
		context = container.getContext();

		connectionHelper = new DatabaseHelper(getActivity());
		final PermissionHelper permissionHelper = new PermissionHelper();

		clientSpinner = (MaterialBetterSpinner ) view.findViewById(R.id.spinner_client_type1);
		branchSpinner = (MaterialBetterSpinner ) view.findViewById(R.id.spinner_branch_type1);
		gradeSpinner = (MaterialBetterSpinner ) view.findViewById(R.id.spinner_grade_type1);
		bloodGroupSpinner = (MaterialBetterSpinner ) view.findViewById(R.id.spinner_blood_group);
		workingHoursSpinner = (MaterialBetterSpinner ) view.findViewById(R.id.spinner_working_hours);

		employeeName = (EditText) view.findViewById(R.id.edit_emp_name);
		fatherName = (EditText) view.findViewById(R.id.edit_father_name);
		dateOfBirth = (EditText) view.findViewById(R.id.edit_dob);
		dateOfJoining = (EditText) view.findViewById(R.id.edit_doj);
		address = (EditText) view.findViewById(R.id.edit_address);
		mobileNumber = (EditText) view.findViewById(R.id.edit_mobileno);
		bankHolderName = (EditText) view.findViewById(R.id.edit_bank_holder_name);
		accountNumber = (EditText) view.findViewById(R.id.edit_account_no);
		bankName = (EditText) view.findViewById(R.id.edit_bank_name);
		ifscCode = (EditText) view.findViewById(R.id.edit_ifsc);
		aadharNumber = (EditText) view.findViewById(R.id.edit_adhar_no);
		shoesSize = (EditText) view.findViewById(R.id.edit_shoes_size);
		uniformSize = (EditText) view.findViewById(R.id.edit_uniformsize);

		genderGroup = (RadioGroup) view.findViewById(R.id.radgro_gender);
		maleButton = (RadioButton) view.findViewById(R.id.rad_male);
		femaleButton = (RadioButton) view.findViewById(R.id.rad_female);

		aadharCardImage = (ImageButton) view.findViewById(R.id.image_adhar_card);
		policeVerificationImage = (ImageButton) view.findViewById(R.id.image_police_verification);
		bankPassbookImage = (ImageButton) view.findViewById(R.id.image_bank_passbook);
		employeeImage = (ImageButton) view.findViewById(R.id.image_emp_image);
		aadharScanButton = (ImageButton) view.findViewById(R.id.adhar_image_scanner);


		aadharCardLabel = (TextView) view.findViewById(R.id.txt_adhar_card);
		policeVerificationLabel = (TextView) view.findViewById(R.id.txtpoliceverification);
		bankPassbookLabel = (TextView) view.findViewById(R.id.txt_bank_passbook);
		employeeImageLabel = (TextView) view.findViewById(R.id.txtempimage);
		aadharScannerLabel = (TextView) view.findViewById(R.id.txtadharcardimagescanner);

		submitButton = (Button) view.findViewById(R.id.btn_employee_reui_submit);

		// The fragment must be given an arguments bundle with a non-null "data" string. If the
		// string is missing, getString returns null and toString throws NullPointerException.
		employeeData = getArguments().getString("data").toString();
		clientList = new ArrayList<>();
		unitList = new ArrayList<>();
		gradeList = new ArrayList<>();

		// These adapters show the empty lists until each fetch task installs its own adapter over
		// a new list.
		clientAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, clientList);
		clientSpinner.setAdapter(clientAdapter);
		unitAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, unitList);
		branchSpinner.setAdapter(unitAdapter);
		gradeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, gradeList);
		gradeSpinner.setAdapter(gradeAdapter);

		bloodGroupAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, bloodGroups);
		bloodGroupSpinner.setAdapter(bloodGroupAdapter);

		workingHoursAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, workingHours);
		workingHoursSpinner.setAdapter(workingHoursAdapter);


		// The client list is requested only while a network is available. Otherwise the client
		// spinner stays empty, and submit stops at the client check.
		if(connectionHelper.isNetworkAvailable(context)) {
			new FetchClientsTask().execute(employeeData, "1");
		}


		// Choosing a client saves its id and requests that client's units. The placeholder row has
		// id "0", so choosing it sets the id to "0" and still starts a request.
		clientSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cast holds because every adapter set on this spinner holds AuditRecord
				// items.
				AuditRecord sel = (AuditRecord)parent.getItemAtPosition(position);
				selectedClientId = sel.getId();

				// The task reads its parameters as client id first and employeeData second.
				new FetchUnitsTask().execute(selectedClientId, employeeData);
			}
		});

		branchSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AuditRecord sel = (AuditRecord)parent.getItemAtPosition(position);
				selectedUnitId = sel.getId();

				// The grade request takes the unit id first and the client id second, which is the
				// reverse of the order used for units.
				new FetchGradesTask().execute(selectedUnitId, selectedClientId);

			}
		});

		gradeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AuditRecord sel = (AuditRecord)parent.getItemAtPosition(position);
				// Stores getCode, while the client and unit listeners store getId.
				selectedGradeId = sel.getCode();

			}
		});


		// Without a camera the host activity is finished at once, because every document slot
		// needs a photo.
		if (!hasCamera()) {
			getActivity().finish();
		}
		// Restores only the URI. onActivityCreated runs later and restores both the URI and
		// photoPath.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("file_uri");
		}


		// Up to API 22 permissions are granted at install, so the camera opens at once. On later
		// versions PermissionHelper checks the runtime permissions, and if they are missing this
		// tap only requests them.
		aadharCardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT <= 22) {
					// Slot 1 is the Aadhaar card image, and launchCamera uses 1 as its request
					// code.
					launchCamera(1);
				} else {
					boolean isPermitted = permissionHelper.hasPermissions(getActivity());

					if(isPermitted) {
						launchCamera(1);
					} else {
						permissionHelper.requestPermissions(getActivity());
					}
				}
			}
		});

		// Clearing a slot puts back the placeholder image and empties its data and label, so
		// submit treats the attachment as missing again.
		aadharCardLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				aadharCardImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
				aadharCardData = "";
				aadharCardName = "";
			}
		});

		// Slot 2 is the employee photo.
		employeeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT <= 22) {
					launchCamera(2);
				} else {
					boolean isPermitted = permissionHelper.hasPermissions(getActivity());

					if(isPermitted) {
						launchCamera(2);
					} else {
						permissionHelper.requestPermissions(getActivity());
					}
				}
			}
		});

		employeeImageLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				employeeImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
				employeeImageData = "";
				employeeImageName = "";
			}
		});

		// Slot 3 is the police verification form.
		policeVerificationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT <= 22) {
					launchCamera(3);
				} else {
					boolean isPermitted = permissionHelper.hasPermissions(getActivity());

					if(isPermitted) {
						launchCamera(3);
					} else {
						permissionHelper.requestPermissions(getActivity());
					}
				}

			}
		});

		policeVerificationLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				policeVerificationImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
				policeVerificationData = "";
				policeVerificationName = "";
			}
		});

		// Slot 4 is the bank passbook.
		bankPassbookImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT <= 22) {
					launchCamera(4);
				} else {
					boolean isPermitted = permissionHelper.hasPermissions(getActivity());

					if(isPermitted) {
						launchCamera(4);
					} else {
						permissionHelper.requestPermissions(getActivity());
					}
				}
			}
		});

		bankPassbookLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bankPassbookImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
				bankPassbookData = "";
				bankPassbookName = "";
			}
		});

		// The scanner checks only the CAMERA permission and does so on every API level. When the
		// permission is missing, this tap only sends the request with code 100.
		aadharScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
				} else {
					IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
					scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
					scanIntegrator.setPrompt("Scan a Aadharcard QR Code");
					scanIntegrator.setOrientationLocked(true);
					scanIntegrator.setBeepEnabled(false);
					scanIntegrator.setCameraId(0);
					// forSupportFragment sends the scan result to this fragment's
					// onActivityResult, where parseActivityResult picks it out from the camera
					// results.
					IntentIntegrator.forSupportFragment(Employee_Requirements_Form.this).initiateScan();
				}
			}
		});

		// The picker opens on dobCalendar's date, which is today until a date has been picked.
		dateOfBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), dobListener, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH),
						dobCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// Assigned after the click listener above is created. That works because the click
		// listener reads the field only when tapped, after onCreateView has returned.
		dobListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// DatePicker gives a zero-based month and Calendar stores it unchanged. For
				// example, year 2000, month 4 and day 9 show as "09/05/2000", since "MM" prints
				// the month plus one.
				dobCalendar.set(Calendar.YEAR, year);
				dobCalendar.set(Calendar.MONTH, month);
				dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String myFormat = "dd/MM/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				dateOfBirth.setText(sdf.format(dobCalendar.getTime()));
			}
		};

		// The date-of-joining picker works like the birth-date picker, but with its own calendar.
		dateOfJoining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), dojListener, dojCalendar.get(Calendar.YEAR), dojCalendar.get(Calendar.MONTH),
						dojCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		dojListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// The joining date is formatted dd/MM/yyyy like the birth date. Submit only checks
				// that the field isn't empty.
				dojCalendar.set(Calendar.YEAR, year);
				dojCalendar.set(Calendar.MONTH, month);
				dojCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String myFormat = "dd/MM/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				dateOfJoining.setText(sdf.format(dojCalendar.getTime()));
			}
		};

		// Submit runs the checks in on-screen order and stops at the first failure with a field
		// error or a toast. The request is built and sent only when every check passes.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// These read the displayed spinner text, not ids. The text is used to catch an
				// empty choice or a placeholder row still selected.
				String selClientId = String.valueOf(clientSpinner.getText().toString());
				String selUnitId = String.valueOf(branchSpinner.getText().toString());
				String selGradeId = String.valueOf(gradeSpinner.getText().toString());
				String bloodGroup = String.valueOf(bloodGroupSpinner.getText().toString());
				String workingHours = String.valueOf(workingHoursSpinner.getText().toString());

				int selectedId = genderGroup.getCheckedRadioButtonId();

				// The placeholder rows that the fetch tasks add carry this exact text, so choosing
				// one counts as no choice.
				if (TextUtils.isEmpty(selClientId) || selClientId.equalsIgnoreCase("Select Client Name")) {
					clientSpinner.setError("Select client name....");
					clientSpinner.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(selUnitId) || selUnitId.equalsIgnoreCase("Select Unit Name")) {
					branchSpinner.setError("Select branch name....");
					branchSpinner.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(selGradeId) || selGradeId.equalsIgnoreCase("Select Grade Name")) {
					gradeSpinner.setError("Select grade name....");
					gradeSpinner.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(employeeName.getText().toString())) {
					employeeName.setError("Please enter employee name....");
					employeeName.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(fatherName.getText().toString())) {
					fatherName.setError("Please enter father name....");
					fatherName.requestFocus();
					return;
				}

				// The birth date can come from the picker or from a QR scan. Both fill it as
				// dd/MM/yyyy when they can.
				if (TextUtils.isEmpty(dateOfBirth.getText().toString())) {
					Toast.makeText(getActivity(), "Please enter date of birthday....", Toast.LENGTH_SHORT).show();
					dateOfBirth.setFocusable(true);
					dateOfBirth.setFocusableInTouchMode(true);
					dateOfBirth.requestFocus();
					return;
				} else {

					if(dateOfBirth.getText().toString() != "") {
						// dobCal starts at today. If parsing fails, it stays at today,
						// calculateAge returns 0 and the age check rejects the date.
						// SimpleDateFormat is lenient by default, so "31/02/2000" rolls over to 2
						// March instead of failing.
						Calendar dobCal = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");


						try {
							dobDate = sdf.parse(dateOfBirth.getText().toString());
							dobCal.setTime(dobDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							dobDay = dobCal.get(Calendar.DAY_OF_MONTH);
							dobMonth = dobCal.get(Calendar.MONTH);
							dobYear = dobCal.get(Calendar.YEAR);
						} catch (Exception e) {
							Log.d("Employee Day:- ", e.getMessage());
						}

						// Blocks submission below 18 full years. The age comes back as a String
						// and is turned into an Integer here.
						String age = calculateAge(dobYear, dobMonth, dobDay);
						Integer iAge = new Integer(age);
						if(iAge < 18) {
							Toast.makeText(getActivity(), "Please check Date of Birth !!! Employee is less than 18 Years old", Toast.LENGTH_SHORT).show();
							dateOfBirth.setFocusable(true);
							dateOfBirth.setFocusableInTouchMode(true);
							dateOfBirth.requestFocus();
							return;
						}
					}
				}

				// getCheckedRadioButtonId returns -1 when no button is checked, which can be after
				// onSubmitted calls clearCheck.
				if (selectedId == -1) {
					Toast.makeText(getActivity(), "Please mark any one option in gender", Toast.LENGTH_SHORT).show();
					return;
				}

				else {
					// view here is the inflated layout from onCreateView, not the clicked button.
					// The checked button's text is what gets sent as the gender.
					selectedGenderButton = (RadioButton) view.findViewById(selectedId);
				}

				if (TextUtils.isEmpty(dateOfJoining.getText().toString())) {
					Toast.makeText(getActivity(), "Please enter date of joining....", Toast.LENGTH_SHORT).show();
					dateOfJoining.setFocusable(true);
					dateOfJoining.setFocusableInTouchMode(true);
					dateOfJoining.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(bloodGroup) || bloodGroup.equalsIgnoreCase("Select Blood Group")) {
					bloodGroupSpinner.setError("Please select blood group....");
					bloodGroupSpinner.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(workingHours) || workingHours.equalsIgnoreCase("Select Working Hours")) {
					workingHoursSpinner.setError("Please select working hours....");
					workingHoursSpinner.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(address.getText().toString())) {
					address.setError("Please enter address....");
					address.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
					mobileNumber.setError("Please enter mobile number....");
					mobileNumber.requestFocus();
					return;
				}

				// Only the length is checked: exactly 10 or 13 characters pass, and the characters
				// themselves are not checked.
				if(mobileNumber.getText().toString().length() != 10 && mobileNumber.getText().toString().length() != 13) {
					mobileNumber.setError("Please enter valid mobile number");
					mobileNumber.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(bankHolderName.getText().toString())) {
					bankHolderName.setError("Please enter bank holder name....");
					bankHolderName.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(accountNumber.getText().toString())) {
					accountNumber.setError("Please enter account number....");
					accountNumber.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(bankName.getText().toString())) {
					bankName.setError("Please enter bank branch name....");
					bankName.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(ifscCode.getText().toString())) {
					ifscCode.setError("Please enter IFSC code....");
					ifscCode.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(aadharNumber.getText().toString())) {
					aadharNumber.setError("Please enter adhar no....");
					aadharNumber.requestFocus();
					return;
				}

				// The Aadhaar number passes at exactly 12 or 16 characters; the content is not
				// checked.
				if(aadharNumber.getText().toString().length() != 12 && aadharNumber.getText().toString().length() != 16) {
					aadharNumber.setError("Please enter valid aadhar card number");
					aadharNumber.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(shoesSize.getText().toString())) {
					shoesSize.setError("Please enter shoes size....");
					shoesSize.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(uniformSize.getText().toString())) {
					uniformSize.setError("Please enter uniform size....");
					uniformSize.requestFocus();
					return;
				}

				// A slot is empty before its first capture and after a tap on its label or a
				// successful submit.
				if (TextUtils.isEmpty(aadharCardData)) {
					Toast.makeText(getActivity(), "Attach adhar card image....", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(employeeImageData)) {
					Toast.makeText(getActivity(), "Attach employee photo image....", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(policeVerificationData)) {
					Toast.makeText(getActivity(), "Attach police verification form image....", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(bankPassbookData)) {
					Toast.makeText(getActivity(), "Attach bank passbook image....", Toast.LENGTH_SHORT).show();
					return;
				}

				// Client and unit go as the ids saved when they were picked, but the grade goes as
				// the grade spinner's displayed text. The four Base64 images and their labels
				// travel with the form fields.
				EmployeeRequirement employeeRequirement = new EmployeeRequirement(employeeData, selectedClientId,
						selectedUnitId, selGradeId, employeeName.getText().toString(), fatherName.getText().toString(),
						dateOfBirth.getText().toString(), selectedGenderButton.getText().toString(), dateOfJoining.getText().toString(),
						bloodGroup, workingHours, address.getText().toString(), mobileNumber.getText().toString(),
						bankHolderName.getText().toString(), accountNumber.getText().toString(), bankName.getText().toString(),
						ifscCode.getText().toString(), aadharNumber.getText().toString(), aadharCardData, aadharCardName,
						employeeImageData, employeeImageName, policeVerificationData, policeVerificationName,
						bankPassbookData, bankPassbookName);

				// When no network is available nothing is sent and the form keeps its contents.
				if(connectionHelper.isNetworkAvailable(context)) {
					new SaveRequirementTask().execute(employeeRequirement);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Parsed before the request-code checks. The ZXing helper returns null for any request
		// code that isn't its own, so it is only used in the last branch.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		// Code 100 comes from launchCamera for a slot number other than 1 to 4. Its image goes to
		// slot "2", the employee photo.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == getActivity().RESULT_OK) {
				String requestmode = "2";
				processCapturedImage(requestmode);

			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				String requestmode = "1";
				processCapturedImage(requestmode);
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 2) {
			if (resultCode == getActivity().RESULT_OK) {
				String requestmode = "2";
				processCapturedImage(requestmode);

			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 3) {
			if (resultCode == getActivity().RESULT_OK) {

				String requestmode = "3";

				processCapturedImage(requestmode);
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 4) {
			if (resultCode == getActivity().RESULT_OK) {
				String requestmode = "4";
				processCapturedImage(requestmode);
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == VIDEO_REQUEST_CODE) {
			if (resultCode == getActivity().RESULT_OK) {
				return;
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
			}
		} else if(scanningResult != null) {
			String scanContent = scanningResult.getContents();
			if(scanContent != null && !scanContent.isEmpty()){
				parseQrData(scanContent);
			} else {
				Toast.makeText(getActivity(), "Scan Cancelled", Toast.LENGTH_SHORT).show();
			}
		}

		else{
			Toast.makeText(getActivity(), "No scan data received!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns full years between the given date and today, as a string. For example, a birth month
	 * index 4 and day 10, checked on month index 4 and day 9, gives 4*100+10=410 against 409.
	 * Today comes first, so the plain year difference is reduced by one.
	 */
	private String calculateAge(int year, int month, int day) {
		Calendar dob = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		// set changes only year, month and day and keeps the current time of day, which the
		// comparison ignores.
		dob.set(year, month, day);

		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

		// The birthday only counts once today's month and day have reached it. Before that, the
		// year difference is one too many.
		if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH)){
			age--;
		}

		Integer ageInt = new Integer(age);
		String ageS = ageInt.toString();

		return ageS;
	}

	/**
	 * Reports whether the device declares a camera. onCreateView finishes the activity when it
	 * doesn't.
	 */
	private boolean hasCamera() {
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns without effect if no app handles ACTION_IMAGE_CAPTURE. Otherwise it prepares a
	 * target file and passes its content URI as EXTRA_OUTPUT, so the camera writes the full image
	 * there and processCapturedImage reads it back through photoPath.
	 */
	private void launchCamera(int type) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
			return;
		}

		File photoFile = null;

		try {
			photoFile = createImageFile();
			photoPath = photoFile.getAbsolutePath();
			// The authority must match a FileProvider declared for this app, and its paths must
			// cover files/pics. If createImageFile throws IOException, photoPath and photoUri keep
			// their earlier values.
			photoUri = FileProvider.getUriForFile(
					getActivity(),
					"com.syrero.celtpayroll.provider",
					photoFile);
		} catch (IOException ex) {
			Log.e("TakePicture", ex.getMessage());
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		// On API 22 and older the URI is also attached as ClipData with a write grant, so the
		// camera app is allowed to write to it.
		if (Build.VERSION.SDK_INT <= 22) {
			intent.setClipData(ClipData.newRawUri("", photoUri));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		// Slots 1 to 4 use their own number as the request code, and any other value uses 100.
		// onActivityResult uses the code to pick the slot.
		if(type == 1)
			startActivityForResult(intent, 1);
		else if(type == 2)
			startActivityForResult(intent, 2);
		else if(type == 3)
			startActivityForResult(intent, 3);
		else if(type == 4)
			startActivityForResult(intent, 4);
		else
			startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Creates an empty .jpg in the pics folder of the app's private files. The name is "JPEG_"
	 * plus a yyyyMMdd_HHmmss time, followed by random digits added by createTempFile, so two
	 * captures in the same second still get distinct files.
	 */
	public File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp;
		File storageDir = new File(
				getActivity().getFilesDir(),
				"pics");
		// The result of mkdirs is ignored, since it returns false when the folder already exists.
		// If the folder can't be made, createTempFile throws IOException.
		storageDir.mkdirs();
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

		return imageFile;
	}

	/**
	 * Reads XML from a scanned Aadhaar QR code. Every parser event is visited, but only the
	 * PrintLetterBarcodeData start tag is read. Content that isn't XML throws
	 * XmlPullParserException, which is caught and printed; fields set before the failure keep
	 * their new values.
	 */
	protected void parseQrData(String scanContent) {
		Log.d("ScanDebug", scanContent);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(new StringReader(scanContent));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					Log.d("ScanDebug", "Start document");
				} else if(eventType == XmlPullParser.START_TAG) {
					if("PrintLetterBarcodeData".equals(xpp.getName())){
						qrAadharUid = xpp.getAttributeValue(null, "uid");
						// Overwrites whatever the user typed for the Aadhaar number and the
						// employee name.
						aadharNumber.setText(qrAadharUid.toString());

						qrName = xpp.getAttributeValue(null, "name");
						employeeName.setText(qrName.toString());

						// A dob in year-month-day form is rewritten as day/month/year, the form
						// that submit parses. If the dob doesn't parse, it is shown raw, and
						// submit's age check will then most likely reject it.
						qrDateOfBirth = xpp.getAttributeValue(null, "dob");

						if(qrDateOfBirth == null) {
							qrDateOfBirth = "";
						} else {
							String qrdob = qrDateOfBirth.toString();
							String newDOB = "";
							final String OLD_FORMAT = "yyyy-MM-dd";
                            final String NEW_FORMAT = "dd/MM/yyyy";

                            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                            SimpleDateFormat newsdf = new SimpleDateFormat(NEW_FORMAT);

                            Date d = null;
                            try {
                                d = sdf.parse(qrdob);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }finally {
								if(d != null) {
									newDOB = newsdf.format(d);
									dateOfBirth.setText(newDOB.toString());
								} else {
									dateOfBirth.setText(qrDateOfBirth.toString());
								}
                            }

						}

						qrGender = xpp.getAttributeValue(null, "gender");

						// Only "MALE" or "M", in that exact case, checks the male button. Any
						// other value checks the female button.
						if (qrGender.equals("MALE") || qrGender.equals("M")) {
							maleButton.setChecked(true);
						} else {
							femaleButton.setChecked(true);
						}

						qrYearOfBirth = xpp.getAttributeValue(null, "yob");
						if(qrYearOfBirth == null)
							qrYearOfBirth = "";

						// A missing address attribute becomes an empty string, so the joined
						// address never contains the word "null".
						careOf = xpp.getAttributeValue(null, "co");
						if(careOf == null)
							careOf = "";

						villageOrTown = xpp.getAttributeValue(null, "vtc");
						if(villageOrTown == null)
							villageOrTown = "";

						postOffice = xpp.getAttributeValue(null, "po");
						if(postOffice == null)
							postOffice = "";

						district = xpp.getAttributeValue(null, "dist");
						if(district == null)
							district = "";

						state = xpp.getAttributeValue(null, "state");
						if(state == null)
							state = "";

						pinCode = xpp.getAttributeValue(null, "pc");
						if(pinCode == null)
							pinCode = "";

						house = xpp.getAttributeValue(null, "house");
						if(house == null)
							house = "";

						street = xpp.getAttributeValue(null, "street");
						if(street == null)
							street = "";

						landmark = xpp.getAttributeValue(null, "lm");
						if(landmark == null)
							landmark = "";

						locality = xpp.getAttributeValue(null, "loc");
						if(locality == null)
							locality = "";

						// Joins care-of, house, street, landmark, locality and village or town
						// with spaces, then adds district, state and pin code with hyphens. Empty
						// parts leave doubled spaces or hyphens.
						address.setText(careOf.toString() + " " + house.toString() + " " +
								street.toString() + " " + landmark.toString() +
								" " + locality.toString() + " " + villageOrTown.toString() +
								"-" + district.toString() + "-" + state.toString() + "-" + pinCode.toString());

					}
				} else if(eventType == XmlPullParser.END_TAG) {
					Log.d("ScanDebug", "End tag "+xpp.getName());
				} else if(eventType == XmlPullParser.TEXT) {
					Log.d("ScanDebug", "Text "+xpp.getText());
				}
				// next() moves to the following event, and the loop ends at END_DOCUMENT.
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the units of one client. The parameters are the client id and then employeeData. The
	 * progress dialog is created when the task is constructed, so the task must be created while
	 * the fragment is attached to an activity.
	 */
	protected class FetchUnitsTask extends AsyncTask <String, Void, ArrayList<AuditRecord>> {

		AuditRecord selectedItem = null;
		ArrayList<AuditRecord> units = null;

		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * Any exception is logged and the method returns null, which showUnits reports as "Unit
		 * list not available".
		 */
		protected ArrayList<AuditRecord> fetchUnits(String... params) {

			RestApiClient apiClient = new RestApiClient(connectionHelper.getClientUrl());

			try {
				JSONObject response = apiClient.getClientUnitList(params[0], params[1]);

				ResponseParser responseParser = new ResponseParser();

				units = responseParser.parseUnitList(response);

			} catch (Exception e) {
				Log.d("AsyncClientDetails", e.getMessage());
			}
			return units;
		}

		/**
		 * Runs on the main thread after the fetch. It builds a new list that starts with the "0"
		 * placeholder, copies each unit's name and id, and sets a new adapter. On a null result
		 * only the placeholder is left.
		 */
		protected void showUnits(ArrayList<AuditRecord> result){
			System.out.println("result"+result);
			unitList = new ArrayList<>();

			unitList.add(new AuditRecord("Select Unit Name", "0"));

			if(result != null) {
				for(int i=0; i<result.size(); i++) {
					unitList.add(new AuditRecord(result.get(i).getName(), result.get(i).getId()));
				}
			} else {
				Toast.makeText(getActivity(), "Unit list not available...", Toast.LENGTH_SHORT).show();
			}
			branchSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
					R.layout.spinner_item, unitList));

			// Closes the dialog that onPreExecute opened.
			progressDialog.hide();
			progressDialog.dismiss();
		}

		@Override
		protected  ArrayList<AuditRecord> doInBackground(String... params) {
			return fetchUnits(params);
		}

		@Override
		protected void onPostExecute(ArrayList<AuditRecord> result) {

			showUnits(result);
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
	 * Loads the grades of one unit. The parameters are the unit id and then the client id, and the
	 * dialog follows the same rule as in FetchUnitsTask.
	 */
	protected class FetchGradesTask extends AsyncTask <String, Void, ArrayList<AuditRecord>> {

		AuditRecord selectedItem = null;
		ArrayList<AuditRecord> grades = null;

		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		/**
		 * The grades come from parseDesignationList. Any exception leaves grades null.
		 */
		protected ArrayList<AuditRecord> fetchGrades(String... params) {

			RestApiClient apiClient = new RestApiClient(connectionHelper.getClientUrl());

			try {
				JSONObject response = apiClient.getClientUnitGradeList(params[0], params[1]);
				ResponseParser responseParser = new ResponseParser();

				grades = responseParser.parseDesignationList(response);

			} catch (Exception e) {
				Log.d("AsyncClientDetails", e.getMessage());
			}
			return grades;
		}

		/**
		 * Same rebuild as showUnits: the "Select Grade Name" placeholder first, then each grade's
		 * name and id.
		 */
		protected void showGrades(ArrayList<AuditRecord> result){
			System.out.println("result"+result);
			gradeList = new ArrayList<>();

			gradeList.add(new AuditRecord("Select Grade Name", "0"));

			if(result != null) {
				for(int i=0; i<result.size(); i++) {
					gradeList.add(new AuditRecord(result.get(i).getName(), result.get(i).getId()));
				}
			} else {
				Toast.makeText(getActivity(), "Grade list not available...", Toast.LENGTH_SHORT).show();
			}
			gradeSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
					R.layout.spinner_item, gradeList));

			progressDialog.hide();
			progressDialog.dismiss();
		}

		@Override
		protected  ArrayList<AuditRecord> doInBackground(String... params) {
			return fetchGrades(params);
		}

		@Override
		protected void onPostExecute(ArrayList<AuditRecord> result) {

			showGrades(result);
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
	 * Loads the clients when the fragment opens. The parameters are employeeData and "1", which go
	 * straight to getClientList.
	 */
	protected class FetchClientsTask extends AsyncTask <String, Void, ArrayList<AuditRecord>> {

		AuditRecord selectedItem = null;
		ArrayList<AuditRecord> clients = null;

		private ProgressDialog progressDialog = new ProgressDialog(getActivity());

		protected ArrayList<AuditRecord> fetchClients(String... params) {

			RestApiClient apiClient = new RestApiClient(connectionHelper.getClientUrl());

			try {
				JSONObject response = apiClient.getClientList(params[0], params[1]);
				ResponseParser responseParser = new ResponseParser();

				clients = responseParser.parseClientList(response);

			} catch (Exception e) {
				Log.d("AsyncClientDetails", e.getMessage());
			}
			return clients;
		}

		/**
		 * Puts "Select Client Name" first with id "0", which is the text that submit's client
		 * check looks for.
		 */
		protected void showClients(ArrayList<AuditRecord> result){
			System.out.println("result"+result);
			clientList = new ArrayList<>();

			clientList.add(new AuditRecord("Select Client Name", "0"));

			if(result != null) {
				for(int i=0; i<result.size(); i++) {
					clientList.add(new AuditRecord(result.get(i).getName(), result.get(i).getId()));
				}
			} else {
				Toast.makeText(getActivity(), "Client list not available...", Toast.LENGTH_SHORT).show();
			}
			clientSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
					R.layout.spinner_item, clientList));

			progressDialog.hide();
			progressDialog.dismiss();
		}

		@Override
		protected  ArrayList<AuditRecord> doInBackground(String... params) {
			return fetchClients(params);
		}

		@Override
		protected void onPostExecute(ArrayList<AuditRecord> result) {

			showClients(result);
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
	 * Turns the photo at photoPath into the stored upload for slot "1" to "4". Each branch shows a
	 * preview, decodes the file again, draws it onto a new ARGB_8888 bitmap, stamps the current
	 * time in red, compresses it as JPEG and stores the Base64 text with a fixed label. Any other
	 * mode only decodes the preview.
	 */
	public void processCapturedImage(String requestmode) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes only every 8th pixel in each direction, for the preview only. A 4000x3000
			// photo comes out as 500x375. The copy that is uploaded is decoded again at that size
			// below.
			options.inSampleSize = 8;
			// If photoPath is null or the file can't be read, decodeFile returns null, and
			// setImageBitmap(null) then clears the slot's picture.
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

			String camSelector = requestmode;

			if (camSelector == "1") {
				aadharCardImage.setImageBitmap(bitmap);

				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 8;

				// Sampled decode. If photoPath is null or the file can't be read, this
				// returns null and the next line throws NullPointerException. The outer catch
				// swallows it, so the slot keeps its previous data and name.
				Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath, options1);
				Bitmap dest = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);


				// Stamp the capture time onto a full-size copy before encoding it for upload
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				// With a sample size of 8 the text size is 170/8 = 21.25 and the left offset of
				// the stamp is 200/8 = 25 pixels.
				tPaint.setTextSize(170f / options1.inSampleSize);
				tPaint.setColor(Color.RED);
				tPaint.setStyle(Paint.Style.FILL);
				cs.drawBitmap(originalBitmap, 0f, 0f, null);
				// The width of "yY" at text size 170 is used as a vertical offset. The stamp's
				// baseline therefore sits that width above the bottom edge, 200 pixels from the left
				// edge, text size and x divided by the sample size.
				float height = tPaint.measureText("yY");
				cs.drawText(timeStamp, 200f / options1.inSampleSize, dest.getHeight() - height, tPaint);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Quality 10 on a scale of 0 to 100 gives strong compression and keeps the Base64
				// text sent with the form small.
				dest.compress(Bitmap.CompressFormat.JPEG, 10, out);


				// Base64.DEFAULT breaks the output into lines, so the stored string contains
				// newlines.
				aadharCardData = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				aadharCardName = "empReuirement_adharcard";
			} else if (camSelector == "2") {
				// Same steps as slot 1, with the result stored in employeeImageData under its own
				// label.
				employeeImage.setImageBitmap(bitmap);


				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 8;

				Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath, options1);

				Bitmap dest = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);


				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				tPaint.setTextSize(170f / options1.inSampleSize);
				tPaint.setColor(Color.RED);
				tPaint.setStyle(Paint.Style.FILL);
				cs.drawBitmap(originalBitmap, 0f, 0f, null);
				float height = tPaint.measureText("yY");
				cs.drawText(timeStamp, 200f / options1.inSampleSize, dest.getHeight() - height, tPaint);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dest.compress(Bitmap.CompressFormat.JPEG, 10, out);


				employeeImageData = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				employeeImageName = "empReuirement_emp";

			} else if (camSelector == "3") {
				// Same steps, with the result stored in policeVerificationData.
				policeVerificationImage.setImageBitmap(bitmap);

				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 8;

				Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath, options1);
				Bitmap dest = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);


				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				tPaint.setTextSize(170f / options1.inSampleSize);
				tPaint.setColor(Color.RED);
				tPaint.setStyle(Paint.Style.FILL);
				cs.drawBitmap(originalBitmap, 0f, 0f, null);
				float height = tPaint.measureText("yY");
				cs.drawText(timeStamp, 200f / options1.inSampleSize, dest.getHeight() - height, tPaint);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dest.compress(Bitmap.CompressFormat.JPEG, 10, out);


				policeVerificationData = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				policeVerificationName = "empReuirement_policeverification";
			} else if (camSelector == "4") {
				// Same steps, with the result stored in bankPassbookData.
				bankPassbookImage.setImageBitmap(bitmap);

				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 8;

				Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath, options1);
				Bitmap dest = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);


				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				tPaint.setTextSize(170f / options1.inSampleSize);
				tPaint.setColor(Color.RED);
				tPaint.setStyle(Paint.Style.FILL);
				cs.drawBitmap(originalBitmap, 0f, 0f, null);
				float height = tPaint.measureText("yY");
				cs.drawText(timeStamp, 200f / options1.inSampleSize, dest.getHeight() - height, tPaint);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				dest.compress(Bitmap.CompressFormat.JPEG, 10, out);


				bankPassbookData = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				bankPassbookName = "empReuirement_bankbook";
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the completed form. doInBackground always returns null, so onPostExecute runs whether
	 * or not the request threw. sent tells it whether to show the failure toast and keep the form,
	 * or the success toast and reset the form.
	 */
	protected class SaveRequirementTask extends AsyncTask<EmployeeRequirement, Void, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		/**
		 * Starts as false and becomes true only when the reply's "Value" is true. optBoolean
		 * returns false when the key is missing or isn't a boolean, and a thrown exception leaves
		 * the flag false too.
		 */
		boolean sent;
		@Override
		protected Void doInBackground(EmployeeRequirement... params) {

			RestApiClient apiClientSender = new RestApiClient(connectionHelper.getClientUrl());

			try {
				// Sends the form fields in the order of the EmployeeRequirement getters, followed
				// by each image with its label.
				sent = apiClientSender.newEmployeeRequirementForm(params[0].getEmployeeData(), params[0].getClientId(),
						params[0].getUnitId(), params[0].getGradeName(), params[0].getEmployeeName(), params[0].getFatherName(),
						params[0].getDateOfBirth(), params[0].getGender(), params[0].getDateOfJoining(), params[0].getBloodGroup(),
						params[0].getWorkingHours(), params[0].getAddress(), params[0].getMobileNumber(), params[0].getBankHolderName(),
						params[0].getAccountNumber(), params[0].getBankName(), params[0].getIfscCode(), params[0].getAadharNumber(),
						params[0].getAadharCardImage(), params[0].getAadharCardImageName(), params[0].getEmployeeImage(), params[0].getEmployeeImageName(),
						params[0].getPoliceVerificationImage(), params[0].getPoliceVerificationImageName(), params[0].getBankPassbookImage(), params[0].getBankPassbookImageName()).optBoolean("Value");
			} catch (Exception e) {
				Log.d("AsynEmployeeRequirement", e.getMessage());
			}

			return null;
		}

		/**
		 * Runs only after a send that was accepted. It empties every text field, puts fresh
		 * calendars back so the pickers open on today, clears gender, restores the placeholder
		 * images, empties the slot data and clears the spinner texts.
		 */
		protected void onSubmitted(Void result) {
			Log.d("", "AsynAsyncEmployeeReuirementsend.....");

			Toast.makeText(getActivity(), "New Employee Requirement Send Successfully......... : ", Toast.LENGTH_SHORT).show();

			employeeName.setText("");
			fatherName.setText("");
			dateOfBirth.setText("");

			dobCalendar = Calendar.getInstance();
			dojCalendar = Calendar.getInstance();
			dateOfJoining.setText("");

			genderGroup.clearCheck();

			address.setText("");
			mobileNumber.setText("");
			bankHolderName.setText("");
			accountNumber.setText("");
			bankName.setText("");
			ifscCode.setText("");
			aadharNumber.setText("");
			shoesSize.setText("");
			uniformSize.setText("");


			aadharCardImage.setImageBitmap(null);
			employeeImage.setImageBitmap(null);
			policeVerificationImage.setImageBitmap(null);
			bankPassbookImage.setImageBitmap(null);

			aadharCardImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
			employeeImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
			policeVerificationImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
			bankPassbookImage.setImageDrawable(getResources().getDrawable(R.drawable.add_image));
			aadharCardData = employeeImageData = policeVerificationData = bankPassbookData = "";
			aadharCardName = employeeImageName = policeVerificationName = bankPassbookName = "";

			clientSpinner.setText("");
			branchSpinner.setText("");
			gradeSpinner.setText("");
			workingHoursSpinner.setText("");
			bloodGroupSpinner.setText("");

			// The unit and grade lists are emptied and bound to new adapters, so a new client has
			// to be picked before those spinners have rows again. The client list is kept.
			unitList.clear();
			branchSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
					R.layout.spinner_item, unitList));

			gradeList.clear();
			gradeSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
					R.layout.spinner_item, gradeList));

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

		@Override
		protected void onPostExecute(Void result) {
			// On failure only the dialog is closed and the form keeps its contents, so the user
			// can submit again.
			if (!sent) {
				Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			onSubmitted(result);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("file_uri");
			photoPath = savedInstanceState.getString("photo_path");
		}
	}

	/**
	 * photoUri and photoPath are saved for a capture in progress.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateView and onActivityCreated.
		outState.putParcelable("file_uri", photoUri);
		outState.putString("photo_path", photoPath);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
