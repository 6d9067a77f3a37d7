/*
 * Static constants shared across the app: a photo directory path built from external storage when
 * the class loads, integer codes for user account types and chat kinds, and string keys for Bundle
 * extras and request parameters. Parameter keys in dotted form name a field under an object prefix
 * such as userInfo, userDspt or shopComment, while keys such as userId, pageNum and cityId carry
 * no prefix. The integer codes are compared by value, and CHAT_NORMAL and TYPE_USER_INTEGRAL both
 * equal 1, so a code is only meaningful within its own group.
 */
package com.seldevo.electrombile.utils;

import android.os.Environment;

public class Constans {
    /**
     * 图片保存路径
     */
    public static final String PHOTO_SAVE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/Seldevo_Mall/Photos/";
    /**
     * 个人中心余额类型
     */
    public static final int TYPE_USER_BALANCE = 0x000;
    /**
     * 个人中心积分类型
     */
    public static final int TYPE_USER_INTEGRAL = 0x001;

    /**
     * 聊天类型，一般会话
     */
    public static final int CHAT_NORMAL = 0x001;

    // Bundle Key

    public static final String CHAT_FROM_USER_INFO = "chat_from_user_info";

    /**
     * A plain snake-case key; the chat codes next to it are 1 for CHAT_NORMAL and 4 for
     * CHAT_CUSTOMER_SERVICE, so these two stay distinct.
     */
    public static final String CHAT_TYPE = "chat_type";

    /**
     * 聊天类型，客服服务
     */
    public static final int CHAT_CUSTOMER_SERVICE = 0x004;

    /**
     * 商家ID
     */
    public static final String BUNDLE_KEY_SHOP_ID = "shopId";

    /**
     * 订单id
     */
    public static final String BUNDLE_KEY_ORDER_ID = "orderId";

    /**
     * 订单详情id
     */
    public static final String BUNDLE_KEY_ORDER_DETAIL_ID = "orderDetailId";

    /**
     * 提交订单 支付方式：在线支付or余额支付
     */
    public static final String BUNDLE_KEY_BALANCE_TYPE = "order_total";

    /**
     * Camel-case Bundle keys, unlike the snake-case chat keys above; what a writer and a reader
     * must agree on is the stored string, not the constant's name.
     */
    public static final String BUNDLE_KEY_IMAGEURLS = "imgUrls";
    public static final String BUNDLE_KEY_IMAGEPOSITION = "imgPosition";

    // Params KEY

    public static final String PARAM_KEY_CITYID = "cityId";
    /**
     * Like PARAM_KEY_CITYID above, this key has no object prefix.
     */
    public static final String PARAM_KEY_PROVINCEID = "provinceId";

    /**
     * The string userId differs from userInfo.userId, feedBack.userId, userDspt.userId and the
     * other prefixed user id keys, so each of them is matched separately.
     */
    public static final String PARAM_KEY_USER_ID = "userId";

    /**
     * 电子邮箱
     */
    public static final String PARAM_KEY_USERINFO_USERNAME = "userInfo.userName";

    /**
     * 密码
     */
    public static final String PARAM_KEY_USERINFO_USERPWD = "userInfo.userPwd";

    /**
     * The userInfo keys are the prefix userInfo plus a dot and the field name; a new field of that
     * object follows the same pattern.
     */
    public static final String PARAM_KEY_USERINFO_USERNICK = "userInfo.userNick";

    /**
     * 验证码
     */
    public static final String PARAM_KEY_USERINFO_YZM = "userInfo.yzm";


    public static final String PARAM_KEY_USERINFO_USERSEX = "userInfo.userSex";

    public static final String PARAM_KEY_USERINFO_USERAGE = "userInfo.userAge";

    public static final String PARAM_KEY_USERINFO_USERDESC = "userInfo.userDesc";

    /**
     * 文本反馈内容key
     */
    public static final String PARAM_KEY_FEEDBACK_CONTENT = "feedBack.content";


