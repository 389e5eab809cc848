package com.brilenix.application.constant;

public class API_CONSTANT {
    /**
     * Has no trailing slash, so anything appended must supply its own.
     */
    public static final String URL = "https://tasks.example/taskApp";
}
