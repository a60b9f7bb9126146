/*
 * Takes a photo with the camera app, stamps it with latitude, longitude and time, and uploads it
 * as base64 together with the employee code. onCreateView reads the code from the "data" argument,
 * starts location tracking if permissions allow and wires the capture button. openCamera makes the
 * target file; onActivityResult calls showCapturedImage, which previews the photo and calls
 * uploadWatermarkedImage, and that hands an ImagePost to ImageUploadTask. imagePath links these
 * steps and is saved across recreation, since the camera app may outlive this fragment.
 */
package com.syrero.activityes;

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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.ImagePost;
import com.syrero.restapi_call.LocationHelper;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Notification_Page extends Fragment
{
	ImageView previewImage;
	Button captureButton, sendButton;
	private Uri imageUri;
	/**
	 * Sent as the front-camera extra only on API levels above 22; 0 unless changed from outside.
	 */
	public int cameraFacing = 0;
	/**
	 * Set in openCamera, read after capture, saved in onSaveInstanceState and restored in
	 * onActivityCreated.
	 */
	private String imagePath;
	Context context;
	String empCode, dataCode, base64Image;
	TextView empCodeView;
	LocationHelper gpsTracker;
	/**
	 * Read once in onCreateView; both are 0 when no location is available at that moment, and the
	 * watermark uses these values.
	 */
	double latitude, longitude;
	public DatabaseHelper apiSettings;

	private boolean hasCamera()
	{
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Launching camera app to take a picture
	 */
	private void openCamera()
	{
		Intent camera_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no app to handle the capture intent, nothing happens and no message is shown.
		if (camera_Intent.resolveActivity(getActivity().getPackageManager()) != null) {
			File photoFile = null;

			try {
				// The file exists before launch so the camera app writes into it. The authority
				// must match the FileProvider declared in the app manifest.
				photoFile = createImageFile();
				imagePath = photoFile.getAbsolutePath();
				imageUri = FileProvider.getUriForFile(getActivity(),
					"com.syrero.celtpayroll.provider", photoFile);
			} catch (IOException ex) {
				Log.e("TakePicture", ex.getMessage());
				Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
				return;
			}
			camera_Intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// On API 22 and below the clip data plus write grant lets the camera app write to the
			// content URI.
			if (Build.VERSION.SDK_INT <= 22) {
				camera_Intent.setClipData(ClipData.newRawUri("", imageUri));
				camera_Intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				camera_Intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", cameraFacing);
			}
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(camera_Intent, 100);
		}
	}

	// Receiving activity result method will be called after closing the camera
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// if the result is capturing Image
		if (requestCode == 100) {
			// Any result other than OK deletes the placeholder file, so cancelled or failed
			// captures leave no empty files. imagePath must be set here; after recreation it comes
			// from the saved state.
			if (resultCode != getActivity().RESULT_OK) new File(imagePath).delete();
			if (resultCode == getActivity().RESULT_OK) {
				// successfully captured the image
				// display it in image view
				showCapturedImage();
			} else if (resultCode == getActivity().RESULT_CANCELED) {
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
		} else if (requestCode == 200) {
			if (resultCode == getActivity().RESULT_OK) {
				onVideoCaptured();
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				// user cancelled recording
				Toast.makeText(getActivity(),
					"User cancelled video recording", Toast.LENGTH_SHORT)
					.show();
			} else {
				// failed to record video
				Toast.makeText(getActivity(),
					"Sorry! Failed to record video", Toast.LENGTH_SHORT)
					.show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Display the captured image and upload it
	 */
	public void showCapturedImage()
	{
		try {
			previewImage.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			// down sizing image as it throws OutOfMemory Exception for larger
			// images
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 8 decodes at one eighth of the width and height, which is 1/64 of
			// the pixels; a 4000x3000 photo previews at 500x375. The upload is sampled the same way.
			options.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			previewImage.setImageBitmap(bitmap);
			uploadWatermarkedImage();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// Video captured listener
	public void onVideoCaptured()
	{
	}

	public File createImageFile() throws IOException
	{
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp;
		File storageDir = new File(
			getActivity().getFilesDir(), "pics");
		if (!storageDir.exists()) storageDir.mkdirs();
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}

	private void uploadWatermarkedImage()
	{
		BitmapFactory.Options bmpFactoryOp = new BitmapFactory.Options();
		bmpFactoryOp.inSampleSize = 8;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath, bmpFactoryOp);
		// Read for the upload; the photo file is not needed any more.
		new File(imagePath).delete();
		// Drawing needs a mutable bitmap, so a blank ARGB_8888 copy of the same size is made and
		// the photo is drawn onto it.
		Bitmap mutableBitmap
			= Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		String watermarkText = "Lat.-" + latitude + " , Lon.-" + longitude + " , DateTime- "
			+ formattedDate;
		Canvas canvas = new Canvas(mutableBitmap);
		Paint mPaint = new Paint();
		// Integer division: 75 / 8 gives 9 px, which scales the text to the sampled image so it
		// keeps the same share of the picture as on the full photo.
		mPaint.setTextSize(75 / bmpFactoryOp.inSampleSize);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(bmp, 0f, 0f, null);
		// The width of "yY" serves as the baseline offset; with sample size 8 the text starts at x
		// 9.375 and y that width plus 18.75.
		float height = mPaint.measureText("yY");
		canvas.drawText(watermarkText, 75f / bmpFactoryOp.inSampleSize, height + 150f / bmpFactoryOp.inSampleSize, mPaint);
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// Quality 10 of 100 keeps the payload small; Base64.DEFAULT inserts line breaks into the
		// encoded text.
		mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bao);
		base64Image = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
		empCode = empCodeView.getText().toString();
		ImagePost imagePost = new ImagePost(base64Image, empCode);
		// A new task is created on each upload, since an AsyncTask instance can execute only once.
		new ImageUploadTask().execute(imagePost);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_notification__page, container, false);
		context = container.getContext();
		apiSettings = new DatabaseHelper(getActivity());
		empCodeView = (TextView) rootView.findViewById(R.id.tv_emp_code);
		captureButton = (Button) rootView.findViewById(R.id.btnCapturePicture_working_image);
		sendButton = (Button) rootView.findViewById(R.id.btn_send_working_image);
		previewImage = (ImageView) rootView.findViewById(R.id.imgPreview_working_image);
		Bundle args = getArguments();
		// The host's selectItem always puts the header text under "data"; if the arguments or the
		// key are missing, this line throws.
		dataCode = args.getString("data").toString();
		empCodeView.setText(dataCode);
		final PermissionHelper permissionHelper = new PermissionHelper();
		gpsTracker = new LocationHelper(context);
		//check the runtime permission
		if (Build.VERSION.SDK_INT > 22) {
			boolean hasPermission = permissionHelper.hasPermissions(getActivity());
			if (!hasPermission) {
				permissionHelper.requestPermissions(getActivity());
			} else {
				gpsTracker.start();
			}
		} else {
			gpsTracker.start();
		}
		// Coordinates are read right after start; a fix that arrives later is not picked up,
		// because they are read only here.
		if (gpsTracker.locationAvailable == false) {
			latitude = 0;
			longitude = 0;
		} else {
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
		}
		captureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// capture picture
				if (Build.VERSION.SDK_INT > 22) {
					boolean hasPermission = permissionHelper.hasPermissions(getActivity());
					if (!hasPermission) {
						permissionHelper.requestPermissions(getActivity());
					} else {
						openCamera();
					}
				} else {
					openCamera();
				}
			}
		});
		// Checking camera availability
		if (!hasCamera()) {
			// Without a camera the host activity is finished, which closes the whole navigation
			// screen.
			getActivity().finish();
		}
		// Restoring stored image uri
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("file_uri");
		}
		// Upload Button Click event
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				uploadWatermarkedImage();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Restoring stored image uri
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("file_uri");
			imagePath = savedInstanceState.getString("image_path");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the image uri
		outState.putParcelable("file_uri", imageUri);
		outState.putString("image_path", imagePath);
	}

	protected class ImageUploadTask extends AsyncTask<ImagePost, Void, Void>
	{
		/**
		 * Built with getActivity() when the task is constructed, so the task must be created while
		 * the fragment is attached.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		/** Whether the server took the image; false after an exception or a failure value. */
		private boolean sent;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.setMessage("Wait image uploading!");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(ImagePost... params)
		{

			String url=apiSettings.getClientUrl().toString();
			RestApiClient client = new RestApiClient(url);
			try {
				// The server reply's boolean "Value" decides success; any exception is logged and
				// leaves sent false.
				sent = client.employeeWorkingImageSend(params[0].getImage(), params[0].getEmpCode()).getBoolean("Value");
			} catch (Exception e) {
				Log.d("AsynWorkingImageUpload", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// After detach getActivity() is null and the views are gone, so nothing is shown.
			if (!isAdded()) return;
			if (!sent) {
				// The preview stays, so the user sees which photo was not sent.
				Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			}
			Toast.makeText(getActivity(), "send Working Image Successfully......... : ", Toast.LENGTH_SHORT).show();
			previewImage.setVisibility(View.INVISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			previewImage.setImageBitmap(null);
			previewImage.setImageDrawable(getResources().getDrawable(R.drawable.upload_form));
			progressDialog.hide();
			progressDialog.dismiss();
		}
	}
}