    /**
     * 收货人ID key
     */
    public static final String PARAM_KEY_USERDSPT_DSPTID = "userDspt.dsptId";
    /**
     * 收货人名称
     */
    public static final String PARAM_KEY_USERDSPT_DSPTNAME = "userDspt.dsptName";
    /**
     * 收货人详细地址
     */
    public static final String PARAM_KEY_USERDSPT_DSPTADDRESS = "userDspt.dsptAddress";
    /**
     * 收货人地区
     */
    public static final String PARAM_KEY_USERDSPT_DSPTAREA = "userDspt.dsptArea";
    /**
     * 收货人手机号
     */
    public static final String PARAM_KEY_USERDSPT_DSPTPHONE = "userDspt.dsptPhone";
    /**
     * 用户id key
     */
    public static final String PARAM_KEY_USERDSPT_USERID = "userDspt.userId";


    /**
     * 用户id key
     */
    public static final String PARAM_KEY_FEEDBACK_USER_ID = "feedBack.userId";

    /**
     * 用户id key
     */
    public static final String PARAM_KEY_USER_INFO_USER_ID = "userInfo.userId";


    // shop
    public static final String PARAM_KEY_SHOPINFO_SHOPID = "shopInfo.shopId";

    /**
     * The shopInfo keys share one prefix, so shopId, typeId, index and shopName are told apart
     * only by the part after the dot.
     */
    public static final String PARAM_KEY_SHOPINFO_TYPEID = "shopInfo.typeId";

    public static final String PARAM_KEY_SHOPINFO_INDEX = "shopInfo.index";

    public static final String PARAM_KEY_SHOPINFO_SHOPNAME = "shopInfo.shopName";

    // couponsRecordInfo
    public static final String PARAM_KEY_COUPONS_RECORD_INFO_USER_ID = "couponsRecordInfo.userId";
    /**
     * Both couponsRecordInfo keys keep the same prefix and differ only after the dot.
     */
    public static final String PARAM_KEY_COUPONS_RECORD_INFO_TOTAL_PRICE = "couponsRecordInfo.totalPrice";

    // shopComment
    public static final String PARAM_KEY_SHOP_COMMENT_SHOP_ID = "shopComment.shopId";

    /**
     * Each shopComment key combines that prefix with one field name; shopComment.orderId further
     * down belongs to the same group.
     */
    public static final String PARAM_KEY_SHOP_COMMENT_ORDER_DETAIL_ID = "shopComment.orderDetailId";

    public static final String PARAM_KEY_SHOP_COMMENT_USER_ID = "shopComment.userId";

    public static final String PARAM_KEY_SHOP_COMMENT_SELECT_INDEX = "shopComment.selectIndex";

    public static final String PARAM_KEY_SHOP_COMMENT_COMMENT_LV = "shopComment.commentLv";

    public static final String PARAM_KEY_SHOP_COMMENT_COMMENT_CON = "shopComment.commentCon";

    /**
     * file is an unprefixed key, unlike the dotted object keys around it.
     */
    public static final String PARAM_KEY_FILE = "file";

    public static final String PARAM_KEY_ORDER_INFO_ORDERINFO_ORDERID = "orderInfo.orderId";

    /**
     * Uses the shopInfo prefix of the shop keys above, with userId as its field.
     */
    public static final String PARAM_KEY_SHOP_INFO_USER_ID = "shopInfo.userId";

    public static final String PARAM_KEY_SHOP_COMMENT_ORDER_ID = "shopComment.orderId";


    /**
     * pageNum carries no object prefix, like userId, cityId and provinceId.
     */
    public static final String PARAM_KEY_PAGENUM = "pageNum";

    /**
     * The stored string confirmShopParmJson is spelled differently from the constant's name;
     * senders and receivers match on the string.
     */
    public static final String PARAM_KEY_ORDER_CONFIRM_JSON = "confirmShopParmJson";


    // 收藏
    public static final String PARAM_KEY_SHOP_COLLECTION_USER_ID = "shopCollection.userId";

    /**
     * Pairs with PARAM_KEY_SHOP_COLLECTION_USER_ID; the two differ only in the field after
     * shopCollection.
     */
    public static final String PARAM_KEY_SHOP_COLLECTION_SHOP_ID = "shopCollection.shopId";

}
