/*
 * Process-wide mutable state in public static fields: login and user details, the push agent, car
 * brand data, arrays of shop names, image URLs, distances, IDs and URLs, a single shop record with
 * the int fields btMajor and btMinor, and the coordinates as text. Nothing synchronises access,
 * and every field returns to these defaults each time the process starts.
 */
package com.jalrevex.nc.util;

import com.jalrevex.nc.jsonobj.CarBrandObj;
import com.umeng.message.PushAgent;

/**
 * 全局变量区
 *
 *
 */
public class DebugConfig {
    //////////是否是本地版本///////
    public final static boolean IsLocalVer = true;

    ////////Intent Value/////////////////////
    public final static String MODEL_ID = "MODEL_ID";
    /**
     * Keys for Intent extras; each key's value equals its name.
     */
    public final static String MODEL_NAME = "MODEL_NAME";


    //////////// 认证信息///////////////////
    public static PushAgent mPushAgent = null;  //U 盟消息服务
    public static boolean NeedRefreshView = false; // 是否需要重新刷新页面

    /**
     * IsLogin and IsBangDing use 0 for no, and UserID and Salt hold "0" until set.
     */
    public static String UserID = "0";              //用户ID
    public static String Salt = "0";
    public static int IsLogin = 0;                  //是否登陆
    public static String PhoneSN = "";   // 手机号码
    public static String PassWord = "";  // 用户密码
    public static int IsBangDing = 0;           // 是否绑定用户

    //////////// 调试区////////////////////
    public static boolean DEBUG = false;// debug 模式

    //////////车系选择数据
    public static CarBrandObj[] mBrandCar = null;

    public static String[] strShopName = null;
    public static String[] strShopImgUrl = null;
    public static String[] strdistance = null;
    public static String[] strShopID = null;
    public static String[] strShopUrl = null;

    public static String btShopName = null;
    public static String btShopImgUrl = null;
    public static String btdistance = null;
    public static double btIntDistance = 0;
    public static String btShopID = null;
    public static String btShopUrl = null;
    public static int btMajor = 0;
    public static int btMinor = 0;

    /**
     * Stored as text, and empty until a location is set.
     */
    public static String Latitude = ""; //纬度
    public static String Longitude = ""; //经度
}
