package com.syrero.activityes;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.EmployeeDocument;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EmployeeDocumentFragment extends Fragment {
    /**
     * Employee code from the "data" argument; the only parameter of the document list request.
     */
    String employeeCode;
    Context context;
    /**
     * Assigned by fetchDocumentList on the worker thread each time it runs.
     */
    RestApiClient apiClient;
    /**
     * Static and replaced in every onCreateView, so all instances share the most recent helper.
     */
    public static DatabaseHelper session;
    ImageView photoView,adharView,addressProofView,passbookView,panCardView;
    TextView photoLabel;
    /**
     * Hold the last bitmap set on each view; with several documents, the later document's image
     * wins.
     */
    Bitmap photoBitmap,adharBitmap,addressProofBitmap,passbookBitmap,panCardBitmap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_employee__document_details, container, false);
        context = container.getContext();
        Bundle bundle = this.getArguments();
        employeeCode = bundle.getString("data");
        session = new DatabaseHelper(getActivity());
        photoView = (ImageView) rootView.findViewById(R.id.img_employee_photo);
        adharView = (ImageView) rootView.findViewById(R.id.img_employee_adharcard);
        addressProofView = (ImageView) rootView.findViewById(R.id.img_emp_addressproof);
        passbookView = (ImageView) rootView.findViewById(R.id.img_emp_passbook);
        panCardView = (ImageView) rootView.findViewById(R.id.img_emp_pancard);
        photoLabel = (TextView) rootView.findViewById(R.id.emp_photo);
        // The task fetches the images in doInBackground, so it would run under a strict thread policy too,
        // without a NetworkOnMainThreadException. Both branches start the same task.
        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every strict-mode check for the main thread, not only the network
            // one.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            new EmployeeDocumentsTask().execute(employeeCode);
        }
        else
        {
            new EmployeeDocumentsTask().execute(employeeCode);
        }
        return rootView;
    }

    /**
     * Only calls the superclass; a running task keeps going after the screen stops, and
     * onPostExecute checks isAdded before touching views.
     */
    @Override
    public void onStop() {
        super.onStop();

    }
    protected class EmployeeDocumentsTask extends AsyncTask<String, Void, ArrayList<EmployeeDocument>> {
        /**
         * Shown in onPreExecute and closed at the end of showDocumentImages.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /** The images by link, downloaded in doInBackground; a link whose download failed is missing. */
        private HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

        /** The image downloaded from the link, or an IOException if its download failed. */
        private Bitmap image(String link) throws IOException {
            // A link that was never downloaded, or whose download threw, has no key; a stored null
            // from an image that could not be decoded is returned as null.
            if (!images.containsKey(link)) throw new IOException("not downloaded: " + link);
            return images.get(link);
        }

        /**
         * Returns the parsed documents, or null when the request or the parsing throws; the
         * exception is only logged.
         */
        protected ArrayList <EmployeeDocument> fetchDocumentList(String... params){
                ArrayList <EmployeeDocument> imagepath = null;
                apiClient = new RestApiClient(session.getClientUrl());
                try {

                    JSONObject response = apiClient.getEmployeeDocumentList(params[0]);
                    ResponseParser parser = new ResponseParser();
                    imagepath = parser.parseEmployeeDocuments(response);
                }catch(Exception exc) {
                    Log.d("Employee Document", "AsyncEmployeeDocumentList" + exc.getMessage());
                }

                return imagepath;
            }
            /**
             * Runs on the main thread via onPostExecute and shows the images that doInBackground
             * downloaded.
             */
            protected void showDocumentImages(ArrayList <EmployeeDocument> aObject){
                System.out.println("result"+aObject);
                String baseLink = "https://"+session.getClientUrl()+"/EMP_Images/";
                // A null list skips straight to closing the dialog, leaving all five views as
                // inflated.
                if(aObject!=null ) {
                    for(int i=0;i<aObject.size();i++){
                        // One try covers all five images of a document, so the first missing image
                        // makes image() throw and the rest of that document is skipped, while
                        // later documents are still tried.
                        try {
                            // Only non-empty names are looked up, the same test doInBackground
                            // applies before downloading, so an empty name leaves its view
                            // unchanged.
                            if (aObject.get(i).getPhoto().toString() != null && !aObject.get(i).getPhoto().toString().isEmpty()) {
                                photoBitmap = image(baseLink +aObject.get(i).getPhoto().toString());
                                photoView.setImageBitmap(photoBitmap);
                            }
                            if (aObject.get(i).getAadharCard().toString() != null && !aObject.get(i).getAadharCard().toString().isEmpty()) {
                                adharBitmap = image(baseLink +aObject.get(i).getAadharCard().toString());
                                adharView.setImageBitmap(adharBitmap);
                            }
                            if (aObject.get(i).getAddressProof().toString() != null && !aObject.get(i).getAddressProof().toString().isEmpty()) {
                                addressProofBitmap = image(baseLink +aObject.get(i).getAddressProof().toString());
                                addressProofView.setImageBitmap(addressProofBitmap);
                            }
                            if (aObject.get(i).getPassbook().toString() != null && !aObject.get(i).getPassbook().toString().isEmpty()) {
                                passbookBitmap = image(baseLink +aObject.get(i).getPassbook().toString());
                                passbookView.setImageBitmap(passbookBitmap);
                            }
                            if (aObject.get(i).getPanCard().toString() != null && !aObject.get(i).getPanCard().toString().isEmpty()) {
                                panCardBitmap = image(baseLink +aObject.get(i).getPanCard().toString());
                                panCardView.setImageBitmap(panCardBitmap);
                            }

                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                progressDialog.hide();
                progressDialog.dismiss();
            }

            @Override
            protected ArrayList<EmployeeDocument> doInBackground(String... params) {
                // Both the list request and every image download run here, off the main thread.
                ArrayList<EmployeeDocument> documents = fetchDocumentList(params);
                String baseLink = "https://"+session.getClientUrl()+"/EMP_Images/";
                // The null check in the loop condition makes a failed list request return null
                // without downloading anything.
                for (int i = 0; documents != null && i < documents.size(); i++) {
                    EmployeeDocument document = documents.get(i);
                    // The same five names, in the same order, that showDocumentImages reads.
                    for (String name : new String[]{document.getPhoto(), document.getAadharCard(), document.getAddressProof(), document.getPassbook(), document.getPanCard()}) {
                        try {
                            // Each download has its own try, so a failing link only leaves its key
                            // out of the map; the null decodeStream returns for data it cannot
                            // decode is stored as is.
                            if (!name.isEmpty()) images.put(baseLink + name, BitmapFactory.decodeStream(new URL(baseLink + name).openStream()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return documents;
            }

            @Override
            protected void onPostExecute(ArrayList<EmployeeDocument> aObject) {
                // The downloads take a while: the user may have left the screen by now.
                if (!isAdded()) return;
                showDocumentImages(aObject);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Touching outside does not close the dialog.
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

        }
}
