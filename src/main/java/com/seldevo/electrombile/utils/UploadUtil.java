package com.seldevo.electrombile.utils;

import com.seldevo.electrombile.http.RequestUrls;
import com.seldevo.electrombile.netapi.AvatarRequestBean;
import com.seldevo.electrombile.netapi.FileUploadService;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 头像上传
 */
public class UploadUtil {

    public static Call<AvatarRequestBean> uploadMemberIcon(List<MultipartBody.Part> partList) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RequestUrls.url("http://203.0.113.10:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(FileUploadService.class).uploadMemberIcon(partList);
    }
}
