package com.seldevo.electrombile.bean;

/**
 * 按手机号查询用户的返回(statusCode, message, object)
 */
public class FriendUserInfo {

    private Result object;

    public Result getObject() {
        return object;
    }

    /**
     * 用户信息
     */
    public static class Result {

        private String userAvatar;
        private String userName;
        private int userId;
        private String address;
        private String industry;
        private String huanXinUserName;
        private String userDesc;
        private String phone;
        private String status;
        private String huanXinNickName;

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        public String getAddress() {
            return address;
        }

        public String getIndustry() {
            return industry;
        }

        public String getHuanXinUserName() {
            return huanXinUserName;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatus() {
            return status;
        }

        public String getHuanXinNickName() {
            return huanXinNickName;
        }
    }
}
