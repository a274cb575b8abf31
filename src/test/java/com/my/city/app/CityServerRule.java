package com.my.city.app;

import org.junit.rules.ExternalResource;

import java.io.File;

import cityserver.CityServer;

/** Starts the city server stand-in for a test and points the app's requests at it. */
public class CityServerRule extends ExternalResource {
    public CityServer server;

    @Override
    protected void before() {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("city.server.url");
    }
}
