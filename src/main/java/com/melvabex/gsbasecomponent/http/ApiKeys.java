/*
 * Holds String constants used as keys for network API requests, loosely grouped by feature:
 * profile and follow relations, shop goods, live streaming and replays, certification, sharing,
 * wallet and withdrawal, H5 pages, images, mall and logout. Apart from one key, each value is the
 * exact text of its field name. Because these are static final String literals, the compiler
 * inlines them into every class that reads them, so a changed value reaches callers only after
 * they are recompiled.
 */
package com.melvabex.gsbasecomponent.http;

public class ApiKeys {

    /**
     * SG_USER_INFO and SG_PUSH_REGISTER near the end are the only keys with the SG_ prefix; the
     * rest start with EOS_, USER_, IM_, CERT_ or IMAGE_.
     */
    public static final String SG_USER_INFO = "SG_USER_INFO";
    public static final String EOS_UPDATE_USER_PROFILE = "EOS_UPDATE_USER_PROFILE";//更新个人资料接口
    public static final String USER_RELATIONSHIP_FOLLOW = "USER_RELATIONSHIP_FOLLOW";//关注
    public static final String USER_RELATIONSHIP_UNFOLLOW = "USER_RELATIONSHIP_UNFOLLOW";//取关
    public static final String USER_RELATIONSHIP_NUMS = "USER_RELATIONSHIP_NUMS";//获取关注粉丝数量
    public static final String USER_RELATIONSHIP_RELATIONS = "USER_RELATIONSHIP_RELATIONS";//获取关注和粉丝数量以及关系
    public static final String USER_RELATIONSHIP_LIST_FOLLOW = "USER_RELATIONSHIP_LIST_FOLLOW";//获取关注列表
    public static final String USER_RELATIONSHIP_LIST_FANS = "USER_RELATIONSHIP_LIST_FANS";//获取粉丝列表

    public static final String EOS_SHOP_GOODS_LIST = "EOS_SHOP_GOODS_LIST";//商品列表：用户可见哪些商品

    public static final String EOS_MEDIA_LIVE_PREPARE_FE = "EOS_MEDIA_LIVE_PREPARE_FE";//开启直播
    public static final String EOS_LIVING_CREATE_PRE = "EOS_LIVING_CREATE_PRE";//预告发布
    /**
     * The value ends in a lowercase l while the field name ends in an uppercase L; String
     * comparison is case-sensitive, so code must use this constant rather than retyping the name.
     */
    public static final String EOS_LIVING_PRE_DETAIL = "EOS_LIVING_PRE_DETAIl";//预告详情
    public static final String EOS_LIVING_LIST = "EOS_LIVING_LIST";//直播预告列表
    public static final String EOS_LIVING_PRE_DEL = "EOS_LIVING_PRE_DEL";//删除预告
    public static final String EOS_LIVE_REPLAY_LIST = "EOS_LIVE_REPLAY_LIST";//直播回放列表
    public static final String EOS_LIVE_REPLAY_DEL = "EOS_LIVE_REPLAY_DEL";//删除回顾
    public static final String EOS_SHOP_DISPLAY_GOODS_OP = "EOS_SHOP_DISPLAY_GOODS_OP";//设置商品是否推流
    public static final String EOS_SHOP_TOP_GOODS_OP = "EOS_SHOP_TOP_GOODS_OP";//商品置顶 / 不置顶
    public static final String EOS_SHOP_SET_OWEN_GOODS = "EOS_SHOP_SET_OWEN_GOODS";//该用户有哪些不可删除商品
    public static final String EOS_MEDIA_LIVE_CLOSEINFO_FE = "EOS_MEDIA_LIVE_CLOSEINFO_FE";//结束直播

    public static final String IM_CENTER_ROOM_FORBID_LIST_GET = "IM_CENTER_ROOM_FORBID_LIST_GET";//直播间禁言列表
    public static final String EOS_MERCHANT_STATUS = "EOS_MERCHANT_STATUS";//认证状态
    public static final String EOS_MERCHANT_PROFILE_ADD = "EOS_MERCHANT_PROFILE_ADD";//认证接口
    public static final String CERT_DETAILS = "CERT_DETAILS";//认证详情
    public static final String CERT_TICKET = "CERT_TICKET";//认证票据
    public static final String EOS_APPRENTICE_SHARE_URL_GET = "EOS_APPRENTICE_SHARE_URL_GET";//获取分享链接
    public static final String EOS_SHARE_POSTER_APP_GET = "EOS_SHARE_POSTER_APP_GET";//分享文案
    public static final String EOS_MERCHANT_GOODS_CATEGARY = "EOS_MERCHANT_GOODS_CATEGARY";//电商开放数据
    public static final String USER_PROFILE_LOC_UPDATE = "USER_PROFILE_LOC_UPDATE";//获取地址

    public static final String EOS_USER_ANCHOR_WALLET = "EOS_USER_ANCHOR_WALLET"; //钱包

