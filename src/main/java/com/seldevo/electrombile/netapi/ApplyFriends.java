/*
 * Retrofit endpoints. getCall posts a form-encoded friend request with user id, friend id and
 * message. getCall1 looks up a user by phone, sending sign, timestamp and userId as query
 * parameters.
 */
package com.seldevo.electrombile.netapi;

import com.seldevo.electrombile.bean.FriendUserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApplyFriends {
    /**
     * These paths have no leading slash, so Retrofit resolves them under the base URL's own path.
     */
    @POST("SOCOTS01_Site/seldevoShop/site/friend/insertHuanXinFriendInfo")
    @FormUrlEncoded
    Call<ApplyFriendsBean> getCall(@Field("fav.userId") String userId,
                                   @Field("fav.friendId") String friendId,
                                   @Field("jvo.message") String message);

    @GET("SOCOTS01_Site/seldevoShop/site/user/selectUserInfoByPhone.action")
    Call<FriendUserInfo> getCall1(@Query("userInfo.phone") String phone,
                                         @Query("sign") String sign,
                                         @Query("timestamp") String timestamp,
                                         @Query("userInfo.userId") int userId);
}
