package com.landeno.bucketdiagram.find.http;

/**
 * One entry of the find list: a title, an image and the page it opens.
 */
public class FindResult {
    private String findTitle;
    private String findImage;
    private String findUrl;

    public String getFindTitle() {
        return findTitle;
    }

    public String getFindImage() {
        return findImage;
    }

    public String getFindUrl() {
        return findUrl;
    }
}
