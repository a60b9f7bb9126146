package com.syrero;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class that runs against stubs/server.py: one server for the whole class (JUnit runs these once per subclass). */
public abstract class StubServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }
}
