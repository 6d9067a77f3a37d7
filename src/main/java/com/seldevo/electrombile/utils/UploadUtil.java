/*
 * Builds a new Retrofit client on each call and returns the avatar upload Call for the given
 * multipart parts without running it; the caller must enqueue or execute it.
 */
package com.seldevo.electrombile.utils;

import android.os.Handler;
import android.os.Looper;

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
        // The base URL goes through RequestUrls.url, and the Gson converter parses the JSON reply
        // into AvatarRequestBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RequestUrls.url("http://203.0.113.10:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调在主线程(与Android上的默认一致)
                .build();
        return retrofit.create(FileUploadService.class).uploadMemberIcon(partList);
    }
}
