/*
 * Hosts the main screen: a toolbar, a side drawer menu and a frame container where each menu
 * choice shows its own fragment. onCreate reads the "username" extra, builds the drawer and
 * header, installs the menu listener and, on a fresh start, shows Home. The listener sends most
 * items to selectItem, which picks the fragment by the item's title and passes the header text to
 * it under "data". Logout wipes the app's data directory and returns to LoginActivity. The views
 * and fragment manager live in static fields filled by setupDrawer, so setupDrawer must run before
 * the other setup methods and before selectItem.
 */
package com.syrero.activityes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrero.celtpayroll.R;
import com.syrero.tab_details.Tab_Employee_Attendances;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

public class NavigationView_Activity extends AppCompatActivity
{

	/**
	 * Static, so every instance shares these references; each onCreate overwrites them with the
	 * views of the newest instance.
	 */
	private static Toolbar toolbar;
	/**
	 * Starts true and is only read, by onBackPressed, where true routes back presses through the
	 * Home handling instead of the default back stack.
	 */
	private boolean isHomeRoot = true;
	private static DrawerLayout drawerLayout;
	private static NavigationView navigationView;
	private static ActionBarDrawerToggle drawerToggle;
	private static FragmentManager fragmentManager;
	/**
	 * The menu item with id home, looked up in onCreate; onBackPressed checks its title to decide
	 * between leaving the app and popping to Home.
	 */
	MenuItem homeMenuItem;
	/**
	 * Holds the username for the whole screen: selectItem reads its text back and passes it to
	 * each fragment as "data".
	 */
	TextView usernameView;
	String username;

