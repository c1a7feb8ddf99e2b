package com.home.horoscope.stubserver;

import com.belmerix.launcher3.app.HttpClientInitializer;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/** Runs a stub server on a free port around each test, with the app's HTTP client pointed at it. */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws IOException {
        server = StubServer.start(0);
        System.setProperty(HttpClientInitializer.STUB_SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(HttpClientInitializer.STUB_SERVER_PROPERTY);
    }

    public StubServer getServer() {
        return server;
    }
}
