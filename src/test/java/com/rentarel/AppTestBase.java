package com.rentarel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import stub.RestaurantServer;

/** Starts the stand-in restaurant service on the address the app's setting names, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RestaurantServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.service_url);
        port = URI.create(url).getPort();
        server = RestaurantServer.start(port);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
