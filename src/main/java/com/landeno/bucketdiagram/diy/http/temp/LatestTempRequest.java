package com.landeno.bucketdiagram.diy.http.temp;

import com.landeno.basemodule.http.entity.BaseRequest;

/**
 * Latest templates are paged by the pTime of the last template received; empty asks for the
 * first page.
 */
public class LatestTempRequest extends BaseRequest {
    public String ptime;
}
