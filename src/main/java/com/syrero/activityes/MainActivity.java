/*
 * Shows a fixed list of four screen names and opens the matching activity when one is tapped. The
 * tap handler chooses the target by list position, so catNames and the position checks must stay
 * in the same order. The Navigation entry also passes the stored lname as the "username" extra.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_1);
		// The index of each name is the position that the listener compares: "Login" is 0 and
		// "Navigation" is 3.
		final String[] catNames = new String[] { "Login","Create User Account","Department  Details","Navigation"};

		ListView lvCat = (ListView) findViewById(R.id.lv_main);
		lvCat.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, catNames));

		lvCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=null;
               if(position==0){
				 intent = new Intent(MainActivity.this,
						LoginActivity.class);
			}
			   else if (position==1)
                {
                   intent = new Intent(MainActivity.this,
                           CreateUserActivity.class);

			    }
               else if(position==2){
                   intent = new Intent(MainActivity.this,
                           DeptActivity.class);
               }
               else if(position==3){
                   intent = new Intent(MainActivity.this,
                           ProfileScreenXMLUIDesign.class);
                   // Reads the stored lname at tap time through a new DatabaseHelper, so it
                   // reflects the row saved by the latest login attempt.
                   intent.putExtra("username", new DatabaseHelper(MainActivity.this).getUserDetails().get("lname"));
               }
               else {
                   // Any position outside 0..3 returns before startActivity, so a null intent is
                   // never started.
                   return;
               }


				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
