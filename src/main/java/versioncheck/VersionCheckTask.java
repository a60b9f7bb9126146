/*
 * doInBackground fetches the store page for this package, takes the first softwareVersion value
 * with a regex and compares it to the installed versionName through isNewer. onPostExecute hands
 * the result to the listener on the main thread. A non-200 reply, no match or any exception all
 * give false.
 */
package versioncheck;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syrero.celtpayroll.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version the store publishes for this package from the store's details page (its address is the
 * setting R.string.store_details_url) and tells the listener whether it is newer than the installed versionName.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Captures the first text after the tag that carries the attribute:
     * itemprop="softwareVersion"> 1.2.3 </div> gives 1.2.3.
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<\\s]+)\\s*<");

    private final Context context;
    private final VersionCheckListener listener;

    public VersionCheckTask(Context context, VersionCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.store_details_url) + context.getPackageName()).openConnection();
            connection.setConnectTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) page.write(buffer, 0, n);
            in.close();
            Matcher matcher = VERSION.matcher(page.toString("UTF-8"));
            return matcher.find() && isNewer(matcher.group(1), installed);
        } catch (Exception e) {
            Log.e("VersionCheckTask", "version check failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onVersionChecked(result);
    }

    /** Compares dotted numbers part by part; a missing part counts as 0. */
    static boolean isNewer(String published, String installed) {
        String[] a = published.split("\\."), b = installed.split("\\.");
        // Runs to the longer length. Published 1.10 against installed 1.9 compares 1 with 1, then
        // 10 with 9, and is newer. 1.2.1 against 1.2 compares 1 with 0 and is newer too. Equal
        // everywhere gives false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int number(String part) {
        // Non-digits are dropped, so 3b counts as 3 and beta as 0. A digit run too long for an int
        // throws, and doInBackground turns that into false.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