    /**
     * Shares its trailing comment with EOS_USER_ANCHOR_WALLET above, but holds a different string,
     * so the two are separate keys.
     */
    public static final String EOS_MER_GET_WALLET = "EOS_MER_GET_WALLET"; //钱包

    public static final String EOS_USER_WALLET_DETAIL = "EOS_USER_WALLET_DETAIL"; // 主播小金库查询
    public static final String EOS_MER_WITHDRAW_LIST = "EOS_MER_WITHDRAW_LIST"; // 提现列表
    public static final String EOS_ANCHOR_WITHDRAW_AMOUNT = "EOS_ANCHOR_WITHDRAW_AMOUNT"; // 提现初始化
    public static final String EOS_MER_DETAIL_GET = "EOS_MER_DETAIL_GET"; // 个人保证金查询
    public static final String EOS_ANCHOR_APPLY_WITHDRAW = "EOS_ANCHOR_APPLY_WITHDRAW"; // 申请提现
    public static final String EOS_MER_PAYMENT_CREATE = "EOS_MER_PAYMENT_CREATE"; // 生成交易流水
    public static final String EOS_H5_ABOUT_ME = "EOS_H5_ABOUT_ME"; // 服务说明

    public static final String EOS_H5_QUESTION = "EOS_H5_QUESTION"; // 常见问题

    public static final String EOS_H5_POLICY = "EOS_H5_POLICY"; // 常见政策

    public static final String EOS_H5_USER_AGREE = "EOS_H5_USER_AGREE"; // 协议接口

    /**
     * This key and most after it carry no description; each of their values equals its field name.
     */
    public static final String EOS_H5_JOINAPPLY = "EOS_H5_JOINAPPLY";
    public static final String EOS_MER_CREATE_DEPOSIT = "EOS_MER_CREATE_DEPOSIT"; // 交纳保证金

    public static final String CERT_NOTICE = "CERT_NOTICE";

    /**
     * IMAGE_UPLOAD is a prefix of IMAGE_UPLOAD_AVATAR, so code matching keys must compare whole
     * strings to tell them apart.
     */
    public static final String IMAGE_UPLOAD = "IMAGE_UPLOAD";

    public static final String IMAGE_UPLOAD_AVATAR = "IMAGE_UPLOAD_AVATAR";

    public static final String EOS_PAYMENT_DETAIL_GET = "EOS_PAYMENT_DETAIL_GET";

    public static final String EOS_USER_TOKEN_GET = "EOS_USER_TOKEN_GET";

    public static final String EOS_SHOP_NAME_GET = "EOS_SHOP_NAME_GET";

    public static final String EOS_USER_AGREEMENT = "EOS_USER_AGREEMENT";

    public static final String EOS_H5_STORE_AGREEMENT = "EOS_H5_STORE_AGREEMENT";

    public static final String IMAGE_SCALE = "IMAGE_SCALE";

    public static final String EOS_WITHDRAW_BANK_INFO = "EOS_WITHDRAW_BANK_INFO";
    public static final String EOS_RESOURCE_WITHDRAW_REGION_LIST = "EOS_RESOURCE_WITHDRAW_REGION_LIST";
    public static final String EOS_ADD_WITHDRAW_BANK_INFO = "EOS_ADD_WITHDRAW_BANK_INFO";
    public static final String EOS_RESOURCE_WITHDRAW_BANK_LIST = "EOS_RESOURCE_WITHDRAW_BANK_LIST";
    public static final String EOS_MALL_BANERR = "EOS_MALL_BANERR";
    public static final String EOS_MALL_LIST = "EOS_MALL_LIST";

    public static final String EOS_MALL_OTHER_LIST = "EOS_MALL_OTHER_LIST";
    public static final String EOS_H5_GOODS_DETAIL = "EOS_H5_GOODS_DETAIL";
    public static final String EOS_SHOP_MANU_GOODS_OP = "EOS_SHOP_MANU_GOODS_OP";
    public static final String EOS_SHOP_IMPORTS_GOODS_LIST = "EOS_SHOP_IMPORTS_GOODS_LIST";
    /**
     * Holds a different string from USER_RELATIONSHIP_RELATIONS above, so the two are not
     * interchangeable.
     */
    public static final String EOS_USER_PROFILE_REALATIONS = "EOS_USER_PROFILE_REALATIONS";
    /**
     * EOS_USER_LOGOUT_REASON begins with this key's text, so only whole-string matching keeps the
     * two apart.
     */
    public static final String EOS_USER_LOGOUT = "EOS_USER_LOGOUT";
    public static final String EOS_USER_LOGOUT_REASON = "EOS_USER_LOGOUT_REASON";
    public static final String SG_PUSH_REGISTER = "SG_PUSH_REGISTER";
    public static final String EOS_SHOP_OWNER_GOODS_LIST = "EOS_SHOP_OWNER_GOODS_LIST";
}
