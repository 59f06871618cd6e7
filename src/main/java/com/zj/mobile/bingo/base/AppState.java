package com.zj.mobile.bingo.base;

import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.zj.mobile.bingo.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面之间共享的选择结果与缓存
 */
public class AppState {
    /** 已选择的联系人 */
    public static List<UserInfo> contactList = new ArrayList<>();
    /** 已在群/会议中的成员 */
    public static List<UserInfo> friendList = new ArrayList<>();
    /** 已选择的抄送人 */
    public static ArrayList<UserInfo> memberList = new ArrayList<>();
    /** 已选择的部门/审批人 */
    public static ArrayList<UserInfo> deptList = new ArrayList<>();
    /** 选择的企业联系人 */
    public static List<UserInfo> companyList = new ArrayList<>();
    /** 搜索结果中会话对应的联系人 */
    public static HashMap<String, ContactEntity> chatEntityMap = new HashMap<>();
    /** 搜索到的会话 */
    public static ArrayList<RKCloudChatBaseChat> chatList = new ArrayList<>();
    /** 网络图片地址对应的本地文件 */
    public static Map<String, String> cacheMap = new HashMap<>();
    /** 与cacheMap为同一个表 */
    public static Map<String, String> localImagePaths = cacheMap;
    /** 数据是否已就绪 */
    public static boolean isReady = false;
}
