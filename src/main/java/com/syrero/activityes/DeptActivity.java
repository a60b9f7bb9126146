/*
 * Lists all departments in a ListView. onCreate binds an ArrayAdapter to the deptNames list and
 * starts DeptLoadTask straight away. The task fetches department JSON from the client URL in
 * DatabaseHelper and parses it into Department objects. onPostExecute appends one "id name" line
 * per department, then notifies the adapter.
 */
package com.syrero.activityes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.Department;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeptActivity extends Activity {

	ArrayList<String> deptNames;
	ListView deptList;
	ArrayAdapter<String> adapter;
	public DatabaseHelper session;
	Context context;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeButton() {
		// Only on exactly HONEYCOMB is the Up arrow shown.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept);
		enableHomeButton();

		deptNames=new ArrayList<>();
		deptList=(ListView)findViewById(R.id.lv_dept);
		context=this;
		session=new DatabaseHelper(this);

		// The adapter keeps the deptNames list itself, so adding to that list followed by
		// notifyDataSetChanged refreshes the ListView.
		adapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,deptNames);
		deptList.setAdapter(adapter);

		Toast.makeText(this, "Loading Please Wait..", Toast.LENGTH_SHORT).show();
		// Unlike the other screens, no network check is made before loading.
		new DeptLoadTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dept, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Home is consumed without navigating.
		case android.R.id.home:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected class DeptLoadTask extends AsyncTask<Void, Void, ArrayList<Department>>
	{
		/**
		 * Stays null if the request or parsing throws, which onPostExecute reports as "not
		 * available".
		 */
		ArrayList<Department> departments=null;
		@Override
		protected ArrayList<Department> doInBackground(Void... params) {
			RestApiClient apiClient=new RestApiClient(session.getClientUrl());
			
			try {
				JSONObject json=apiClient.getDepartmentDetails();
				departments=new ResponseParser().parseNameList(json);
			}catch (Exception e) {
				Log.d("AsyncLoadDeptDetails",e.getMessage());
			}
			return departments;
		}

		@Override
		protected void onPostExecute(ArrayList<Department> departments) {
			if (departments == null) {
				Toast.makeText(context, getString(R.string.not_available_information), Toast.LENGTH_SHORT).show();
				return;
			}
			for(int i=0;i<departments.size();i++){
				// Each entry shows id and name separated by a space, e.g. id 4 and name "Sales"
				// give "4 Sales".
				deptNames.add(departments.get(i).getId()+" "+departments.get(i).getName());
			}
			// Without this call, the ListView would keep showing the empty list it was bound to.
			adapter.notifyDataSetChanged();
			Toast.makeText(context, "Loading Completed", Toast.LENGTH_SHORT).show();
		}
	}
}
