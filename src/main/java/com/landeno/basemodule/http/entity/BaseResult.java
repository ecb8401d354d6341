package com.landeno.basemodule.http.entity;

/**
 * Common reply fields. code "E00000000" means success; otherwise msg says what went wrong.
 */
public class BaseResult {
    public String code;
    public String msg;
}
