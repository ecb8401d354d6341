/*
 * Parameters for the diagram list call: a category code and ptime, which carries the paging marker
 * on top of the base request's fields.
 */
package com.landeno.bucketdiagram.bucketdiagram.http;

import com.landeno.basemodule.http.entity.BaseRequest;

public class DiagramListRequest extends BaseRequest {
    public String catecode;
    public String ptime;
}
