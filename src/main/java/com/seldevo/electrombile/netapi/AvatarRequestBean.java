/*
 * Gson-mapped reply to the FileUploadService image upload, carrying a status code, a message and
 * the uploaded file's URL.
 */
package com.seldevo.electrombile.netapi;

import com.google.gson.annotations.SerializedName;

public class AvatarRequestBean {

    /**
     * The status code is kept as a String, so compare it as text rather than as a number.
     */
    @SerializedName("statusCode")
    private  String statusCode;

    public  String getstatusCode() {
        return statusCode;
    }

    public void setstatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @SerializedName("fileUrl")
    private String fileUrl;

    public String getfileUrl() {
        return fileUrl;
    }

    public void setfileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
