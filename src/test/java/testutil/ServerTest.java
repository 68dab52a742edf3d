package testutil;

import org.junit.After;
import org.junit.Before;

import stubserver.VendorServer;

/** A test class whose tests each run against a freshly seeded vendor server stand-in. */
public abstract class ServerTest {
    protected VendorServer server;

    @Before
    public void startVendorServer() {
        server = AppFlow.startServer();
    }

    @After
    public void stopVendorServer() {
        server.stop();
    }
}
