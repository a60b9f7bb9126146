/*
 * Shows one employee's attendance summary for a chosen month as a two-column table. The employee
 * code arrives in the fragment arguments under "data". The month comes from a date picker that
 * writes MM/yyyy into the text field. The send button clears the table and, if the network is up,
 * starts AttendanceTask, which fetches and parses the data off the main thread. Its onPostExecute
 * fills the static summaryValues in the same order as summaryLabels, then builds the header and
 * summary rows, so summaryValues must be set before addSummaryRows runs.
 */
package com.syrero.activityes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AttendanceData;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Attendance_page extends Fragment {

	Context context=null;
	RestApiClient apiClient;
	EditText monthYearField;
	Button sendButton;
	String selectedMonthYear;
	public DatabaseHelper session;
	TableLayout table;
	TableRow headerRow;
	TextView cellView,statusText,empCodeText;
	Calendar calendar=Calendar.getInstance();
	String employeeCode;
	DatePickerDialog.OnDateSetListener dateListener=null;

	public static String[] summaryLabels={
		"TOTAL PRESENT DAYS","TOTAL ABSENT DAYS","TOTAL HALF DAYS","TOTAL LEAVES","WEEKLY OFF","HOLIDAYS",
		"TOTAL WORKING DAYS","MONTH","YEAR"};
	public static String[] summaryValues=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_attendance_page, container, false);
		super.onCreate(savedInstanceState);
		
		context=container.getContext();
		empCodeText=(TextView) v.findViewById(R.id.tv_emp_code_1);
		monthYearField=(EditText)v.findViewById(R.id.tv_attendance_month_year);
		sendButton=(Button) v.findViewById(R.id.btn_attendance_send);

		// Fetch a reference to the table layout
		table = (TableLayout)v.findViewById(R.id.table);
		statusText=(TextView) v.findViewById(R.id.text);

		Bundle bundle=getArguments();
		// The fragment must be created with an arguments Bundle holding a String under "data";
		// without it, bundle or message is null and this method throws.
		String message=bundle.getString("data");
		session=new DatabaseHelper(getActivity());
		
		employeeCode=message.toString();
		empCodeText.setText(employeeCode);
		
		// dateListener is still null here, but the field is read only when the field is tapped,
		// and by then the assignment below has run.
		monthYearField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new DatePickerDialog(getActivity(),dateListener,calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		dateListener=new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

				// Only year and month are taken, because the field shows only MM/yyyy. monthOfYear
				// is 0-based, so 2 is formatted as "03".
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				
				String myFormat = "MM/yyyy"; 
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				monthYearField.setText(sdf.format(calendar.getTime()));
			}
		};
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedMonthYear=monthYearField.getText().toString();

				if(TextUtils.isEmpty(selectedMonthYear)) {
					Toast.makeText(getActivity(),"Enter Valid Date ...",Toast.LENGTH_SHORT).show();
					monthYearField.setError("Please Enter Valid Date For Attendance !!!");
				}else {

					// The table is emptied first so that a second query replaces the earlier rows
					// instead of appending to them.
					table.removeAllViewsInLayout();

					session.isNetworkAvailable(context);
					boolean result=session.isNetworkAvailable(context);

					// With no network, nothing is sent and no message is shown.
					if(result==true) {
						new AttendanceTask().execute(employeeCode,selectedMonthYear);
					}
				}
			}
		});
		return v;
	}

	/**
	 * Builds one uppercased, padded table cell and also stores it in the cellView field. value
	 * must be non-null; an empty value leaves the cell without text.
	 */
	private TextView createCell(int id, String value,int color, int style,int bgColor) {
		cellView = new TextView(getActivity());
		cellView.setId(id);
		if(!value.toString().equals("")) {
			cellView.setText(value.toUpperCase());
		}
		cellView.setTextColor(color);
		cellView.setPadding(10, 10, 10, 10);
		cellView.setTypeface(Typeface.DEFAULT, style);
		cellView.setBackgroundColor(bgColor);
		cellView.setLayoutParams(createRowParams());
		return cellView;
	}

	/**
	 * setMargins order is left, top, right, bottom, so each cell gets 2 px on its left and bottom,
	 * which shows as thin grid lines.
	 */
	private TableRow.LayoutParams createRowParams() {
		// Create a TableRow.LayoutParams that matches the parent's width and wraps its content's height

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

		// Set some spacing around views inserted in this row
		params.setMargins(2, 0, 0, 2);
		return params;
	}

	private TableLayout.LayoutParams createTableParams() {
		// Create a TableLayout.LayoutParams that matches the parent's width and wraps its content's height

		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	public void addHeaderRow() {
		headerRow = new TableRow(getActivity());
		headerRow.setLayoutParams(createRowParams());
		TextView cell1=createCell(0,"Attendance",Color.WHITE,Typeface.BOLD,Color.parseColor("#2874a6"));
		TextView cell2=createCell(0,"NUMBER",Color.WHITE,Typeface.BOLD,Color.parseColor("#2874a6"));
		headerRow.addView(cell1);
		headerRow.addView(cell2);
		// Called only from onPostExecute after a successful fetch, so the header appears above
		// freshly added summary rows.
		table.addView(headerRow,createTableParams());
	}

	/**
	 * Adds one row per label, pairing summaryLabels[x] with summaryValues[x]. summaryValues must
	 * have at least as many entries as summaryLabels. With 9 labels, label ids run 1..9 and value
	 * ids 9..17.
	 */
	public void addSummaryRows() {
		int count=summaryLabels.length;
		for(int x=0;x<count;x++) {
			// Create a normal table row
			TableRow row = new TableRow(getActivity());
			row.setLayoutParams(createRowParams());
			TextView cell1=createCell(x+1,summaryLabels[x],Color.BLACK,Typeface.NORMAL,Color.WHITE);
			TextView cell2=createCell(x+count,summaryValues[x],Color.BLACK,Typeface.NORMAL,Color.WHITE);
			// Store elements in the row
			row.addView(cell1);
			row.addView(cell2);
			table.addView(row, createTableParams());
		}
	}

	/**
	 * params[0] is the employee code and params[1] the MM/yyyy text, passed in that order by the
	 * send button.
	 */
	protected class AttendanceTask extends AsyncTask<String, Void, AttendanceData> {
		String code=null;

		@Override
		protected AttendanceData doInBackground(String... params) {
			// The base URL comes from DatabaseHelper on each run, and the client is kept in the
			// fragment field.
			apiClient=new RestApiClient(session.getClientUrl());
			AttendanceData result=null;
			try {
				JSONObject json=apiClient.getAttendanceDetails(params[0],params[1]);
				result=new ResponseParser().parseAttendanceData(json);
				code=params[0];
			}catch (Exception e) {
				Log.d("AsyncLogin",String.valueOf(e));
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AttendanceData result) {
			// A null result means the request or parsing failed; the picked month is kept for a retry.
			if (result == null) {
				Toast.makeText(getActivity(),getResources().getString(R.string.not_available_information), Toast.LENGTH_SHORT).show();
				return;
			}
			// A null month in a parsed result means the server has no calculated attendance for
			// that month, so no table is drawn.
			if (result.getMonth()!=null) {
				// The order here must match summaryLabels: present, absent, half days, leaves,
				// weekly off, holidays, working days, month, year.
				summaryValues=new String[]{result.getPresentDays(),result.getAbsentDays(),
						result.getHalfDays(),result.getLeaves(),result.getWeeklyOff(),result.getHolidays(),result.getWorkingDays(),result.getMonth(),result.getYear()};
				addHeaderRow();
				addSummaryRows();
				statusText.setVisibility(View.VISIBLE);			
				Toast.makeText(getActivity(),getResources().getString(R.string.attendance_data_get_successfully), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getActivity(),getResources().getString(R.string.this_month_attendance_not_calculate), Toast.LENGTH_SHORT).show();
			}
			
			// Reached after both the data and the no-data branch, but not after the early return
			// on a null result.
			monthYearField.setText("");
		}
	}}
