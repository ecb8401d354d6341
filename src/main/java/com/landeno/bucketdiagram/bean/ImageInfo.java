package com.landeno.bucketdiagram.bean;

import com.landeno.bucketdiagram.detail.http.EmojiDetailItemResult;

import java.util.List;

/**
 * Reply of the getHeads... calls: one page of images in result.object, or errorMsg when success
 * is false.
 */
public class ImageInfo {
    private boolean success;
    private String errorMsg;
    private Result result;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<EmojiDetailItemResult> object;

        public List<EmojiDetailItemResult> getObject() {
            return object;
        }
    }
}
