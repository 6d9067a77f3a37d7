/*
 * Names each server request the app can make and ties it to one RequestParameter built from a
 * fixed endpoint string. Each entry passes its RequestParameter to the constructor, which stores
 * it in the public parameter field that callers read after choosing a constant. Several constants
 * wrap the same endpoint string, yet each gets its own RequestParameter instance, so the constant,
 * not the endpoint, tells those uses apart. Every endpoint shares one host, port and context path,
 * so moving the server means editing each entry.
 */
package com.seldevo.electrombile.http.entity;

/**
 * Enum constants are built once, when the class is initialized, so each RequestParameter here
 * exists once and is shared by every caller that reads that constant.
 */
public enum RequestAction {

    /**
     * 获取短信验证码
     */
    SOCOTS_SEND_YZM_FOR_REG(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/sendYzmForReg.action")),
    /**
     * 用户登陆
     */
    SOCOTS_USER_LOGIN(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/userLogin.action")),

    /**
     * 用户登陆
     */
    SOCOTS_USER_LOGIN_SPLASH(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/userLogin.action")),


    /***
     * 绑定设备
     */
    REQUEST_SOCOTS_USER_BIND_DEVICE(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/userBindDevice.action")),

    /**
     * Same endpoint string as the bind constant above, told apart only by the trailing underscore
     * in its name; the two hold separate RequestParameter objects.
     */
    REQUEST_SOCOTS_USER_BIND_DEVICE_(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/userBindDevice.action")),

    /**
     * The same unbind endpoint string appears again under SOCOTS_UNBIND_MYCAR further down.
     */
    REQUEST_SOCOTS_USER_UNBIND_DEVICE(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/userUnBindDevice.action")),

    /***
     * 查询设备具体信息
     */

    REQUEST_SOCOTS_SELECT_DEVICE_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectDeviceInfo.action")),

    /**
     * Second constant for the device info endpoint, paired with the one above in the same way as
     * the bind pair.
     */
    REQUEST_SOCOTS_SELECT_DEVICE_INFO_(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectDeviceInfo.action")),

    SOCOTS_USER_REGIST(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/userRegist.action")),


    SOCOTS_SELECT_START_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/start/selectStartInfo.action")),

    /**
     * App version lookup; SOCOTS_SELECT_FIRMWARE_VERSION_INFO below uses a different endpoint in
     * the same version path.
     */
    SOCOTS_SELECT_VERSION_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/version/selectVersionInfo.action")),

    /**
     * Sits under the about path, like SOCOTS_QUERY_PROBLEM near the end of the list.
     */
    SOCOTS_SELECT_KEFU_CONFIG_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/about/selectKefuConfigInfo.action")),

    /**
     * Has its own endpoint, separate from the registration and update-password code requests.
     */
    SOCOTS_SEND_YZM_FOR_FIND_PWD(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/sendYzmForFindPwd.action")),


    SOCOTS_FIND_USER_PWD(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/findUserPwd.action")),


    /**
     * Same endpoint string as SOCOTS_QUERY_MYBINDCAR and SOCOTS_QUERY_BIND_HISTORY; the three
     * constants differ only by name and instance.
     */
    SOCOTS_QUERY_MYBINDED_DEVICES(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/queryMyBindedDevices.action")),



    SOCOTS_QUERY_DEVICE_STATIS_MSG(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/queryDeviceStatisMsg.action")),


    SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectMyRidePointsByDay.action")),


    SOCOTS_SELECT_MY_LAST_TRAIL(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectMyLastTrail.action")),
    /**
     * Despite the 1 suffix this is not a duplicate: it targets the by-date variant of the
     * last-trail endpoint.
     */
    SOCOTS_SELECT_MY_LAST_TRAIL1(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectMyLastTrailByDate.action")),
    /**
     * This and the next two constants share one endpoint string; SOCOTS_UPDATE_USER_INFO_TEST near
     * the end uses the same path without the .action suffix.
     */
    SOCOTS_UPDATE_USER_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserInfo.action")),

    SOCOTS_UPDATE_USER_INFO_NICK(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserInfo.action")),
    SOCOTS_UPDATE_USER_INFO_MARK(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserInfo.action")),

    SOCOTS_SELECT_CURR_LOCATION_REPAIR_STATIONS(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/repair/selectCurrLocationRepairStations.action")),


    /**
     * The only endpoint under the system path rather than the site path.
     */
    SOCOTS_SELECT_PROVINCE_LIST(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/system/selectProvinceList.action")),

    SOCOTS_IS_LOGOUT(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/isLogout.action")),


    SOCOTS_SEND_YZM_FOR_UPDATE_PWD(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/sendYzmForUpdatePwd.action")),

    SOCOTS_UPDATE_USER_PWD(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserPwd.action")),

    SOCOTS_SELECT_REPAIR_STATIONS_BY_AREA(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/repair/selectRepairStationsByArea.action")),

    /**
     * The endpoint string has no .action suffix and is passed exactly as written.
     */
    SOCOTS_QUERY_STATION_BY_ID(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/repair/selectRepairStationByProvince")),

    SOCOTS_SELECT_REPAIR_AREA_LIST(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/repair/selectRepairAreaList.action")),


    SOCOTS_DEL_MYRIDE_POINTS_BYDAY(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/delMyRidePointsByDay.action")),


    SOCOTS_SELECT_FIELD_VISION_REPAIR_STATIONS(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/repair/selectFieldVisionRepairStations.action")),

    SOCOTS_SELECT_FIRMWARE_VERSION_INFO(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/version/selectFirmwareVersionInfo.action")),

    SOCOTS_SELECT_USER_POINT_PREVIOUS(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectUserPointPrevious.action")),

    /**
     * Shares its endpoint string with SOCOTS_SELECT_NEARBY_USER just below.
     */
    SOCOTS_LOAD_NEAR_PERSON(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectNearbyUserListInfo")),

    SOCOTS_SELECT_NEARBY_USER(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectNearbyUserListInfo")),

    /**
     * The 1 suffix marks a different endpoint here, not a copy of the constant above.
     */
    SOCOTS_SELECT_NEARBY_USER1(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectNearbyFriendList")),

    SOCOTS_SELECT_SPECIFIC_PERSON(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectFriendDetail")),

    SOCOTS_UPDATE_LOCATION(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserLngAndLatInfo")),

    /**
     * First of the friend-path entries; the delete and remark entries further down use the same
     * path.
     */
    SOCOTS_QUERY_FRIENDSLIST(              //查询好友列表
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/friend/selectFriendsListInfo")),



    SOCOTS_MODIFY_APPLY(              //处理添加好友申请 ---> 接受或者拒绝
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/friend/updateHuanXinFriendInfo")),

    /**
     * The running-path entries mix endpoints with and without the .action suffix; each string is
     * used as written.
     */
    SOCOTS_QUERY_NEARBY_ACTIVITY(              // 查询附近的活动列表
        new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/selectNearbyAboutRunListInfo")),
    SOCOTS_QUERY_ENGAGEMENT_DETAIL(              //查看活动详情
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/selectAboutRunDetailInfo")),


     SOCOTS_APPLY_ENGAGEMENT(              //申请加入活动
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/insertAboutRunSgnUpInfo")),


    SOCOTS_QUERY_MYJOINED_ENGAGEMENT(              //查询我参与的活动
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/selectMyParticipateAboutRunListInfo.action")),


    SOCOTS_CREATE_ENGAGEMENT(              //创建活动
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/insertAboutRunInfo")),


    SOCOTS_QUERY_MYCREATED_ENGAGEMENT(              //查询我创建的活动
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/selectAboutRunListInfo.action")),


    SOCOTS_QUERY_MYBINDCAR(              //查询我绑定的车子
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/queryMyBindedDevices.action")),


    SOCOTS_QUERY_FRIEND_HONOR(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectPersonalAchievementListInfo.action")),

    /**
     * Lives under the running path, unlike SOCOTS_QUERY_FRIEND_HONOR above, which uses the user
     * path.
     */
    SOCOTS_QUERY_MYHONOR(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/running/selectTotailMileageByUserId.action")),


    SOCOTS_QUERY_BIND_HISTORY(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/queryMyBindedDevices.action")),

    /**
     * Repeats the endpoint string of REQUEST_SOCOTS_USER_UNBIND_DEVICE under a second name.
     */
    SOCOTS_UNBIND_MYCAR(                                                       //解除绑定
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/userUnBindDevice.action")),

    SOCOTS_QUERY_DEVICEMSG(                                                       //查询设备告警
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/selectDeviceWarn.action")),
    SOCOTS_DELET_DEVICEMSG(                                                       //删除设备告警
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/device/deleteDeviceWarn.action")),
    /**
     * A write request placed in the version path, next to the version lookups.
     */
    SOCOTS_SEND_VINFO(                                                           //发送手机信息
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/version/insertPhoneVersion.action")),


    SOCOTS_DELETE_FRIEND(    //删除好友
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/friend/deleteHuanXinFriendInfo.action")),

    SOCOTS_MODIFY_REMARK(    //更新好友备注
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/friend/updateHuanXinFriendRemarkInfo.action")),

    /**
     * No .action suffix on this endpoint.
     */
    SOCOTS_QUERY_PROBLEM(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/about/listProblem")),

    /**
     * Same path as the three update-user-info constants but without the .action suffix.
     */
    SOCOTS_UPDATE_USER_INFO_TEST(
            new RequestParameter("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/updateUserInfo")),
    /**
     * The lone semicolon closes the constant list so the field and constructor can follow; Java
     * accepts the comma left after the last entry.
     */
    ;

    /**
     * Public and not final, so an assignment anywhere replaces the object for every reader of that
     * constant, since each constant is one shared instance.
     */
    public RequestParameter parameter;

    /**
     * Enum constructors are implicitly private; only the entries above call it, once each, during
     * class initialization.
     */
    RequestAction(RequestParameter parameter) {
        // Stored without a null check; every entry above passes a freshly built object.
        this.parameter = parameter;
    }

}
