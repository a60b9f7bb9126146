/*
 * Collects a client URL from a text field and saves it in the "client_url" column of the URL
 * table, using DatabaseHelper's writable database. Empty input only shows an error on the field.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

public class Url_Page extends Activity  {
	
	EditText et_URL;
	Button btn_Url;
	private boolean bEditing;
	String url;
	private SQLiteDatabase  db;
	private DatabaseHelper dbHelper;
	String urlId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url__page);
		dbHelper = new DatabaseHelper(this);
		
		
		et_URL=(EditText)findViewById(R.id.et_url);
		btn_Url=(Button)findViewById(R.id.btn_url_submit);
		
		btn_Url.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				url=et_URL.getText().toString();
				
				
				// An empty field shows the error and writes nothing.
				if(TextUtils.isEmpty(url))
				{
					et_URL.setError("Please Enter URL ..... !!!");
				}
				else
				{
					db = dbHelper.getWritableDatabase();
					
					ContentValues contentValues = new ContentValues();
					contentValues.put("client_url", url);
					
					System.out.println("");

				// In edit mode, only the row whose id equals urlId is updated.
				if (bEditing == true) {
						long id = db.update("URL",
								contentValues, "id=" + urlId,
								null);
					} else {

					// keep only one stored URL: clear the table before saving
					db.delete("URL",null, null);
					
						long id = db.insert("URL", null,
								contentValues);

					// After a fresh save, the login screen opens.
					Intent inta = new Intent(Url_Page.this, LoginActivity.class);
						startActivity(inta);
					}

					// Both paths close the database and finish this screen.
					db.close();
					finish();
					
				}
			}
		});
		
		dbHelper = new DatabaseHelper(this);
		
		
		
	}

	
	
	
	}
