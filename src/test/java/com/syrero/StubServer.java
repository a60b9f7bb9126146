package com.syrero;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/** Starts stubs/server.py on the port R.string.Cloud_URL names, with a fresh data folder, and stops it. */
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
                Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
                drain.setDaemon(true);
                drain.start();
                return this;
            }
        }
        throw new IllegalStateException("stubs/server.py did not start");
    }

    public void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }
}