	/**
	 * Deletes depth first and returns true only if every delete below succeeded; a null argument
	 * counts as success. For a directory it empties the contents and returns without deleting the
	 * directory entry itself.
	 */
	public static boolean deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory == null) return true;
		if (fileOrDirectory.isDirectory()) {
			boolean success = true;
			for (String file : fileOrDirectory.list()) {
				// The recursive call comes before && so a failed entry does not skip its siblings;
				// with "success && deleteRecursive(...)" the first failure would stop all later
				// deletes.
				success = deleteRecursive(new File(fileOrDirectory, file)) && success;
			}
			return success;
		}
		return fileOrDirectory.delete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Null when the launching intent carries no "username" extra; the value ends up in the
		// header and then in every fragment's "data" argument.
		username = intent.getStringExtra("username");
		// Must come before the setup calls, since each of them finds its views in this layout.
		setContentView(R.layout.default_navigation_view_activity);
		setupDrawer();
		setupHeader();
		setupNavigationListener();
		// On first creation the first menu item is checked and Home is shown. After recreation the
		// fragment manager restores the last fragment itself, so skipping this avoids stacking a
		// second Home on top.
		homeMenuItem = navigationView.getMenu().findItem(R.id.home);
		if (savedInstanceState == null) {
			navigationView.getMenu().getItem(0).setChecked(true);
			selectItem(homeMenuItem);
		}
	}

	private void setupDrawer()
	{
		toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.slider_menu);
		fragmentManager = getSupportFragmentManager();
		// The toggle links the toolbar's drawer icon to the drawer; the two strings are its open
		// and close descriptions. The empty overrides add nothing to the toggle's behavior.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
			}
			@Override
			public void onDrawerClosed(View drawerView)
			{
			}
		};
		// Sets the toggle as the drawer's listener so the icon follows the drawer as it slides.
		drawerLayout.setDrawerListener(drawerToggle);
	}

	private void setupHeader()
	{
		// inflateHeaderView adds a new header on each call, so this must run only once per view.
		View headerView = navigationView.inflateHeaderView(R.layout.header_view);
		usernameView = (TextView) headerView.findViewById(R.id.username);
		TextView emailAddressView = (TextView) headerView.findViewById(R.id.email_address);
		//Setting header views
		usernameView.setText(username);
	}

	private void setupNavigationListener()
	{
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
		{
			@Override
			public boolean onNavigationItemSelected(MenuItem item)
			{
				// Flips the checked state of checkable items, so picking an already checked item
				// unchecks it.
				if (item.isCheckable()) {
					if (item.isChecked()) item.setChecked(false);
					else item.setChecked(true);
				}
				drawerLayout.closeDrawers();
				// Dispatch here is by id, but selectItem then chooses the fragment by the item's
				// title. Ids missing from this list do nothing apart from closing the drawer.
				switch (item.getItemId()) {
					case R.id.attendances:
					case R.id.home:
					case R.id.help:
					case R.id.settings:
					case R.id.my_account:
					case R.id.leave_apply:
					case R.id.salary_slip_download:
					case R.id.working:
					case R.id.site_audit:
					case R.id.employee_notification:
					case R.id.employee_expenses:
					case R.id.employee_photo:
					case R.id.tab_employee_attendances:
					case R.id.working_checklist:
					case R.id.joining_documents_list:
					case R.id.contact_information:
					case R.id.emp_documentdetails:
					case R.id.rate_app:
					case R.id.share_app:
					case R.id.employee_reuirement:
					case R.id.fire_extinguisher:
					case R.id.geo_attendance:
					case R.id.police_verification_form:
					case R.id.adhar_card_upload:
					case R.id.pan_card_upload:
						selectItem(item);
						break;
					case R.id.logout:
						// Wipes stored data first, then starts the login screen with CLEAR_TOP and
						// NEW_TASK and finishes this activity, so back from login does not return
						// here.
						clearAppData(getApplicationContext());
						Intent i = new Intent(NavigationView_Activity.this, LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
						break;
				}
				// Returning false tells NavigationView not to show the item as the selected one.
				return false;
			}
		});
	}

	/**
	 * Deletes every entry in the parent of the cache directory except the
	 * one named lib. Shared preferences, databases and files stored there are removed too.
	 */
	public void clearAppData(Context context)
	{
		File cacheDir = context.getCacheDir();
		// The parent of the cache directory is the app's own data directory, so its children
		// include the cache itself, files, shared preferences and databases.
		File appDir = new File(cacheDir.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteRecursive(new File(appDir, s));
				}
			}
		}
	}

	public void selectItem(MenuItem menuItem)
	{
		// Only used as the back stack entry name; each branch overwrites it.
		String title = menuItem.getTitle().toString();
		toolbar.setTitle(menuItem.getTitle());
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Every fragment is created on each call but only the one matching the title is used. Home
		// and My Account both get a ProfileFragment.
		Fragment fragment_profile = new ProfileFragment();
		Fragment fragment_account = new ProfileFragment();
		Fragment leave_apply = new LeaveApplyFragment();
		Fragment salary_slip_download = new Salary_Slip_Download();
		Fragment attendances_page = new Attendance_page();
		Fragment geoAttendance_page = new GeofenceActivity();
		Fragment download_police_verification = new Download_Forms();
		Fragment adhar_card_upload = new Adhar_Card_Upload();
		Fragment pan_card_upload = new Pan_Card_Upload();
		Fragment working = new Notification_Page();
		Fragment site_audit = new SiteAudit();
		Fragment employee_notification = new Employee_Notification();
		Fragment employee_expenses = new Employee_Expenses();
		Fragment employee_photo = new EmployeePhotoFragment();
		Fragment working_checklist = new WorkingChecklistFragment();
		Fragment joining_documents_list = new Joining_documents_list();
		Fragment contact_information = new ContactInformationFragment();
		Fragment tab_employee_attendances = new Tab_Employee_Attendances();
		Fragment emp_documentdetails = new EmployeeDocumentFragment();
		Fragment fire_extinguisher = new Employee_fire_extinguisher();;
		Fragment employee_reuirement = new Employee_Requirements_Form();
		Bundle bundle = new Bundle();
		// Matching uses the exact, case-sensitive menu title, so renaming a title in the menu
		// resource sends that item to the final else, where nothing is committed.
		if (menuItem.getTitle().toString().equals("Home")) {
			bundle.putString("data", usernameView.getText().toString());
			fragment_profile.setArguments(bundle);
			title = "Home";
			// Each branch names its back stack entry and tags the fragment. The "Home" entry name
			// is what onBackPressed pops back to.
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, fragment_profile, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("My Account")) {
			bundle.putString("data", usernameView.getText().toString());
			fragment_account.setArguments(bundle);
			title = "My Account";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, fragment_account, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Leave Apply")) {
			bundle.putString("data", usernameView.getText().toString());
			leave_apply.setArguments(bundle);
			title = "Leave Apply";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, leave_apply, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Salary Slip Download")) {
			bundle.putString("data", usernameView.getText().toString());
			salary_slip_download.setArguments(bundle);
			title = "Salary Slip Download";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, salary_slip_download, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Attendance")) {
			bundle.putString("data", usernameView.getText().toString());
			attendances_page.setArguments(bundle);
			title = "Attendance";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, attendances_page, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("GeoAttendance")) {
			bundle.putString("data", usernameView.getText().toString());
			geoAttendance_page.setArguments(bundle);
			title = "GeoAttendance";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, geoAttendance_page, menuItem.getTitle().toString());
		}else if (menuItem.getTitle().toString().equals("Police Verification Form")) {
			bundle.putString("data", usernameView.getText().toString());
			download_police_verification.setArguments(bundle);
			title = "Police Verification Form";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, download_police_verification, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Aadhar Card Upload")) {
			bundle.putString("data", usernameView.getText().toString());
			adhar_card_upload.setArguments(bundle);
			title = "Aadhar Card Upload";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, adhar_card_upload, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Pan Card Upload")) {
			bundle.putString("data", usernameView.getText().toString());
			pan_card_upload.setArguments(bundle);
			title = "Pan Card Upload";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, pan_card_upload, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Working Image")) {
			bundle.putString("data", usernameView.getText().toString());
			working.setArguments(bundle);
			title = "Working Image";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, working, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Site Visit")) {
			bundle.putString("data", usernameView.getText().toString());
			site_audit.setArguments(bundle);
			title = "Site Visit";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, site_audit, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Employee Recruitment")) {
			bundle.putString("data", usernameView.getText().toString());
			employee_reuirement.setArguments(bundle);
			// Here the back stack name ("Employee Requirements") differs from the menu title used
			// as the tag.
			title = "Employee Requirements";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, employee_reuirement, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Notification")) {
			bundle.putString("data", usernameView.getText().toString());
			employee_notification.setArguments(bundle);
			title = "Notification";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, employee_notification, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Claim Expenses")) {
			bundle.putString("data", usernameView.getText().toString());
			employee_expenses.setArguments(bundle);
			// The back stack name is "Expences" while the tag is the menu title "Claim Expenses".
			title = "Expences";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, employee_expenses, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Employee Photo")) {
			bundle.putString("data", usernameView.getText().toString());
			employee_photo.setArguments(bundle);
			title = "Employee Photo";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, employee_photo, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Working Checklist")) {
			bundle.putString("data", usernameView.getText().toString());
			working_checklist.setArguments(bundle);
			title = "Working Checklist";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, working_checklist, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Joining Documents List")) {
			bundle.putString("data", usernameView.getText().toString());
			joining_documents_list.setArguments(bundle);
			title = "Joining Documents List";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, joining_documents_list, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Contact Information")) {
			bundle.putString("data", usernameView.getText().toString());
			contact_information.setArguments(bundle);
			title = "Contact Information";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, contact_information, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Unit Employee Attendances")) {
			bundle.putString("data", usernameView.getText().toString());
			tab_employee_attendances.setArguments(bundle);
			title = "Unit Employee Attendances";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, tab_employee_attendances, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Employee Document Details")) {
			bundle.putString("data", usernameView.getText().toString());
			emp_documentdetails.setArguments(bundle);
			title = "Employee Document Details";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, emp_documentdetails, menuItem.getTitle().toString());
		} else if (menuItem.getTitle().toString().equals("Fire Extinguisher")) {
			bundle.putString("data", usernameView.getText().toString());
			fire_extinguisher.setArguments(bundle);
			title = "Fire Extinguisher";
			ft.addToBackStack(title);
			ft.replace(R.id.frame_container, fire_extinguisher, menuItem.getTitle().toString());
		} else {
			// No transaction is committed for an unmatched title, but the toolbar title has
			// already been set to it above.
			return;
		}
		// commit schedules the transaction on the main thread, so the new fragment is not yet
		// attached when this method returns.
		ft.commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Brings the drawer icon in line with the drawer's restored open or closed state once the
		// view hierarchy is restored.
		drawerToggle.syncState();
	}

	/**
	 * Sets the visibility of eight drawer items by exact, case-sensitive role match. HOUSEKEEPING
	 * shows working, leave apply and fire extinguisher. "Assistant Manager Operations" shows
	 * working, leave apply, site audit and recruitment. SUPERVISOR shows those four plus unit
	 * attendances. Every other role, including "", shows only leave apply. Items not named here
	 * keep their menu resource visibility.
	 */
	public void updateMenuForRole(String role)
	{
		//*************************user list disable according to user************************************//
		if (role.equals("HOUSEKEEPING")) {
			navigationView.getMenu().findItem(R.id.working).setVisible(true);
			navigationView.getMenu().findItem(R.id.leave_apply).setVisible(true);
			navigationView.getMenu().findItem(R.id.site_audit).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_reuirement).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_expenses).setVisible(false);
			navigationView.getMenu().findItem(R.id.working_checklist).setVisible(false);
			navigationView.getMenu().findItem(R.id.tab_employee_attendances).setVisible(false);
			navigationView.getMenu().findItem(R.id.fire_extinguisher).setVisible(true);
		} else if (role.equals("Assistant Manager Operations")) {
			navigationView.getMenu().findItem(R.id.working).setVisible(true);
			navigationView.getMenu().findItem(R.id.leave_apply).setVisible(true);
			navigationView.getMenu().findItem(R.id.site_audit).setVisible(true);
			navigationView.getMenu().findItem(R.id.employee_reuirement).setVisible(true);
			navigationView.getMenu().findItem(R.id.employee_expenses).setVisible(false);
			navigationView.getMenu().findItem(R.id.working_checklist).setVisible(false);
			navigationView.getMenu().findItem(R.id.tab_employee_attendances).setVisible(false);
			navigationView.getMenu().findItem(R.id.fire_extinguisher).setVisible(false);
		} else if (role.equals("SUPERVISOR")) {
			navigationView.getMenu().findItem(R.id.working).setVisible(true);
			navigationView.getMenu().findItem(R.id.leave_apply).setVisible(true);
			navigationView.getMenu().findItem(R.id.site_audit).setVisible(true);
			navigationView.getMenu().findItem(R.id.employee_reuirement).setVisible(true);
			navigationView.getMenu().findItem(R.id.employee_expenses).setVisible(false);
			navigationView.getMenu().findItem(R.id.working_checklist).setVisible(false);
			navigationView.getMenu().findItem(R.id.tab_employee_attendances).setVisible(true);
			navigationView.getMenu().findItem(R.id.fire_extinguisher).setVisible(false);
		} else if (role.equals(null) || role.equals("")) {
			navigationView.getMenu().findItem(R.id.working).setVisible(false);
			navigationView.getMenu().findItem(R.id.leave_apply).setVisible(true);
			navigationView.getMenu().findItem(R.id.site_audit).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_reuirement).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_expenses).setVisible(false);
			navigationView.getMenu().findItem(R.id.working_checklist).setVisible(false);
			navigationView.getMenu().findItem(R.id.tab_employee_attendances).setVisible(false);
			navigationView.getMenu().findItem(R.id.fire_extinguisher).setVisible(false);
		} else {
			navigationView.getMenu().findItem(R.id.working).setVisible(false);
			navigationView.getMenu().findItem(R.id.leave_apply).setVisible(true);
			navigationView.getMenu().findItem(R.id.site_audit).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_reuirement).setVisible(false);
			navigationView.getMenu().findItem(R.id.employee_expenses).setVisible(false);
			navigationView.getMenu().findItem(R.id.working_checklist).setVisible(false);
			navigationView.getMenu().findItem(R.id.tab_employee_attendances).setVisible(false);
			navigationView.getMenu().findItem(R.id.fire_extinguisher).setVisible(false);
		}
		//*************************user list disable according to user************************************//
	}

	@Override
	public void onBackPressed()
	{
		// An open drawer takes the back press first and only closes.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else if (isHomeRoot) {
			// When the home item's title is not "Home", back brings up the launcher home screen,
			// finishes this activity and ends the process.
			if (!homeMenuItem.getTitle().toString().equals("Home")) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//Starting the new activity
				startActivity(intent);
				//Closing the current activity
				finish();
				//Closing the whole application
				System.exit(0);
			} else {
				// Back from a screen returns to Home; on Home itself nothing is popped and back leaves the app.
				if (!fragmentManager.popBackStackImmediate("Home", 0)) finish();
				// Resets the toolbar title to match the Home screen after the pop.
				toolbar.setTitle(homeMenuItem.getTitle());
			}
		} else {
			// Used only when isHomeRoot is false: default back handling, which also pops the
			// fragment back stack.
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Lets the toggle reload its icon metrics for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}
}
