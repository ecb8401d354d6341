package com.landeno.bucketdiagram.diy.http.temp;

import com.landeno.basemodule.http.entity.BaseRequest;

/**
 * Hot templates are paged by number, starting at 1.
 */
public class HotTempRequst extends BaseRequest {
    public int page;
}
