/*
 * Holds the server endpoints as string constants, each built by appending a fixed path to one
 * shared root, plus the host and port for a separate socket connection. The constants are fixed
 * when the class loads. The three static helpers let a caller swap the host and ports at call time
 * by reading one system property on every call, so a changed property takes effect on the next
 * lookup. Only values passed through url, socketHost or socketPort are rewritten; a constant read
 * directly keeps the text as written.
 */
package com.seldevo.electrombile.http;

/**
 * 网络请求地址
 */
public class RequestUrls {
    /**
     * Root for every HTTP endpoint below. It ends in a slash, so each path is appended without
     * one, and url() matches this prefix when a server override is set.
     */
    public static final String BASEURL_SOCOTS = "http://203.0.113.10:8080/SOCOTS01_Site/";
    /**
     * 当前app能支持的文件路径
     */
    public static final String PATH_APP = "photo";
    /**
     * These two are plain folder names, not URLs; nothing in this class joins them to the root.
     */
    public static final String PATH_IMAGE = "image";
    /**
     * 用户登录接口
     */
    public static final String SOCOTS_USER_LOGIN = BASEURL_SOCOTS + "seldevoShop/site/user/userLogin.action";

    /**
     * 发验证码用于注册接口
     */

    public static final String SOCOTS_SEND_YZM_FOR_REG = BASEURL_SOCOTS + "seldevoShop/site/user/sendYzmForReg.action";

    /**
     * 用户注册接口
     */

    public static final String SOCOTS_USER_REGIST = BASEURL_SOCOTS + "seldevoShop/site/user/userRegist.action";

    /**
     * 发验证码用于找回密码
     */
    public static final String SOCOTS_SEND_YZM_FOR_FIND_PWD = BASEURL_SOCOTS + "seldevoShop/site/user/sendYzmForFindPwd.action";

    /**
     * 找回密码接口
     */
    public static final String SOCOTS_FIND_USER_PWD = BASEURL_SOCOTS + "seldevoShop/site/user/findUserPwd.action";


    /**
     * 发验证码用于修改密码
     */
    public static final String SOCOTS_SEND_YZM_FOR_UPDATE_PWD = BASEURL_SOCOTS + "seldevoShop/site/user/sendYzmForUpdatePwd.action";

    /**
     * 修改密码接口
     */
    public static final String SOCOTS_UPDATE_USER_PWD = BASEURL_SOCOTS + "seldevoShop/site/user/updateUserPwd.action";


    /**
     * 修改用户信息接口
     */

    public static final String SOCOTS_UPDATE_USER_INFO = BASEURL_SOCOTS + "seldevoShop/site/user/updateUserInfo.action";

    //告诉服务器是要上传的文件
    public static final String SOCOTS_UPDATE_USER_INFO_TEST = BASEURL_SOCOTS + "seldevoShop/site/user/updateUserInfo";

    /**
     * 用户退出登录接口
     */
    public static final String SOCOTS_IS_LOGOUT = BASEURL_SOCOTS + "seldevoShop/site/user/isLogout.action";

    /**
     * 绑定设备接口
     */
    public static final String SOCOTS_USER_BIND_DEVICE = BASEURL_SOCOTS + "seldevoShop/site/device/userBindDevice.action";

    /**
     * 解除绑定设备接口
     */
    public static final String SOCOTS_USER_UNBIND_DEVICE = BASEURL_SOCOTS + "seldevoShop/site/device/userUnBindDevice.action";

    /**
     * 查询绑定设备信息
     */
    public static final String SOCOTS_QUERY_MYBINDED_DEVICES = BASEURL_SOCOTS + "seldevoShop/site/device/queryMyBindedDevices.action";

    /**
     * 根据设备id查询设备详情
     */

    public static final String SOCOTS_SELECT_DEVICE_INFO = BASEURL_SOCOTS + "seldevoShop/site/device/selectDeviceInfo.action";
    /**
     * 车辆的启动时间和历史里程
     */

    public static final String SOCOTS_SELECT_START_INFO = BASEURL_SOCOTS + "seldevoShop/site/start/selectStartInfo.action";

    /**
     * 车辆的图片版本号
     */
    public static final String SOCOTS_SELECT_VERSION_INFO = BASEURL_SOCOTS + "seldevoShop/site/version/selectVersionInfo.action";

    /**
     * 车辆的升级固件版本号
     */
    public static final String SOCOTS_SELECT_FIRMWARE_VERSION_INFO = BASEURL_SOCOTS + "seldevoShop/site/version/selectFirmwareVersionInfo.action";

    /**
     * 车辆的日骑迹点记录接口
     */
    public static final String SOCOTS_SELECT_MY_RIDE_POINTS_BY_DAY = BASEURL_SOCOTS + "seldevoShop/site/device/selectMyRidePointsByDay.action";

