package com.brilenix.application.constant;

public class API_CONSTANT {
    /**
     * Has no trailing slash, so anything appended must supply its own. The JVM system property
     * "api.url" overrides the written address, e.g. to point the app at a local server.
     */
    public static final String URL = System.getProperty("api.url", "https://tasks.example/taskApp");
}
