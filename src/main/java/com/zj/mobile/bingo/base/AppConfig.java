/*
 * Central constants for the app: server addresses built from one root when the class loads,
 * response and call-type codes, sync operation and group-change codes, address-book tags, and the
 * names of database operations. The address fields are plain public statics, so code may reassign
 * them later. They are computed once from server at class load.
 */
package com.zj.mobile.bingo.base;

/**
 * 全局配置:服务器地址、返回码、数据库操作标识等常量
 * <p>
 * All server addresses come from one setting, the system property "app.server" (default
 * "http://127.0.0.1:8080/"), so the app talks to the server on this machine.
 */
public class AppConfig {

    /** 服务器根地址 */
    public static final String server = serverRoot();

    /** 接口地址 */
    public static String serviceUrl = server + "appservice/";
    /** 图片、文件地址 */
    public static String baseUrl = server;
    /** 头像转换地址 */
    public static String baseTurnoutUrl = server;
    /** 头像地址 */
    public static String PHOTO_URL = server;
    /** 服务号消息地址 */
    public static String messageUrl = server + "message/";

    /** 调试模式:签名校验、数据库明文 */
    public static boolean debugMode = false;
    /** 测试版:打开日志 */
    public static boolean betaEnabled = false;

    /** 返回码:成功 */
    public static final String code4000 = "4000";
    /** 返回码:无数据 */
    public static final String code2000 = "2000";
    /** 返回码:会议室已被预定 */
    public static final String code1027 = "1027";
    /** 通话类型:电话会议 */
    public static final String code8001 = "8001";
    /**
     * These three names and code4000 are compile-time constants with the same value. Callers get
     * the value inlined when they are compiled, so changing it means recompiling those callers.
     */
    public static final String SUCCESS_STATUS = code4000;
    public static final String STATUS_SUCCESS = code4000;
    public static final String successStatus = code4000;

    /** 通话类型 */
    public static final String CALL_MODE_SINGLE = "8000";
    /**
     * The same value as code8001, so the two names are interchangeable in comparisons.
     */
    public static final String CALL_MODE_MEETING = code8001;
    public static final String CALL_MODE_RESERVED = "8002";

    /** 登录方式:首次启动登录 */
    public static final int modeOne = 1;

    /** 增量同步的操作类型 */
    public static final String opInsert = "1";
    public static final String opUpdate = "2";
    public static final String opDelete = "3";

    /** 群变更类型 */
    public static final String typeAdd = "1";
    /**
     * These use the same strings as opInsert, opUpdate and opDelete, so a bare value does not show
     * which of the two sets it came from.
     */
    public static final String typeUpdate = "2";
    public static final String typeDelete = "3";

    /** 选择联系人的用途 */
    public static final int typeText = 0;
    public static final int typeImage = 1;
    public static final int typeVoice = 2;

    /** 通讯录条目类型:部门、人员、群组 */
    public static final String tagOne = "1";
    public static final String tagTwo = "2";
    public static final String tagThree = "3";

    /** 链接中登录令牌的参数名 */
    public static final String loginTokenParam = "loginToken=";

    /** 数据库操作标识 */
    public static final String methodFindImgHeadPath = "findImgHeadPath";
    public static final String methodFindPersonAvatarUrl = "findPersonAvatarUrl";
    public static final String methodFindPersonDetail = "findPersonDetail";
    public static final String methodFindAccuratePersonDetail = "findAccuratePersonDetail";
    public static final String methodFindFriends = "findFriends";
    public static final String methodUpdateGroupName = "updateGroupName";
    public static final String methodUpdateAllSysMsgUnRead = "updateAllSysMsgUnRead";
    public static final String methodUpdateSysMsgUnRead = "updateSysMsgUnRead";
    public static final String methodUpdateUserInfos = "updateUserInfos";
    public static final String methodUpdateServiceId = "updateServiceId";
    public static final String methodUpdatePersonAvatar = "updatePersonAvatar";
    public static final String methodUpdateMyRemarks = "updateMyRemarks";
    public static final String methodUpdateMeetRooms = "updateMeetRooms";
    public static final String methodUpdateImgHeadPath = "updateImgHeadPath";
    public static final String methodUpdateDepts = "updateDepts";
    public static final String methodUpdateCompanyNoticeReadFlag = "updateCompanyNoticeReadFlag";
    public static final String methodAddSort = "addSort";
    public static final String methodDelUserInfos = "delUserInfos";
    public static final String methodDelMeetRooms = "delMeetRooms";
    public static final String methodDelDepts = "delDepts";
    public static final String methodDelSysMsg = "delSysMsg";
    public static final String methodDelServiceId = "delServiceId";
    public static final String methodDelMenuList = "delMenuList";

    /**
     * server must be initialised before the address fields that read it. Java initialises static
     * fields in textual order and rejects a forward reference by simple name.
     */
    private static String serverRoot() {
        // Read once, when the class loads. Setting the property afterwards does not change server
        // or any address built from it.
        String server = System.getProperty("app.server", "http://127.0.0.1:8080/");
        // A root without a trailing slash gets one, and a root that already ends in "/" is left as
        // is. So root "x" gives serviceUrl "x/appservice/" with no doubled slash.
        return server.endsWith("/") ? server : server + "/";
    }
}