    /**
     * Uses the same device path segment as the daily ride-point query above, with del in place of
     * select.
     */
    public static final String SOCOTS_DEL_MYRIDE_POINTS_BYDAY = BASEURL_SOCOTS +"seldevoShop/site/device/delMyRidePointsByDay.action";

    /**
     * 查询车辆的骑迹记录接口
     **/
    public static final String SOCOTS_SELECT_MY_LAST_TRAIL = BASEURL_SOCOTS + "seldevoShop/site/device/selectMyLastTrail.action";
    /**
     * Second form of the last-trail endpoint, whose path ends in ByDate; it shares the root, so
     * url() rewrites both alike.
     */
    public static final String SOCOTS_SELECT_MY_LAST_TRAIL1 = BASEURL_SOCOTS + "seldevoShop/site/device/selectMyLastTrailByDate.action";


    /**
     * 车辆的统计报表信息接口
     */
    public static final String SOCOTS_SELECT_USER_POINT_PREVIOUS = BASEURL_SOCOTS + "seldevoShop/site/device/selectUserPointPrevious.action";


    /**
     * 省份列表接口
     */
    public static final String SOCOTS_SELECT_PROVINCE_LIST = BASEURL_SOCOTS + "seldevoShop/system/selectProvinceList.action";

    /**
     * 获取车辆的相应状态信息接口
     */
    public static final String SOCOTS_QUERY_DEVICE_STATIS_MSG = BASEURL_SOCOTS + "seldevoShop/site/device/queryDeviceStatisMsg.action";

    /**
     * 根据省份获取代理商信息接口
     */
    public static final String SOCOTS_SELECT_REPAIR_AREA_LIST = BASEURL_SOCOTS + "seldevoShop/site/repair/selectRepairAreaList.action";
    /**
     * 根据维修地点id获取维修站接口
     */
    public static final String SOCOTS_SELECT_REPAIR_STATIONS_BY_AREA = BASEURL_SOCOTS + "seldevoShop/site/repair/selectRepairStationsByArea.action";

    /**
     * 根据经纬度获取维修站信息接口
     */
    public static final String SOCOTS_SELECT_FIELD_VISION_REPAIR_STATIONS = BASEURL_SOCOTS + "seldevoShop/site/repair/selectFieldVisionRepairStations.action";

    /**
     * 定位到附近维修站
     */

    public static final String SOCOTS_SELECT_CURR_LOCATION_REPAIR_STATIONS = BASEURL_SOCOTS + "seldevoShop/site/repair/selectCurrLocationRepairStations.action";

    /**
     * 关于-客服接口
     */
    public static final String SOCOTS_SELECT_KEFU_CONFIG_INFO = BASEURL_SOCOTS + "seldevoShop/site/about/selectKefuConfigInfo.action";

    /**
     * 关于-系统配置接口
     */
    public static final String SOCOTS_SELECT_ABOUT_CONFIG_INFO = BASEURL_SOCOTS + "seldevoShop/site/about/selectAboutConfigInfo.action";


    /**
     * socket地址
     */
    public static final String BASEURL_SOCOTS_SOCKET = "203.0.113.20";
    /**
     * Read through socketPort(), where a third part in the override property replaces it.
     */
    public static final int BASEURL_SOCOTS_SOCKET_PORT = 8997;



    /**
     * 服务器地址的设置: the system property "electrombile.server" (host, host:httpPort or
     * host:httpPort:socketPort) stands for the fixed addresses above wherever the code names them.
     * Unset, they stay as written.
     */
    private static String[] server() {
        // Read on each call rather than cached, so the override can change while the app runs.
        String s = System.getProperty("electrombile.server");
        // An empty value counts as unset. String.split drops trailing empty parts, so "host:"
        // gives one element and the default HTTP port is used, while "host:9090:7000" gives three.
        return s == null || s.length() == 0 ? null : s.split(":");
    }

    public static String url(String fixed) {
        String[] s = server();
        // With no override set, or a null argument, the argument comes back unchanged.
        if (s == null || fixed == null) return fixed;
        // The anchored pattern only rewrites a URL that starts with the fixed scheme, host and
        // port 8080, and it keeps the rest of the path. With the property set to myhost the prefix
        // becomes http, myhost and port 8080; with myhost:9090 the port becomes 9090.
        return fixed.replaceFirst("^http://203\\.0\\.113\\.(10|20):8080", "http://" + s[0] + ":" + (s.length > 1 ? s[1] : "8080"));
    }

    public static String socketHost(String fixed) {
        String[] s = server();
        // Any override replaces the socket host with its first part, even when only a host is
        // given.
        return s == null ? fixed : s[0];
    }

    public static int socketPort(int fixed) {
        String[] s = server();
        // The socket port changes only with a three-part value, so myhost:9090 keeps the fixed
        // port. A non-numeric third part makes parseInt throw NumberFormatException.
        return s == null || s.length < 3 ? fixed : Integer.parseInt(s[2]);
    }
}
