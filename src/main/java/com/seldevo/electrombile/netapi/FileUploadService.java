/*
 * Retrofit multipart image upload. The leading slash makes the path resolve from the host root
 * rather than the base URL's path.
 */
package com.seldevo.electrombile.netapi;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

    @Multipart
    @POST("/SOCOTS01_Site/servlet/UploadImgServlet")
    Call<AvatarRequestBean> uploadMemberIcon(@Part List<MultipartBody.Part> partList);
}
