package ru.pelraro.mailapp;

import stubs.server.StubServer;

/** Starts a fresh stand-in server (state from stubs/data/seed.json) and points the app's setting at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer fresh() throws Exception {
        if (server != null) server.stop();
        server = StubServer.start(0, StubServer.defaultSeed());
        System.setProperty("mail.server.url", server.baseUrl());
        // FileProvider keeps its roots statically, under an earlier test's data dir: forget them
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        return server;
    }
}
