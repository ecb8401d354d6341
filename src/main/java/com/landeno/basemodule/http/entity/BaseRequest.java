package com.landeno.basemodule.http.entity;

/**
 * Common request fields: c names the module and a the action that the backend runs.
 */
public class BaseRequest {
    public String a;
    public String c;
}
