/*
 * Downloads a PDF from a URL into the IHMSDOC folder on external storage, then opens it with a
 * viewer the user chooses. Creating a PdfDownloader starts the work at once: the constructor
 * derives the file name from the URL and runs PdfDownloadTask. That task shows a progress dialog,
 * copies the HTTP response body to the file on a worker thread, and back on the main thread calls
 * openPdf when a file was written. Success is signalled only through the task's pdfFile field,
 * which is cleared on any exception.
 */
package com.syrero.activityes;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfDownloader {

    // Variable Declaration
    private String url = "";
    /**
     * The last path segment of url with its leading slash, e.g. "/report.pdf".
     */
    private String fileName = "";
    private Context context;
    /**
     * Created in onPreExecute and closed in onDownloadComplete.
     */
    private ProgressDialog progressDialog;

    // Constructor - Get values from String
    public PdfDownloader(Context context, String url)
    {
        this.context = context;
        this.url = url;
        // Keeps everything from the last '/', slash included: ".../docs/report.pdf" gives
        // "/report.pdf", and ".../get.pdf?id=7" gives "/get.pdf?id=7". A URL with no '/' makes
        // lastIndexOf return -1, and substring then throws here.
        fileName = url.substring(url.lastIndexOf('/'), url.length());
        Log.e("Download Task", fileName);
        // The download starts as soon as the object is built, so context must be one that can show
        // a dialog and start activities.
        new PdfDownloadTask().execute();
    }

    // AsyncTask For Downloading the PDF from Given URl
    private class PdfDownloadTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Both are set in doInBackground and read in onDownloadComplete, where a non-null pdfFile
         * means the copy finished.
         */
        File sdDirectory = null;
        File pdfFile = null;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(PdfDownloader.this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // Check Server is Return Successful Status or Not HTTP_Ok(200)
                if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    Log.e("Download Task", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    return null;
                }

                // Storage Checker and New File Create The given folder
                StorageChecker storage = new StorageChecker();
                if(storage.isExternalStorageMounted())
                {
                    sdDirectory = new File(Environment.getExternalStorageDirectory() + "/IHMSDOC");
                }
                else
                {
                    Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                }
                // mkdir creates only the IHMSDOC folder itself, under the storage root.
                if(!sdDirectory.exists())
                {
                    sdDirectory.mkdir();
                    Log.e("Download Task", "Directory Created.");
                }

                // Get From For The Download File The Given Folder
                pdfFile = new File(sdDirectory, fileName);
                if(!pdfFile.exists())
                {
                    pdfFile.createNewFile();
                    Log.e("Download Task", "File Created");
                }

                // File Output and Input with Buffer Read and Write
                FileOutputStream fileOutput = new FileOutputStream(pdfFile);
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // read may return fewer than 1024 bytes, so only bufferLength bytes are written
                // each pass; -1 marks the end of the body.
                while((bufferLength = inputStream.read(buffer)) != -1)
                {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();
                inputStream.close();

            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Any exception, from connecting through writing, marks the download as failed by
                // clearing pdfFile.
                pdfFile = null;
                Log.e("Download Task", "Download Error Exception " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // result is always null for a Void task; onDownloadComplete decides from pdfFile
            // instead.
            onDownloadComplete(result);
            super.onPostExecute(result);
        }

        // Download Complete Hide ProgressDialog and Call the PDF Open Method
        private void onDownloadComplete(Void result)
        {
            try
            {
                if (pdfFile != null)
                {
                    Toast.makeText(context,"Downloaded SD Card Successfully",Toast.LENGTH_SHORT).show();
                    // openPdf rebuilds the path from fileName rather than using pdfFile.
                    openPdf();

                }
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                        }}, 3000);
                    Log.e("Download Task", "Download Failed");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                    }}, 3000);
                Log.e("Download Task", "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            // Reached after both the success and the failure path, including an exception thrown
            // by openPdf, so the dialog closes in each case.
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    // PDF Open Method Check PDF is Exist Or Not
    public void openPdf()
    {
        String name = fileName.toString();
        // The path is "/IHMSDOC/" plus fileName, which already starts with '/', so it holds a
        // double slash; File normalizes that to the same file the task wrote.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/IHMSDOC/" + name);
        if (pdfFile.exists())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Create the URI
            Uri contentUri = FileProvider.getUriForFile(context, "com.syrero.celtpayroll.provider", pdfFile);
            intent.setDataAndType(contentUri, "application/pdf");
            // The read grant lets the chosen viewer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent target = Intent.createChooser(intent, "Open File");
            try
            {
                context.startActivity(target);
            }
            catch (ActivityNotFoundException e)
            {
                // When no app can handle the chooser, the user is sent to a store listing for a
                // PDF reader instead.
                Intent scanPdf = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en"));
                context.startActivity(scanPdf);
            }
        }
        else
        {
            Toast.makeText(context, "PDF File Not Found....", Toast.LENGTH_LONG).show();
        }

    }
}
