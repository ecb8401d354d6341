/*
 * One category from the list call, holding its identifiers, codes, display name and icon URL. It
 * implements Serializable, so it can be written with Java serialization.
 */
package com.landeno.bucketdiagram.bucketdiagram.http;

import java.io.Serializable;

public class ClassificationResult implements Serializable {

    private String categoryId;  //分类编码
    private int id;
    private String categoryCode;
    private String pCode;
    private String categoryName;    //分类名称
    /**
     * ClassificationAdapter loads this URL into the cell; when it is empty, the cell's image is
     * cleared instead.
     */
    private String iconUrl;


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getId() {
        return id;
    }

    /**
     * Every setter except setCategoryId returns this, so calls can be chained, for example new
     * ClassificationResult().setId(1).setCategoryName(name).
     */
    public ClassificationResult setId(int id) {
        this.id = id;
        return this;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public ClassificationResult setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public String getpCode() {
        return pCode;
    }

    public ClassificationResult setpCode(String pCode) {
        this.pCode = pCode;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ClassificationResult setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ClassificationResult setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }
}
