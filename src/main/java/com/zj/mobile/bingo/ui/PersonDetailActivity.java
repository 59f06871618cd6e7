/*
 * Contact detail screen for the user id passed in the launch intent. Each resume fetches that
 * user's corporate contact info, caches the user row locally, sets the star from its is_frequent
 * field, and fills the header and detail list from "label#value" strings. The parsed values feed
 * an insert intent for the device's contacts app. Starring is handled by FavoriteClickListener,
 * which calls back into syncFrequentContacts. That method replays insert and delete operations
 * newer than a stored timestamp into the local frequent-contacts table and recomputes isFrequent
 * from it. Header and bottom items open the avatar viewer or start a chat.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ChatManager;
import com.zj.mobile.bingo.adapter.ContactDetailAdapter;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.FrequentByIdContent;
import com.zj.mobile.bingo.bean.QueryFrequentByIdResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.getCorporateContactsInfoResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView headView, backButton;
    /**
     * Package-private so FavoriteClickListener can swap the star icon after a successful add or
     * remove.
     */
    ImageView starView;
    private RelativeLayout msgItem, voiceItem;
    private TextView moreButton, nameView, sexView, voiceText, addToContactView;
    private ListView detailListView;
    private ChatManager chatManager;

    private LinearLayout headerView;

    private List<String> otherInfoList;

    /**
     * Only the first load shows the progress dialog; loads on later resumes refresh without it.
     */
    private boolean firstLoad = true;
    private ContactDetailAdapter detailAdapter = null;
    private PtrClassicFrameLayout ptrFrame;

    /**
     * Sent with favourite requests and the frequent sync, and compared with userId to block
     * chatting with oneself.
     */
    String myUserId;

    /**
     * Chooses add or remove in FavoriteClickListener. It is set from is_frequent on each load and
     * recomputed from the local table after a sync that applies changes.
     */
    boolean isFrequent = false;
    String userId = "";
    private String photoUrl;
    private String gender;

    private String empty = "";
    /**
     * These start empty and are filled only from the parsed detail strings. Values are not cleared
     * between loads, so a label missing on a later load keeps its earlier value.
     */
    private String userName = "";
    private String phone = "";
    private String email = "";
    private String company = "";
    private String jobTitle = "";

    /**
     * Created in initLogic; both the user-row cache and the frequent-contacts table go through it.
     */
    private ChatDatabaseDao contactDao;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_persondetail);
        chatManager = ChatManager.getInstance();
        // The list header is inflated without a parent; the avatar, name, sex and add-contact
        // views are looked up inside it.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.persondetail_listheaderview, null);
        backButton = (ImageView) findViewById(R.id.iv_back);
        moreButton = (TextView) findViewById(R.id.tv_more);
        headView = (ImageView) headerView.findViewById(R.id.iv_head);
        addToContactView = (TextView) headerView.findViewById(R.id.tv_add_to_localContact);
        msgItem = (RelativeLayout) findViewById(R.id.item_msg);
        voiceItem = (RelativeLayout) findViewById(R.id.item_voice);
        detailListView = (ListView) findViewById(R.id.lv_person_detail);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        starView = (ImageView) findViewById(R.id.iv_star);
        //添加列表头部
        detailListView.addHeaderView(headerView);
        LinearLayout bottomlayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // The star's visibility is set again in loadContactDetail whenever another user's profile
        // loads.
        if (AppPrefs.isRestrictedMode()) {
            bottomlayout.setVisibility(View.GONE);
            starView.setVisibility(View.GONE);
        }
        //注册监听器
        backButton.setOnClickListener(this);
        headView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        msgItem.setOnClickListener(this);
        voiceItem.setOnClickListener(this);
        addToContactView.setOnClickListener(this);

        sexView = (TextView) headerView.findViewById(R.id.tv_userSex);
        nameView = (TextView) headerView.findViewById(R.id.tv_userName);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        // Configures the pull-to-refresh frame with a plain blue view as its header. Resistance is
        // 3.7, the refresh point is 1.2 times the header height, and the close durations are 200
        // and 1000.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View listView = new View(this);
        listView.setBackgroundColor(getResources().getColor(custom.R.color.blue));
        ptrFrame.setHeaderView(listView);
        ptrFrame.setResistance(3.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 150);
        //星标点击事件，添加或删除常用联系人
        starView.setOnClickListener(new FavoriteClickListener(this));
    }

    @Override
    public int getStatusBarColor() {
        // Opaque ARGB colour: alpha FF, red 00, green BB, blue FF.
        return 0xFF00BBFF;
    }


    @Override
    public void initLogic() {
        if (AppPrefs.isNightMode()){
            voiceText.setTextColor(getResources().getColor(R.color.newmain_bg));
        }
        contactDao = new ChatDatabaseDao();
        // getStringExtra returns null when the "usersId" extra is absent, which replaces the ""
        // default.
        userId = getIntent().getStringExtra("usersId");
        myUserId = AppPrefs.getUserId();
        String[] wheres = new String[] { userId};
    }



    /**
     * Called from every onResume, so the screen refetches the contact each time it returns to the
     * front.
     */
    private void loadContactDetail() {
        if (firstLoad) {
            firstLoad = false;
            showProgressDialog();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("owner", AppPrefs.getUserId());
        ApiRequests.getCorporateContactsInfo(map, new com.android.volley.Response.Listener<getCorporateContactsInfoResponse>() {
            @Override
            public void onResponse(getCorporateContactsInfoResponse response) {
                // The constant-first equals treats a null status as a failure instead of throwing.
                if (response != null && AppConfig.code4000.equals(response.getStatus())){
                    if (response !=null){
                        // Caches the viewed user's row in the local users table through insertAll
                        // with a one-element list.
                        UserInfo userInfo = new UserInfo(response.getContent().getUserMap());
                        List<UserInfo> list = new ArrayList<>();
                        list.add(userInfo);
                        contactDao.insertAll(DatabaseHelper.usersInfoTable,list);
                    }
                    otherInfoList = response.getContent().getOtMap();
                    // 1 marks a frequent contact and 0 a normal one. Any other value leaves the
                    // star and isFrequent unchanged.
                    int frequenty = response.getContent().getUserMap().getIs_frequent();
                    //表示常用联系人
                    if (1==frequenty){
                        starView.setBackgroundResource(R.drawable.contactdetail_star_seleted);
                        isFrequent = true;
                    }else if (frequenty==0){
                        starView.setBackgroundResource(R.drawable.contactdetail_star_unseleted);
                        isFrequent = false;
                    }
                    // The star is made visible only for another user's profile; on one's own
                    // profile it keeps its current visibility.
                    if (!AppPrefs.getUserId().equals(userId)) {
                        starView.setVisibility(View.VISIBLE);
                    }
                    // Relies on otherInfoList having just been taken from this same response.
                    showContactInfo(response);

                }else
                    ToastUtil.showToast("查询失败");
                // Runs after both success and failure, so the dialog from the first load is always
                // closed once a response arrives.
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                closeProgressDialog();
                ToastUtil.showToast("查询失败");
            }

        });

    }

    private void showContactInfo(getCorporateContactsInfoResponse detailResponse) {
        // With no other-info list, nothing below runs: no avatar, adapter, parsed fields or name.
        if (otherInfoList != null) {
            photoUrl = detailResponse.getContent().getUserMap().getPhoto();
            // A null photo becomes "" so baseUrl + photoUrl is just the base URL rather than
            // ending in "null", and the avatar viewer receives a non-null string.
            if(photoUrl==null){
                photoUrl = "";
            }
            //用于头像跳转过程中传参使用
            gender = detailResponse.getContent().getUserMap().getSex();
            GlideImageLoader.loadGenderAvatar(this, AppConfig.baseUrl + photoUrl, headView, gender);
            // A new adapter is built on every load and replaces the previous one.
            detailAdapter = new ContactDetailAdapter(this, otherInfoList);
            detailAdapter.setContactInfo(detailResponse);
            detailListView.setAdapter(detailAdapter);

            for (String info : otherInfoList) {
                // Entries that don't split into exactly two parts are skipped. For example, "公司#X"
                // sets company to "X", while a 手机 value containing '*', such as a masked number,
                // leaves phone unchanged.
                String[] split = info.split("#");
                if (split.length == 2) {
                    switch (split[0]) {
                        case "职务":
                            jobTitle = split[1];
                            break;

                        case "公司":
                            company = split[1];
                            break;
                        case "手机":
                            if (!split[1].contains("*")) {
                                phone = split[1];
                            }
                            break;

                        case "邮箱":
                            email = split[1];
                            break;
                        default:

                            break;
                    }
                }

            }
            // The name view is updated only when the name is non-empty, so an empty name keeps the
            // previous text.
            userName = detailResponse.getContent().getUserMap().getName();
            if (!TextUtils.isEmpty(userName)){
                nameView.setText(userName);
            }

        }
    }


    /**
     * Opens the system insert-contact screen prefilled with the parsed fields, with email and
     * phone typed as work. Fields never found stay as empty strings.
     */
    private void addToLocalContacts() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, userName)
                .putExtra(ContactsContract.Intents.Insert.EMAIL, email)
                .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .putExtra(ContactsContract.Intents.Insert.PHONE, phone)
                .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .putExtra(ContactsContract.Intents.Insert.COMPANY, company)
                .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        startActivity(intent);
    }

    /**
     * Captures the timestamp stored under key 3 and passes it to the handler, which compares it
     * with the server's timestamp to decide whether anything changed.
     */
    final void syncFrequentContacts() {
        HashMap<String, Object> params = new HashMap<>();
        String timestamp = AppPrefs.getTimestamp(3);
        params.put("user_id", myUserId);
        params.put("timestamp", timestamp);
        ApiRequests.queryFrequentById(params, response -> handleFrequentResponse(timestamp, response), this::onFrequentError);
    }

    final void handleFrequentResponse(String timestamp, QueryFrequentByIdResponse response) {
        // The dialog is closed first, so every response ends the progress started by
        // FavoriteClickListener, even one with no changes.
        closeProgressDialog();
        if (response != null) {
            String currentTime = response.getTimestamp();
            // Nothing is applied when the server timestamp is missing or equals the stored one.
            if (currentTime != null && !timestamp .equals(currentTime)) {
                List<FrequentByIdContent> content = response.getContent();
                if (content == null) {
                    return;
                }
                //按操作类型同步常用联系人表
                for (int i = 0;i<content.size();i++){
                    String type = content.get(i).getType();
                    FrequentByIdContent frequentByIdContent = content.get(i);
                    if (type.equals(AppConfig.opInsert)) {
                        contactDao.replaceRecord(DatabaseHelper.friendsInfoTable, frequentByIdContent.toValues());
                    } else if (type.equals(AppConfig.opDelete)) {
                        contactDao.deleteRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[] {frequentByIdContent.getFre_user_id()});
                    }
                }
                // The new timestamp is stored only after every operation has been applied, so the
                // next sync asks for changes after this point.
                AppPrefs.setTimestamp(3,currentTime);
                // isFrequent becomes true when at least one frequent row exists for the viewed
                // user; for example, a count of 1 after an add sets it true. The star icon is not
                // touched here.
                isFrequent = contactDao.countRows(DatabaseHelper.friendsInfoTable, "fre_user_id=?", new String[] {userId}) > 0;
            }
            // This flag is set for any non-null response, including one with nothing new.
            AppPrefs.setFlag("Data", "updateFriend", true);
        }
    }

    final void onFrequentError(com.android.volley.VolleyError error) {
        LogUtil.error("QueryFrequentByIdResponse" + error.toString());
        closeProgressDialog();
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.iv_head:
                // Passes the photo path, user id and sex to the avatar viewer; photoUrl and gender
                // are null until a load has reached showContactInfo.
                if (!DeviceUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ImgScaleActivity.class);
                    intent.putExtra("imgUrl", photoUrl);
                    intent.putExtra("freUserId", userId);
                    intent.putExtra("sex", gender);
                    skipPage(intent, false);
                }
                break;
            case R.id.tv_more:
                if (!DeviceUtil.isFastDoubleClick()){

                }
                break;

            case R.id.item_voice:
                if (!DeviceUtil.isFastDoubleClick()) {
                }
                break;
            case R.id.item_msg:
                // Chat starts only when AppUtil.checkInit passes; a user viewing their own profile
                // gets a toast instead.
                if (AppUtil.checkInit() && !DeviceUtil.isFastDoubleClick()) {
                    if (!TextUtils.equals(userId, myUserId)) {
                        chatManager.startChat(userId);
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    }else {
                        ToastUtil.showToast("无法与自己聊天！");
                    }
                }
                break;
            case R.id.tv_add_to_localContact:
                if (!DeviceUtil.isFastDoubleClick()){
                    addToLocalContacts();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here keeps the star, details and cache current after returning from the
        // avatar viewer, a chat or the contacts app.
        loadContactDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2003 with RESULT_OK passes RESULT_OK on to this screen's caller and closes
        // this screen.
        if (2003 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            onFinish();
        }
    }
}
