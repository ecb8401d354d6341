package com.landeno.bucketdiagram.http;

import okhttp3.MediaType;

public class ApiRequestID {

    /**
     * The backend's address, ending in a slash. The system property api.host points it at another
     * server, such as one on this machine.
     */
    public static String HOST = System.getProperty("api.host", "https://api.example/");

    /**
     * Media type of the JSON bodies that are posted.
     */
    public static final MediaType JSONs = MediaType.parse("application/json; charset=utf-8");
}
