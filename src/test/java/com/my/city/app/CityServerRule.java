package com.my.city.app;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import cityserver.CityServer;

/** Starts the city server stand-in for a test and points the app's requests at it. */
public class CityServerRule extends ExternalResource {
    public CityServer server;

    @Override
    protected void before() {
        // Runs before each test, so every test starts with a new server on the unedited data file.
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
    }

    /** Restarts the server on a copy of the data file that edit changes, and points the app at it. */
    public void restartWith(UnaryOperator<String> edit) throws IOException {
        // Edits a temporary copy, so the data file under stubs stays unchanged; edit gets and
        // returns the whole text as UTF-8.
        File copy = File.createTempFile("city-data", ".json");
        Files.write(copy.toPath(), edit.apply(new String(Files.readAllBytes(Paths.get("stubs/server/city-data.json")),
                StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        // The old server is stopped and the property is replaced, so later requests go only to the
        // new one.
        server.stop();
        server = CityServer.start(0, copy);
        System.setProperty("city.server.url", server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that later tests without this rule do not use a stopped server's URL.
        System.clearProperty("city.server.url");
    }
}
