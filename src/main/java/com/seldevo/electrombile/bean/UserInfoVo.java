/*
 * Holds one user's profile (account, contact, device, score, location and chat-account fields) as
 * a LitePal model, since it extends DataSupport, and as an Android Parcelable so it can travel in
 * Intents or Bundles. The getters and setters only read or assign their field, with no checks or
 * conversions. Parceling is positional: writeToParcel emits 27 values in a fixed sequence, and the
 * private Parcel constructor, reached through CREATOR, reads them back in exactly that sequence.
 * Any field added to one side must be added at the same position on the other, or every later
 * value lands in the wrong field.
 */
package com.seldevo.electrombile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 个人信息实体类
 * 
 */
public class UserInfoVo extends DataSupport implements Parcelable {

  /**
   * Stored as an int flag rather than a boolean, and parceled as the 26th value, just before
   * industry.
   */
  private int openPosition; //是否显示我的位置
  private String huanXinUserName; //环信账号
  private String huanXinNickName; //环信昵称
  /**
   * Like the other two chat-account strings, parceled in nickname, password, username order, which
   * differs from the order of these declarations.
   */
  private String huanXinPassWord; //环信密码


    /**
     * Plain accessor pair; no range is enforced, so any int the caller or the parcel supplies is
     * kept.
     */
    public int getOpenPosition() {
        return openPosition;
    }

    public void setOpenPosition(int openPosition) {
        this.openPosition = openPosition;
    }

    public String getHuanXinUserName() {
        return huanXinUserName;
    }

    public void setHuanXinUserName(String huanXinUserName) {
        this.huanXinUserName = huanXinUserName;
    }

    public String getHuanXinNickName() {
        return huanXinNickName;
    }

    public void setHuanXinNickName(String huanXinNickName) {
        this.huanXinNickName = huanXinNickName;
    }

    public String getHuanXinPassWord() {
        return huanXinPassWord;
    }

    public void setHuanXinPassWord(String huanXinPassWord) {
        this.huanXinPassWord = huanXinPassWord;
    }


    /**
     * @return the industry
     */
    public String getIndustry() {
        return industry;
    }

    /**
     * @param industry the industry to set
     */
    public void setIndustry(String industry) {
        this.industry = industry;
    }

    //所在行业
  private String industry;




  /**
     * @return the lat
     */
    public double getLat() {
        return lat;
    }

    /**
     * @param lat the lat to set
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * @return the lng
     */
    public double getLng() {
        return lng;
    }

    /**
     * @param lng the lng to set
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    
    /**
     * Both coordinates are doubles with a default of 0.0 until set, and they travel as the 21st
     * and 22nd parcel values.
     */
    private double lat; //location纬度
    private double lng; //location经度
    
    /**
     * Android looks up a public static field with exactly this name to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserInfoVo> CREATOR = new Parcelable.Creator<UserInfoVo>() {
        // Delegates to the private constructor, which consumes the parcel from its current read
        // position.
        public UserInfoVo createFromParcel(Parcel source) {
            return new UserInfoVo(source);
        }

        // Only allocates a typed array of the requested size; the slots stay null until the
        // framework fills them.
        public UserInfoVo[] newArray(int size) {
            return new UserInfoVo[size];
        }
    };
    
    /**
     * Reads the values in the same order writeToParcel writes them: isBind, myDeviceId and userId
     * first as ints, then userName through address as strings, apart from level, which is an int
     * read in seventh place. Because a Parcel carries no field names, reading two values out of
     * order would silently swap their contents rather than fail.
     */
    private UserInfoVo(Parcel in) {
        isBind = in.readInt();
        myDeviceId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        phone = in.readString();
        userAvatar = in.readString();
        level = in.readInt();
        rgsTime = in.readString();
        lastLoginTime = in.readString();
        exceptionTime = in.readString();
        exceptionCode = in.readString();
        birthday = in.readString();
        password = in.readString();
        userDesc = in.readString();
        address = in.readString();
        
        // Ints 16 to 19 (sex, isOpen, repairOpen, score) are followed by signLoginMark, the last
        // value before the coordinates.
        sex = in.readInt();
        isOpen = in.readInt();
        repairOpen = in.readInt();
        score = in.readInt();
        signLoginMark = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // The chat fields come back as nickname, password, username, matching the write order, not
        // the declaration order.
        huanXinNickName = in.readString();
        huanXinPassWord = in.readString();
        huanXinUserName = in.readString();
        // openPosition and industry are the final two values; a new field appended after them must
        // also be appended after industry in writeToParcel.
        openPosition = in.readInt();
        industry = in.readString();
    }

    // default constructor
    public UserInfoVo() {}

