package com.syrero;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts stubs/server.py on the port R.string.Cloud_URL names, with a fresh data folder, and stops it.
 * The app's HTTPS connections trust the certificate the server made for itself, as a device trusts its server's.
 */
public class StubServer {
    public static final int PORT = 8099;
    private Process process;
    public File dataDir;

    public StubServer start() throws Exception {
        dataDir = Files.createTempDirectory("stub-data").toFile();
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(PORT),
                "--data-dir", dataDir.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("listening")) {
                trust(new File(dataDir, "cert.pem"));
                Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
                drain.setDaemon(true);
                drain.start();
                return this;
            }
        }
        throw new IllegalStateException("stubs/server.py did not start");
    }

    private static void trust(File cert) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        try (InputStream in = new FileInputStream(cert)) {
            store.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** The server fails (answers Value false) to add a row to the table, or no longer. */
    public void failInserts(String table, boolean fails) {
        execute(fails ? "CREATE TRIGGER fail_" + table + " BEFORE INSERT ON " + table
                + " BEGIN SELECT RAISE(ABORT, 'disk full'); END" : "DROP TRIGGER IF EXISTS fail_" + table);
    }

    /** An image the server keeps in EMP_Images/. */
    public Bitmap image(String name) {
        return BitmapFactory.decodeFile(new File(dataDir, "EMP_Images/" + name).getPath());
    }

    /** What the server stored: the query's rows, one a line, columns joined by '|'. */
    public String query(String sql) {
        try (SQLiteDatabase db = open(SQLiteDatabase.OPEN_READONLY)) {
            return TestSupport.rows(db, sql);
        }
    }

    /** Changes what the server stored (an UPDATE, INSERT, ...), with the values for its '?'s. */
    public void execute(String sql, Object... args) {
        try (SQLiteDatabase db = open(SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL(sql, args);
        }
    }

    private SQLiteDatabase open(int flags) {
        return SQLiteDatabase.openDatabase(new File(dataDir, "server.db").getPath(), null, flags);
    }

    public void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }
}