    /**
     * 用户信息的ID
     */
    private int userId;
    /**
     * 用户帐号
     */
    private String userName;
    /**
     * 用户头像
     */
    private String userAvatar;
    /**
     * 用户描述
     */
    private String userDesc;
    /**
     * 电话号码
     */
    private String phone;
    /**
     * 等级
     */
    private int level;
    /**
     * 注册时间
     */
    private String rgsTime;
    /**
     * 最后登录的时间
     */
    private String lastLoginTime;
    /**
     * 最后一次异常的时间
     */
    private String exceptionTime;
    /**
     * 异常代码
     */
    private String exceptionCode;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 密码
     */
    private String password;
    /**
     * 地址
     */
    private String address;
    /**
     * 性别
     */
    private int sex;
    /**
     * 开锁
     */
    private int isOpen;
    /**
     * 远程维修
     */
    private int repairOpen;
    /**
     * 分数
     */
    private int score;
    /**
     * 自动登陆
     */
    private String signLoginMark;
    /**
     * 我的设备id
     */
    private int myDeviceId;
    /**
     * 是否绑定
     */
    private int isBind;

    /**
     * 获取 坐骑id
     */
    public int getMyDeviceId() {
        return myDeviceId;
    }

    /**
     * 设置 坐骑id
     */
    public void setMyDeviceId(int myDeviceId) {
        this.myDeviceId = myDeviceId;
    }

    /**
     * 获取 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取 最后一次异常的时间
     */
    public String getExceptionTime() {
        return exceptionTime;
    }

    /**
     * 设置 最后一次异常的时间
     */
    public void setExceptionTime(String exceptionTime) {
        this.exceptionTime = exceptionTime;
    }

    /**
     * 获取 异常代码
     */
    public String getExceptionCode() {
        return exceptionCode;
    }

    /**
     * 设置 异常代码
     */
    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    /**
     * 获取 生日
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 设置 生日
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 获取 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置 地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取 性别
     */
    public int getSex() {
        return sex;
    }

    /**
     * 设置 性别
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 获取 开锁
     */
    public int getIsOpen() {
        return isOpen;
    }

    /**
     * 设置 开锁
     */
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * 获取 分数
     */
    public int getScore() {
        return score;
    }

    /**
     * 设置 分数
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 获取 是否绑定
     */
    public int getIsBind() {
        return isBind;
    }

    /**
     * 设置 是否绑定
     */
    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 获取 等级
     */
    public int getLevel() {
        return level;
    }

    /**
     * 设置 等级
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 获取 注册时间
     */
    public String getRgsTime() {
        return rgsTime;
    }

    /**
     * 设置 注册时间
     */
    public void setRgsTime(String rgsTime) {
        this.rgsTime = rgsTime;
    }

    /**
     * 获取 最后登录的时间
     */
    public String getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * 设置 最后登录的时间
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * 获取 用户信息的ID
     */
    public int getUserId() {
        return userId;
    }

    /**
     * 设置 用户信息的ID
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 获取 用户帐号
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置 用户帐号
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取 用户头像
     */
    public String getUserAvatar() {
        return userAvatar;
    }

    /**
     * 设置 用户头像
     */
    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * 获取 用户描述
     */
    public String getUserDesc() {
        return userDesc;
    }

    /**
     * 设置 用户描述
     */
    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Returns 0 because the written contents are only ints, doubles and strings, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes every field unconditionally, so a null string field is written as a
     * null string and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Value 1 of 27; the sequence below must mirror the reads in the Parcel constructor line
        // for line.
        dest.writeInt(isBind);
        dest.writeInt(myDeviceId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(userAvatar);
        dest.writeInt(level);
        dest.writeString(rgsTime);
        dest.writeString(lastLoginTime);
        dest.writeString(exceptionTime);
        dest.writeString(exceptionCode);
        dest.writeString(birthday);
        dest.writeString(password);
        dest.writeString(userDesc);
        dest.writeString(address);
        dest.writeInt(sex);
        dest.writeInt(isOpen);
        dest.writeInt(repairOpen);
        dest.writeInt(score);
        dest.writeString(signLoginMark);
        // Written with writeDouble so that no precision is lost for latitude and longitude.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // The nickname is written before the password and the username, mirroring the read side.
        dest.writeString(huanXinNickName);
        dest.writeString(huanXinPassWord);
        dest.writeString(huanXinUserName);
        dest.writeInt(openPosition);
        dest.writeString(industry);
    }

    /**
     * These accessors for repairOpen and signLoginMark belong to the same field set that the
     * methods above parcel; they sit after them only in position.
     */
    public int getRepairOpen() {
        return repairOpen;
    }

    public void setRepairOpen(int repairOpen) {
        this.repairOpen = repairOpen;
    }

    public String getSignLoginMark() {
        return signLoginMark;
    }

    public void setSignLoginMark(String signLoginMark) {
        this.signLoginMark = signLoginMark;
    }
}
