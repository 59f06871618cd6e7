/*
 * Search screen that takes a keyword from the edit box, cleans it, and fills a scrollable column
 * with result sections: organizations and enterprise contacts from a remote search, plus local
 * groups, chat records, followed service accounts, apps and pushed app messages. While the box is
 * empty, a keyword history list is shown, and its rows can replay a past search. On each resume
 * with a chat login, a background HandlerThread refreshes group names, the chat list and contact
 * details. It posts the results back to processResult, which keeps chatIds and friendInfoMap;
 * later rows use these for names, avatars and message digests. Tapping a row or a section's "more"
 * row opens the matching detail, chat, web or full-list screen.
 */
package com.zj.mobile.bingo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.DemoContactProvider;
import com.calvodor.chat.demo.entity.ContactEntity;
import com.calvodor.chat.demo.util.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.AppMsgPushBean;
import com.zj.mobile.bingo.bean.BingoKeywordHistoryBean;
import com.zj.mobile.bingo.bean.DeptInfo;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.bean.SearchCorporateContactsResponse;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.bean.queryMyAppResponse;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.glide.GlideImageLoader;
import com.zj.mobile.bingo.im.RKCloudChatMsgActivity;
import com.zj.mobile.bingo.im.ServiceIdChatMsgNewActivity;
import com.zj.mobile.bingo.im.model.ServiceIdInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.EventUtils;
import com.zj.mobile.bingo.util.GroupAvatarUtil;
import com.zj.mobile.bingo.util.KeyboardUtil;
import com.zj.mobile.bingo.util.KeywordHistoryUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.BingoDialogFragment;
import com.zj.mobile.bingo.view.OnTouchScrollView;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.ui.activity.MomentsActivity;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.phonemeeting.adapter.BaseListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Implements both listener interfaces itself, so setupListeners can hand this to the four header
 * controls and to the result scroll view.
 */
@NBSInstrumented
public class MySearchNewActivity extends BaseActivity implements View.OnClickListener, OnTouchScrollView.ScrollViewListener {

    /**
     * Filled by ButterKnife.bind in initViews. None of these fields may be read before that call.
     */
    @BindView(R.id.tv_normal_search)
    TextView tvNormalSearch;
    @BindView(R.id.tv_t9_search)
    TextView tvT9Search;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.slv_off_work)
    OnTouchScrollView slvOffWork;
    @BindView(R.id.ll_empty_data)
    LinearLayout llEmptyData;
    @BindView(R.id.lv_search_history)
    ListView lvSearchHistory;
    /**
     * Created by whichever of initLogic or afterTextChanged first sees non-empty history. Both
     * item listeners and the clear button read it afterwards.
     */
    private KeywordHistoryAdapter historyAdapter;
    /**
     * A single span instance passed to every chat.highlight call in the TYPE_CHATS task.
     */
    private BackgroundColorSpan highlightSpan;
    private ChatManager chatManager;
    private DemoContactProvider userCacheManager;
    /**
     * Filled on the main thread by processResult from the TYPE_MY_GROUPS result. enqueue copies it
     * into a TYPE_CHATS message, so the worker reads a snapshot instead of this list.
     */
    private List<RKCloudChatBaseChat> chatList;
    private List<RKCloudChatBaseChat> filteredChatList;
    /**
     * Keyed by account id. Group and chat-record rows use it for sender digests, names and
     * avatars. It is empty until the TYPE_FRIENDS result arrives, so rows built before then fall
     * back to chat ids and default avatars.
     */
    private HashMap<String, ContactEntity> friendInfoMap;
    /**
     * Accounts from the last chat list: last-message senders plus single-chat ids. TYPE_FRIENDS
     * looks up these ids.
     */
    private List<String> chatIds;
    /**
     * Last successful remote response. buildOfficeSection reads its office data, so it must be set
     * before runSearch runs.
     */
    private SearchCorporateContactsResponse contactsResponse;
    /**
     * User entries from the last successful remote response. buildContactSection copies them, so
     * they must be set before runSearch.
     */
    private List<SearchCorporateContactsResponse.ContentBean.UserMapBean> userMaps;
    /**
     * The "type" string extra of the launching intent. The value "contact" makes runSearch
     * redirect to the full contact list instead of building sections.
     */
    private String searchType;
    private LayoutInflater inflater;
    /**
     * Counts from the latest app and message queries. They drive each section's row cap and
     * divider.
     */
    private int appResultCount;
    private int msgResultCount;
    /**
     * Created by the first dispatchQuery. onDestroy quits it and clears it.
     */
    private SearchHandlerThread searchThread;
    private final int TYPE_NONE = 1;
    /**
     * TYPE_MY_GROUPS, TYPE_FRIENDS and TYPE_CHATS (0, 1, 2) are the message codes the worker
     * switches on in handleMessage and enqueue.
     */
    private int TYPE_MY_GROUPS = 0;
    private int TYPE_FRIENDS = 1;
    private int TYPE_CHATS = 2;
    /**
     * From here on, values go into the int "type" extra read by MySearchListActivity. TYPE_CONTACT
     * and TYPE_GROUP share 0 and 1 with the worker codes above, but the two sets are read in
     * separate places.
     */
    private int TYPE_ORGANIZATION = 6;
    private int TYPE_CONTACT = 0;
    private int TYPE_GROUP = 1;
    private int TYPE_CHAT_RECORD = 2;
    private int TYPE_THREE = 3;
    private int TYPE_APP = 4;
    private int TYPE_MESSAGE = 5;
    private int TYPE_SERVICE = 10;
    private int TYPE_GROUP_ALT = 11;

    @Override
    public void initViews() {
        // Inflates the search layout before binding, since ButterKnife looks the views up in the
        // inflated content.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind. Every listener below is attached to a bound field, which
        // is null before that call.
        setupListeners();
    }

    private void setupListeners() {
        this.slvOffWork.setScrollViewListener(this);
        tvNormalSearch.setOnClickListener(this);
        tvT9Search.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Makes the keyboard's action key a search key, so pressing it reaches the editor action
        // listener below with IME_ACTION_SEARCH.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a box that has just become empty is handled. Typing text never searches;
                // searching happens only through the editor action. Emptying shows the stored
                // keyword history, or hides the list when there is none.
                if (TextUtils.isEmpty(s.toString())) {
                    ArrayList<BingoKeywordHistoryBean> keywords = KeywordHistoryUtil.loadKeywords(MySearchNewActivity.this);
                    if(keywords != null && keywords.size()>0){
                        lvSearchHistory.setVisibility(View.VISIBLE);
                        // The adapter is created here only if there was no history when initLogic
                        // ran. This item listener runs the keyboard's search with the keyword.
                        if(historyAdapter == null){
                            historyAdapter = new KeywordHistoryAdapter(keywords);
                            lvSearchHistory.setAdapter(historyAdapter);
                            lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                                    KeyboardUtil.hideKeyboard(MySearchNewActivity.this);
                                    String s = historyAdapter.getItem(position).getKeyword().trim();
                                    // setText fires afterTextChanged again, but with non-empty
                                    // text that watcher does nothing. The cursor then moves to the
                                    // end before the search action runs.
                                    etSearch.setText(s);
                                    etSearch.setSelection(s.length());
                                    etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                                    NBSEventTraceEngine.onItemClickExit();
                                }
                            });
                        }else {
                            // With an adapter already in place, the results column and empty state
                            // are hidden so the history list is the only content. Its rows are
                            // then replaced with the freshly loaded keywords.
                            if(slvOffWork.getVisibility() == View.VISIBLE){
                                slvOffWork.setVisibility(View.GONE);
                            }
                            if(llEmptyData.getVisibility() == View.VISIBLE){
                                llEmptyData.setVisibility(View.GONE);
                            }
                            historyAdapter.setItems(keywords);
                        }
                    }else {
                        lvSearchHistory.setVisibility(View.GONE);
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action, or a hardware Enter key on its
                // release. An Enter key-down alone falls through and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction())) {//软键盘上的回车按键监听
                    // Old sections are removed first because each build method only appends to
                    // llSearch. Without this, every search would stack on top of the last one.
                    llSearch.removeAllViews();
                    String s = etSearch.getText().toString().trim();
                    // The character class keeps ASCII letters, digits, CJK ideographs and both
                    // parentheses, so the next two calls strip the parentheses separately.
                    // Example: "Li (Wei)!" becomes "Li(Wei)" and then "LiWei".
                    String s1 = s.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "")
                            .replaceAll("\\)", "")
                            .replaceAll("\\(", "");

                    // When nothing searchable is left, as with "!!!" or "()", the empty state is
                    // shown and the action is consumed. No request is sent and no keyword is
                    // saved.
                    if(TextUtils.isEmpty(s1)){
                        slvOffWork.setVisibility(View.GONE);
                        llEmptyData.setVisibility(View.VISIBLE);
                        return true;
                    }
                    // The request is asynchronous, and its sections appear when the response
                    // arrives. The scroll view is shown now so they land in a visible column.
                    searchRemoteContacts(s1);
                    slvOffWork.setVisibility(View.VISIBLE);
                    llEmptyData.setVisibility(View.GONE);
                    // The saved keyword is the trimmed input s, not the cleaned s1, so a history
                    // entry replays exactly what was typed. Example: "Li (Wei)" is stored, while
                    // "LiWei" is searched.
                    KeywordHistoryUtil.saveKeyword(MySearchNewActivity.this,s);
                    if(lvSearchHistory.getVisibility() == View.VISIBLE){
                        lvSearchHistory.setVisibility(View.GONE);
                    }
                    // Returns false so the action is not reported as handled. Only the empty
                    // branch above returns true.
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_cancel:
                onFinish();
                break;
            // Switching mode clears the box, which runs afterTextChanged and brings the history
            // list back. It then swaps the hint and the selected state and text colors of the two
            // mode tabs.
            case R.id.tv_normal_search:
                etSearch.setText("");
                etSearch.setHint("搜索");
                tvNormalSearch.setSelected(true);
                tvT9Search.setSelected(false);
                tvNormalSearch.setTextColor(getResources().getColor(custom.R.color.white));
                tvT9Search.setTextColor(getResources().getColor(custom.R.color.black));
                break;
            case R.id.tv_t9_search:
                etSearch.setText("");
                etSearch.setHint("T9搜索");
                tvNormalSearch.setSelected(false);
                tvT9Search.setSelected(true);
                tvNormalSearch.setTextColor(getResources().getColor(custom.R.color.black));
                tvT9Search.setTextColor(getResources().getColor(custom.R.color.white));
                break;
            // setText("") has already run afterTextChanged, which creates the adapter when history
            // exists. This block therefore mainly hides results and the empty state, then
            // refreshes the rows, or hides the list when history is gone.
            case R.id.iv_clean:
                etSearch.setText("");
                KeyboardUtil.showKeyboard(MySearchNewActivity.this,etSearch);
                ArrayList<BingoKeywordHistoryBean> keywords = KeywordHistoryUtil.loadKeywords(MySearchNewActivity.this);
                if(keywords != null && keywords.size()>0){
                    lvSearchHistory.setVisibility(View.VISIBLE);
                    if(historyAdapter != null) {
                        if (slvOffWork.getVisibility() == View.VISIBLE) {
                            slvOffWork.setVisibility(View.GONE);
                        }
                        if (llEmptyData.getVisibility() == View.VISIBLE) {
                            llEmptyData.setVisibility(View.GONE);
                        }
                        historyAdapter.setItems(keywords);
                    }
                }else {
                    lvSearchHistory.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void initLogic() {

        // Relies on the views bound in initViews. History is loaded once at start. When it is
        // non-empty, the adapter and its item listener are installed here; otherwise
        // afterTextChanged installs them the first time the box is emptied with history present.
        ArrayList<BingoKeywordHistoryBean> keywords = KeywordHistoryUtil.loadKeywords(MySearchNewActivity.this);
        if(keywords != null && keywords.size()>0){
            lvSearchHistory.setVisibility(View.VISIBLE);
            if(historyAdapter == null){
                historyAdapter = new KeywordHistoryAdapter(keywords);
            }
            lvSearchHistory.setAdapter(historyAdapter);
            // Unlike the listener set in afterTextChanged, this one repeats the search steps
            // inline instead of calling onEditorAction. Changes to the editor action path have to
            // be mirrored here.
            lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    KeyboardUtil.hideKeyboard(MySearchNewActivity.this);
                    llSearch.removeAllViews();
                    String s = historyAdapter.getItem(position).getKeyword().trim();

                    etSearch.setText(s);
                    etSearch.setSelection(s.length());
                    // Same cleaning as the editor action. An entry that cleans to nothing shows
                    // the empty state instead of searching.
                    String s1 = s.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "")
                            .replaceAll("\\)", "")
                            .replaceAll("\\(", "");

                    if(TextUtils.isEmpty(s1)){
                        slvOffWork.setVisibility(View.GONE);
                        llEmptyData.setVisibility(View.VISIBLE);
                    }else {
                        searchRemoteContacts(s1);
                        slvOffWork.setVisibility(View.VISIBLE);
                        llEmptyData.setVisibility(View.GONE);
                        KeywordHistoryUtil.saveKeyword(MySearchNewActivity.this,s);
                        if(lvSearchHistory.getVisibility() == View.VISIBLE){
                            lvSearchHistory.setVisibility(View.GONE);
                        }
                    }
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        }else {
            lvSearchHistory.setVisibility(View.GONE);
        }

        // The lists and map below are read by processResult and by enqueue, so they must exist
        // before the first dispatchQuery call or worker result.
        inflater = LayoutInflater.from(this);
        chatManager = ChatManager.getInstance();
        userCacheManager = DemoContactProvider.getInstance();
        chatList = new ArrayList<>();
        filteredChatList = new ArrayList<>();
        friendInfoMap = new HashMap<>();
        chatIds = new ArrayList<>();
        // One background span, colored from the highlight resource, reused for every chat the
        // TYPE_CHATS task highlights.
        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));

        // searchType stays null when the intent has no extras. Only the value "contact" changes
        // how runSearch behaves.
        if (getIntent().getExtras() != null) {
            searchType = getIntent().getExtras().getString("type");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with a chat login restarts the refresh chain. TYPE_MY_GROUPS loads groups
        // and chats, and its result triggers TYPE_FRIENDS for contact details. Without a login
        // nothing is queued, and friendInfoMap stays empty.
        if (AppUtil.isChatLoggedIn()) {
            dispatchQuery(TYPE_MY_GROUPS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit stops the looper and drops tasks still queued. Clearing the field means a later
        // dispatchQuery creates a fresh thread instead of posting to a stopped one.
        if (searchThread != null) {
            searchThread.quit();
            searchThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored for every request code.
        if (data == null || Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // Request code 1 returns the chosen accounts as one string. One account opens a single
            // chat with the scale and alpha transition; two or more create a group chat. It needs
            // a chat login.
            case 1: {
                String selectedAccoutns = data.getStringExtra("result_selected_accounts");
                if (!TextUtils.isEmpty(selectedAccoutns) && AppUtil.isChatLoggedIn()) {
                    List<String> selectedAccoutList = FileUtils.parseAccounts(selectedAccoutns);
                    if (1 == selectedAccoutList.size()) {
                        chatManager.enterChat(selectedAccoutList.get(0));
                        overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
                    } else if (selectedAccoutList.size() >= 2) {
                        chatManager.createGroupChat(this, selectedAccoutList);
                    }
                }
                break;
            }
            // For this code the result is handed to the base class once more, after the call at
            // the top of the method.
            case 43981: {
                data.getData();

                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 云搜索查询
     */
    private void searchRemoteContacts(final String keyword) {
        // Only page 1 is requested, so the office and contact sections show what that page
        // returns. The user id comes from stored preferences.
        HashMap<String, Object> param = new HashMap<>();
        param.put("userName", keyword);
        param.put("pageNum", "1");
        param.put("userId", AppPrefs.getUserId());
        // The progress dialog is closed on both paths: after any response and on a network error.
        showProgressDialog();
        ApiRequests.searchAllContacts(param, new com.android.volley.Response.Listener<SearchCorporateContactsResponse>() {
            @Override
            public void onResponse(SearchCorporateContactsResponse searchCorporateContactsResponse) {
                // A null response or a non-success status builds no sections. The column the
                // caller cleared stays empty, while the scroll view remains visible.
                if (null != searchCorporateContactsResponse && AppConfig.successStatus.equals(searchCorporateContactsResponse.getStatus())) {
                    // userMaps and contactsResponse are both assigned before runSearch, which
                    // reads them through buildContactSection and buildOfficeSection. TYPE_FRIENDS
                    // meanwhile refreshes contact details for the current chatIds in the
                    // background.
                    userMaps = searchCorporateContactsResponse.getContent().user.userMap;
                    dispatchQuery(TYPE_FRIENDS);
                    contactsResponse = searchCorporateContactsResponse;

                    // Volley delivers this callback on the main thread, so runSearch can inflate
                    // and add views directly.
                    runSearch(keyword);
                }
                closeProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                closeProgressDialog();
            }
        });

    }

    private void dispatchQuery(int task) {
        // The worker is created and started on first use. Starting must come before enqueue,
        // because the handler is built from getLooper, which has no looper to return until the
        // thread is running.
        if (searchThread == null) {
            searchThread = new SearchHandlerThread("QueryChatListActivityThread");
            searchThread.start();
        }
        searchThread.enqueue(task);
    }

    /**
     * 滚动时关闭软键盘
     */
    @Override
    public void onScrollChanged(OnTouchScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Every scroll callback hides the soft keyboard, so dragging the results dismisses it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
    }

    @Override
    public void processResult(Message msg) {
        // 获取会话列表
        if (100051 == msg.what) {
            // Rebuilds chatIds without duplicates from chat.getLastMsg().getSender() and, for single chats,
            // chat.getChatId(). These ids are what the TYPE_FRIENDS task looks up next.
            chatList.clear();
            @SuppressWarnings("unchecked")
            List<RKCloudChatBaseChat> chatBaseList = (List<RKCloudChatBaseChat>) msg.obj;
            // A null or empty result leaves chatList empty. chatIds then ends up empty, and
            // TYPE_FRIENDS is queued with an empty account list.
            if (null != chatBaseList && chatBaseList.size() > 0) {
                chatList.addAll(chatBaseList);
            }
            chatIds.clear();
            // Example: a single chat "u1" whose last message came from "u2", followed by a group
            // whose last sender is also "u2", gives chatIds ["u2", "u1"].
            for (RKCloudChatBaseChat chat : chatList) {
                if (chat.getLastMsg() != null && chat.getLastMsg().getSender() != null && !chatIds.contains(chat.getLastMsg().getSender())) {
                    chatIds.add(chat.getLastMsg().getSender());
                }
                if(chat instanceof SingleChat &&!chatIds.contains(chat.getChatId())){
                    chatIds.add(chat.getChatId());
                }

            }
            // Queued only after chatIds is rebuilt, because enqueue copies chatIds at the moment
            // it is called.
            dispatchQuery(TYPE_FRIENDS);
        }
        // 获取联系人信息
        else if (101003 == msg.what) {
            // Cleared in place. Once assigned, AppState.chatEntityMap refers to this same map
            // object, so the clear also empties what it sees until putAll refills it.
            friendInfoMap.clear();
            @SuppressWarnings("unchecked")
            Map<String, ContactEntity> entityMap = (Map<String, ContactEntity>) msg.obj;
            if (null != entityMap && entityMap.size() > 0) {
                friendInfoMap.putAll(entityMap);
                // The global is assigned only when the lookup returned entries. An empty result
                // leaves the previous assignment in place.
                AppState.chatEntityMap = friendInfoMap;
            }
            LogUtil.info("联系人信息获取完成");
        }
        // 按检索关键字过滤查询后的会话列表
        else if (100052 == msg.what) {
            filteredChatList.clear();
            msg.getData().getString("filter");
            @SuppressWarnings("unchecked")
            ArrayList<RKCloudChatBaseChat> chats = (ArrayList<RKCloudChatBaseChat>) msg.obj;
            // AppState.chatList is given the worker's filtered list object itself.
            AppState.chatList = chats;
        }

    }

    private List buildOfficeSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        List<SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode> officeMap = new ArrayList<>();
        // contactsResponse must already hold a successful response. A null response or missing
        // office data throws here, and runSearch catches it. The full list is returned, not only
        // the rows drawn, so runSearch's empty check counts every match.
        officeMap.addAll(contactsResponse.getContent().office.officeMap);
        int size = officeMap.size();
        if (size > 0) {
            LinearLayout organizeView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
            TextView nameTv = (TextView) organizeView.findViewById(R.id.tv_title);
            nameTv.setText("组织");
            RelativeLayout moreItem = (RelativeLayout) organizeView.findViewById(R.id.ll_more);
            // The "more" listener is always attached and is hidden below when every match fits. It
            // opens the full organization list for this key.
            moreItem.setOnClickListener(v -> onMoreOfficeClick(searchKey, v));
            int tempSize;
            // At most three rows are drawn; with four or more matches the "more" row stays
            // visible. Example: 5 offices give 3 rows plus "more", and 2 offices give 2 rows and
            // no "more".
            if (size < 4) {
                tempSize = size;
                moreItem.setVisibility(View.GONE);
            } else {
                tempSize = 3;
            }
            LinearLayout contentLayout = (LinearLayout) organizeView.findViewById(R.id.ll_content);
            for (int i = 0; i < tempSize; i++) {
                SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode officeMapNode = officeMap.get(i);
                View itemView = inflater.inflate(R.layout.rkcloud_chat_search_organize_item, null);

                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);

                String name = officeMapNode.name;
                // The name is HTML-escaped first so its own markup shows as text, then the first
                // occurrence of the key is wrapped in a colored font tag. Example: name "ABC Co"
                // with key "BC" gives "A<font color=#0db8f6>BC</font> Co". The key acts as a
                // regex, and the cleaned keyword holds only letters, digits and CJK characters, so
                // it matches literally.
                String s = TextUtils.htmlEncode(name).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");
                tv_name.setText(Html.fromHtml(s));
                TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                // Only when every match is shown does the last row swap line1 for line2. In a
                // truncated list all rows keep line1, and the "more" row follows them. Example:
                // with 2 offices, the row at index 1 swaps.
                if (size < 4 && i == size - 1) {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }
                contentLayout.addView(itemView);
                // The lambda captures this row's officeMapNode, so each row opens its own
                // organization.
                rl_item.setOnClickListener(v -> onOfficeClick(officeMapNode, v));

            }
            llSearch.addView(organizeView);
        }
        return officeMap;
    }

    //多个公司搜索item
    final void onMoreOfficeClick(String searchKey, View view) {
        // Skipped when DeviceUtil.isFastClick() returns true, like the other row handlers. Opens
        // the full list screen with the key and TYPE_ORGANIZATION (6) as its type.
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_ORGANIZATION);
            skipPage(intent, false);
        }
    }

    //组织搜索item
    void onOfficeClick(SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode officeMapNode, View view) {
        if (!DeviceUtil.isFastClick()) {
            // The contact chooser receives the office name and id as its root, plus an empty
            // department list and a blank DeptInfo.
            Intent intent = new Intent(this, CompanyContactChooseListActivity.class);
            intent.putExtra("target", "frompersondetailpage");
            intent.putExtra("officeName", officeMapNode.name);
            intent.putExtra("rootOfficeId", officeMapNode.id);
            List<DeptInfo> deptList = new ArrayList<>();
            intent.putExtra("DeptList", (Serializable) deptList);
            DeptInfo tDept = new DeptInfo();
            intent.putExtra("tDept", tDept);
            startActivity(intent);
            overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
        }
    }

    /********************************* 构造联系人列表 *********************************/
    private List buildContactSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        // Stays null in "contact" mode. runSearch ignores the return value in that mode, and its
        // null check treats null as empty in the other.
        List userInfoList = null;
        // In "contact" mode the launching intent itself is retargeted to MySearchListActivity, so
        // its other extras go along. Its string "type" extra is overwritten with the int
        // TYPE_CONTACT.
        if (TextUtils.equals("contact", searchType)) {
            Intent intent = getIntent();
            intent.setClass(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_CONTACT);
            // Started for result with code 2007. onActivityResult acts only on 1 and 43981, so
            // this result reaches the default branch.
            startActivityForResult(intent, 2007);
            overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
            return userInfoList;
        } else if (!TextUtils.equals(searchType, "contact")) {

            userInfoList = new ArrayList<>();
            // userMaps comes from the remote response. If it is null this line throws and
            // runSearch catches it, leaving the contact section out.
            userInfoList.addAll(userMaps);
            int size = userInfoList.size();
            if (size > 0) {
                LinearLayout contactView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTv = (TextView) contactView.findViewById(R.id.tv_title);
                nameTv.setText("企业联系人");
                RelativeLayout moreItem = (RelativeLayout) contactView.findViewById(R.id.ll_more);
                moreItem.setOnClickListener(v -> onMoreContactClick(searchKey, v));
                int tempSize;
                // Contacts allow five rows, not three. Six or more matches show 5 rows plus
                // "more"; for example, 8 give 5 rows and "more", while 4 give 4 rows and no
                // "more".
                if (size < 6) {
                    tempSize = size;
                    moreItem.setVisibility(View.GONE);
                } else {
                    tempSize = 5;
                }
                LinearLayout contentLayout = (LinearLayout) contactView.findViewById(R.id.ll_content);
                for (int i = 0; i < tempSize; i++) {
                    UserInfo userInfo = (UserInfo) userInfoList.get(i);
                    View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);

                    RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                    TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    TextView tv_position = (TextView) itemView.findViewById(R.id.tv_position);
                    TextView convNameTV = (TextView) itemView.findViewById(R.id.convNameTV);
                    TextView msgcontentTV = (TextView) itemView.findViewById(R.id.msgcontent);
                    TextView msgcontentTV2 = (TextView) itemView.findViewById(R.id.msgcontent2);
                    TextView phonenumber_tv = (TextView) itemView.findViewById(R.id.phonenumber_tv);
                    RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                    RelativeLayout rl_phonenumber = (RelativeLayout) itemView.findViewById(R.id.rl_phonenumber);
                    // Contact rows hide the single-line name and position views and use the
                    // two-line name block instead: the highlighted name, then position and office
                    // lines, each hidden when empty.
                    tv_name.setVisibility(View.GONE);
                    tv_position.setVisibility(View.GONE);
                    ll_name.setVisibility(View.VISIBLE);
                    String name = userInfo.getName();
                    String s = TextUtils.htmlEncode(name).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");

                    convNameTV.setText(Html.fromHtml(s));
                    String position = userInfo.getPosition();
                    if (TextUtils.isEmpty(position)) {
                        msgcontentTV.setVisibility(View.GONE);
                    } else {
                        msgcontentTV.setVisibility(View.VISIBLE);
                        msgcontentTV.setText(position);
                    }

                    String officeName = userInfo.getOfficeName();
                    if (TextUtils.isEmpty(officeName)) {
                        msgcontentTV2.setVisibility(View.GONE);
                    } else {
                        msgcontentTV2.setVisibility(View.VISIBLE);
                        msgcontentTV2.setText(officeName);
                    }

                    TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                    TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                    // The divider check matches this section's cap of 5 rows.
                    if (size < 6 && i == size - 1) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                    }
                    ImageView headerphoto = (ImageView) itemView.findViewById(R.id.headerphoto);
                    //load avater
                    String photo = userInfo.getPhoto();
                    // An empty photo still produces a URL of baseUrl alone. The user's sex value
                    // is passed to loadAvatarFallback together with that URL.
                    if (TextUtils.isEmpty(photo)){
                        photo = "";
                    }
                    final String sex = userInfo.getSex();
                    GlideImageLoader.loadAvatarFallback(MySearchNewActivity.this,AppConfig.baseUrl + photo,headerphoto,sex);
                    // The phone row appears only for a mobile number that is non-empty and has no
                    // asterisk. Otherwise it is hidden and its click listener removed, so tapping
                    // that area does nothing.
                    if (TextUtils.isEmpty(userInfo.getMobile())||userInfo.getMobile().contains("*")) {
                        rl_phonenumber.setVisibility(View.GONE);
                        rl_phonenumber.setOnClickListener(null);
                    }else {
                        rl_phonenumber.setVisibility(View.VISIBLE);
                        phonenumber_tv.setText(userInfo.getMobile());
                        rl_phonenumber.setOnClickListener(v -> showUserDialog(userInfo, v));
                    }

                    contentLayout.addView(itemView);
                    // Tapping the row opens the person's detail screen. Tapping the phone row
                    // instead opens the dialog built from the same UserInfo.
                    rl_item.setOnClickListener(v -> onUserClick(userInfo, v));

                }
                llSearch.addView(contactView);
            }
        }
        return userInfoList;
    }

    //多个联系人搜索item
    private void onMoreContactClick(String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_CONTACT);
            skipPage(intent, false);
        }
    }

    //联系人搜索item
    void showUserDialog(UserInfo userInfo, View view) {
        BingoDialogFragment fragment = BingoDialogFragment.newInstance(userInfo);
        fragment.show(getFragmentManager(), "BingoDialogFragment");
    }

    void onUserClick(UserInfo userInfo, View view) {
        if (!DeviceUtil.isFastClick()) {
            // PersonDetailActivity receives only the user id, under the key "usersId".
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra("usersId", userInfo.getId());
            skipPage(intent, false);
        }
    }

    /********************************* 构造群聊列表 *********************************/
    private List<MyGroupInfo> buildGroupSection(final String searchKey, ChatDatabaseDao chatDatabaseDao, String chatType) {
        // Returns an empty list for an empty key or when ChatBase.getInstance yields null. For
        // myGroupTable the query result is returned as is and may be null, which runSearch treats
        // as empty.
        List<MyGroupInfo> verifiedList = new ArrayList<>();
        ChatBase chatBase = ChatBase.getInstance(this);
        if (chatBase != null && !TextUtils.isEmpty(searchKey)) {
            if (TextUtils.equals(chatType, DatabaseHelper.allGroupTable)) {
                // A SQL LIKE with the key between wildcards, keeping only rows whose del_flag is
                // "0". For allGroupTable each match survives only if ChatBase knows a GroupChat
                // with that gid, so groups without a local conversation drop out.
                List<MyGroupInfo> myGroupList = chatDatabaseDao.queryList(chatType, MyGroupInfo.class, "name like ? and del_flag=?", new String[]{"%" + searchKey + "%", "0"});
                if (myGroupList != null && myGroupList.size() > 0) {
                    for (MyGroupInfo myGroupInfo : myGroupList) {
                        RKCloudChatBaseChat chat = chatBase.queryChat(myGroupInfo.getGid());
                        if (chat != null && chat instanceof GroupChat) {
                            verifiedList.add(myGroupInfo);
                        }
                    }
                }
            } else if (TextUtils.equals(chatType, DatabaseHelper.myGroupTable)) {
                verifiedList = chatDatabaseDao.queryList(chatType, MyGroupInfo.class, "name like ? and del_flag=?", new String[]{"%" + searchKey + "%", "0"});
            }
            if (verifiedList != null && verifiedList.size() > 0) {
                int size = verifiedList.size();
                if (size > 0) {
                    LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                    TextView nameTv = (TextView) groupView.findViewById(R.id.tv_title);
                    nameTv.setText("群聊");
                    RelativeLayout moreItem = (RelativeLayout) groupView.findViewById(R.id.ll_more);
                    int tempSize;
                    // Three rows at most. Unlike the office and contact sections, the "more"
                    // listener is attached only when the row can be seen. It carries chatType, so
                    // the list screen gets TYPE_GROUP_ALT or TYPE_GROUP.
                    if (size < 4) {
                        tempSize = size;
                        moreItem.setVisibility(View.GONE);
                    } else {
                        tempSize = 3;
                        moreItem.setOnClickListener(v -> onMoreGroupClick(chatType, searchKey, v));
                    }

                    LinearLayout contentLayout = (LinearLayout) groupView.findViewById(R.id.ll_content);
                    LogUtil.info("chatBaseChats = " + verifiedList.size());
                    for (int i = 0; i < tempSize; i++) {
                        MyGroupInfo chatBaseChat = verifiedList.get(i);
                        View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);

                        RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                        tv_name.setVisibility(View.GONE);
                        RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                        ll_name.setVisibility(View.VISIBLE);
                        TextView convName = (TextView) itemView.findViewById(R.id.convNameTV);
                        TextView msgcontent = (TextView) itemView.findViewById(R.id.msgcontent);
                        ImageView headphoto1 = (ImageView) itemView.findViewById(R.id.headerphoto);
                        // Group rows hide the person avatar and the phone text and show the puzzle
                        // image, which AvatarLoader fills below.
                        headphoto1.setVisibility(View.GONE);
                        ImageView puzzleV = (ImageView) itemView.findViewById(R.id.iv_puzzleView);
                        puzzleV.setVisibility(View.VISIBLE);
                        TextView phonenumber_tv = (TextView) itemView.findViewById(R.id.phonenumber_tv);
                        phonenumber_tv.setVisibility(View.GONE);
                        TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                        TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                        if (size < 4 && i == size - 1) {
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.VISIBLE);
                        }

                        String gname = chatBaseChat.getGname();
                        String s = TextUtils.htmlEncode(gname).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");
                        convName.setText(Html.fromHtml(s));
                        String id = chatBaseChat.getGid();
                        // The member list is reduced to a hash key and compared, ignoring case,
                        // with the key stored for this gid. A match sets sameGroup. A mismatch,
                        // including no stored key, saves the new key, so only the first render
                        // after a membership change passes sameGroup false.
                        List<String> members = ChatManager.getInstance().getGroupMembers(id);
                        String memsHashKey = DensityUtil.getMembersHashKey(members);
                        String oldKey = AppPrefs.getGroupMembersKey(id);
                        boolean sameGroup = false;
                        if (memsHashKey.equalsIgnoreCase(oldKey)) {
                            sameGroup = true;
                        } else {
                            AppPrefs.saveGroupMembersKey(id, memsHashKey);
                        }
                        // applyBitmap is the callback that puts the loaded bitmap into the puzzle
                        // view.
                        new AvatarLoader().loadAvatar(puzzleV, sameGroup, members, id, MySearchNewActivity::applyBitmap);
                        new GroupAvatarUtil.AvatarTask(id, members);
                        // The preview line needs a local chat. When queryChat returns null,
                        // msgcontent keeps its layout state.
                        RKCloudChatBaseChat baseChat = chatBase.queryChat(id);
                        if (null != baseChat) {
                            RKCloudChatBaseMessage tmpMsg = baseChat.getLastMsg();
                            // Tip messages, and messages whose getExtension() is "local_tipmsg", hide the
                            // preview line.
                            if (null != tmpMsg && !(tmpMsg instanceof TipMessage) && !"local_tipmsg".equals(tmpMsg.getExtension())) {
                                msgcontent.setVisibility(View.VISIBLE);
                                // The chat class selects how getMsgDigest formats the message.
                                // friendInfoMap supplies the sender's entry, which is null until
                                // TYPE_FRIENDS has returned.
                                Class<? extends RKCloudChatBaseChat> chatClass = baseChat instanceof SingleChat ? SingleChat.class : GroupChat.class;
                                CharSequence msgShowText = FileUtils.formatEmoji(MySearchNewActivity.this, chatManager.getMsgDigest(chatClass, tmpMsg, friendInfoMap.get(tmpMsg.getSender())), -1, 1);

                                // A custom message whose JSON has type 1 shows its "msg" text
                                // instead of the digest. If the content cannot be parsed or lacks
                                // those keys, the exception is caught and msgcontent stays visible
                                // with whatever text it held.
                                if (tmpMsg instanceof CustomMessage) {
                                    try {
                                        JSONObject jRst = NBSJSONObjectInstrumentation.init(tmpMsg.getContent());
                                        if (1 == jRst.getInt("type")) {
                                            msgcontent.setText(FileUtils.formatEmoji(MySearchNewActivity.this, jRst.getString("msg"), -1, 1));
                                        } else {
                                            msgcontent.setText(msgShowText);
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (tmpMsg instanceof TextMessage && ((TextMessage) tmpMsg).isDraft()) {
                                    // draft.indexOf(draft) is 0, so the span covers indexes 0 up
                                    // to the draft label's length within the digest. Example: a
                                    // 4-character label colors characters 0 to 3 with the draft
                                    // color.
                                    String draft = getString(R.string.rkcloud_chat_draft);

                                    int keywordIndex = draft.indexOf(draft);
                                    int keywordStart = keywordIndex + draft.length();

                                    SpannableStringBuilder spannables = new SpannableStringBuilder(msgShowText);
                                    spannables.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rkcloud_chat_chatlist_item_draft_textcolor)),
                                            keywordIndex,
                                            keywordStart,
                                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    msgcontent.setText(spannables);
                                } else {
                                    msgcontent.setText(msgShowText);
                                }

                            } else {
                                msgcontent.setVisibility(View.GONE);
                            }
                        }
                        contentLayout.addView(itemView);
                        // The captured group id opens that group's chat through openChatById.
                        rl_item.setOnClickListener(v -> openChatById(id, v));

                    }
                    llSearch.addView(groupView);
                }
            }
        }
        return verifiedList;
    }

    //多个群聊搜索item
    void onMoreGroupClick(String chatType, String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            if (TextUtils.equals(chatType, DatabaseHelper.allGroupTable)) {
                intent.putExtra("type", TYPE_GROUP_ALT);
            } else {
                intent.putExtra("type", TYPE_GROUP);
            }
            intent.putExtra("filter", searchKey);
            skipPage(intent, false);
        }
    }

    /**
     * Being static, the method reference handed to AvatarLoader holds no reference to the
     * activity.
     */
    static void applyBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    //群聊搜索item
    private void openChatById(String chatId, View view) {
        // Enters the chat through ChatManager and then applies the same transition as the other
        // chat entries.
        if (!DeviceUtil.isFastClick()) {
            chatManager.enterChat(chatId);
            overridePendingTransition(R.anim.my_scale_action,R.anim.my_alpha_action);
        }
    }

    /********************************* 构造消息列表 *********************************/
    private List buildChatRecordSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        // Falls back to the edit box text when no key is passed. runSearch only calls this with a
        // non-empty key.
        String searchKey1 = "";
        List results2 = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(searchKey)) {
                searchKey1 = etSearch.getText().toString().trim();
            } else {
                searchKey1 = searchKey;
            }
            // searchMessages returns a list of maps, each mapping a chat to its matching messages.
            // The raw casts below depend on that shape, and a mismatch is caught by this method's
            // try block.
            List results = chatManager.searchMessages(searchKey1);
            for (int k = 0; k < results.size(); k++) {
                // indexOf != 0 means the chat id does not start with "servicenum": "servicenum12"
                // is dropped and "a_servicenum" is kept. The whole map is added once for each
                // entry that passes.
                for (Map.Entry entry1 : (Set<Map.Entry>) ((HashMap) results.get(k)).entrySet()) {
                    //公众号搜索过滤掉
                    if (((RKCloudChatBaseChat) entry1.getKey()).getChatId().indexOf("servicenum") != 0) {
                        results2.add(results.get(k));
                    }
                }
            }
            results.clear();
            if (results2.size() > 0) {
                LinearLayout chatRecordView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTv = (TextView) chatRecordView.findViewById(R.id.tv_title);
                nameTv.setText("聊天记录");
                RelativeLayout moreItem = (RelativeLayout) chatRecordView.findViewById(R.id.ll_more);
                moreItem.setOnClickListener(v -> onMoreChatRecordClick(searchKey, v));
                int tempSize;
                // Three maps are drawn at most. The "more" row stays visible only for four or
                // more, for example 5 maps give 3 and "more".
                if (results2.size() > 3) {
                    tempSize = 3;
                } else {
                    tempSize = results2.size();
                    moreItem.setVisibility(View.GONE);
                }

                LinearLayout contentLayout = (LinearLayout) chatRecordView.findViewById(R.id.ll_content);
                for (int i = 0; i < tempSize; i++) {
                    for (Map.Entry entry1 : (Set<Map.Entry>) ((HashMap) results2.get(i)).entrySet()) {
                        RKCloudChatBaseChat chatBaseChat = (RKCloudChatBaseChat) entry1.getKey();
                        List msgList = (List) entry1.getValue();
                        LogUtil.info("chatObj" + chatBaseChat.getChatName() + "|" + msgList.size());

                        View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                        RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                        tv_name.setVisibility(View.GONE);
                        RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                        ll_name.setVisibility(View.VISIBLE);
                        TextView phonenumber_tv = (TextView) itemView.findViewById(R.id.phonenumber_tv);
                        phonenumber_tv.setVisibility(View.GONE);
                        TextView convName = (TextView) itemView.findViewById(R.id.convNameTV);
                        TextView msgcontent = (TextView) itemView.findViewById(R.id.msgcontent);
                        ImageView headphoto = (ImageView) itemView.findViewById(R.id.headerphoto);
                        ImageView puzzleView = (ImageView) itemView.findViewById(R.id.iv_puzzleView);
                        TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                        TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                        // A chat with one matching message shows that message with the key
                        // highlighted. With several, the row shows the match count instead, and
                        // tapping it opens the per-chat list of matches.
                        if (msgList.size() == 1) {
                            RKCloudChatBaseMessage firstMsg = (RKCloudChatBaseMessage) msgList.get(0);
                            Class<? extends RKCloudChatBaseChat> chatClass = chatBaseChat instanceof SingleChat ? SingleChat.class : GroupChat.class;
                            // 翻译
                            CharSequence msgShowText = FileUtils.formatEmoji(MySearchNewActivity.this, chatManager.getMsgDigest(chatClass, firstMsg, friendInfoMap.get(firstMsg.getSender())), -1, 1);
                            String msgText;
                            if (firstMsg instanceof CustomMessage) {
                                try {
                                    JSONObject jRst = NBSJSONObjectInstrumentation.init(firstMsg.getContent());
                                    if (1 == jRst.getInt("type")) {
                                        msgText = FileUtils.formatEmoji(MySearchNewActivity.this, jRst.getString("msg"), -1, 1).toString();
                                    } else {
                                        msgText = msgShowText.toString();
                                    }
                                } catch (Exception e) {
                                    // A custom message whose content fails to parse shows an empty
                                    // preview, since replaceFirst finds nothing in "".
                                    msgText = "";
                                }
                            }else {
                                msgText = msgShowText.toString();
                            }

                            // The preview is flattened to plain text so it can be escaped and
                            // highlighted the same way as the other sections.
                            String s = TextUtils.htmlEncode(msgText).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");

                            msgcontent.setText(Html.fromHtml(s));
                        } else {
                            msgcontent.setText(msgList.size() + "条相关的聊天记录");
                        }
                        // Same divider rule as the other sections: with 3 or fewer maps, the last
                        // one drawn swaps line1 for line2.
                        if (results2.size() < 4 && i == results2.size() - 1) {
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.VISIBLE);
                        }
                        String convName_str = "";
                        if (chatBaseChat instanceof SingleChat) {
                            headphoto.setVisibility(View.VISIBLE);
                            puzzleView.setVisibility(View.GONE);
                            LogUtil.error("getChatId = " + chatBaseChat.getChatId());
                            // 获取聊天对象信息
                            ContactEntity chattingContactEntity = friendInfoMap.get(chatBaseChat.getChatId());

                            // For a single chat the chat id is the peer account. Without a
                            // friendInfoMap entry, the row shows that id with the male default
                            // avatar, and onChatRecordClick receives an empty title.
                            convName_str = chattingContactEntity != null ? chattingContactEntity.getShowName() : "";
                            convName.setText(chattingContactEntity != null ? convName_str : chatBaseChat.getChatId());
                            String headerPath = "";
                            String sex = "1";
                            if (chattingContactEntity != null) {
                                headerPath = chattingContactEntity.getHeaderThumbImagePath();
                                sex = chattingContactEntity.getSex();
                            }
                            // Sex "2" selects the female default as both placeholder and error
                            // image; any other value, including the default "1", selects the male
                            // one.
                            Glide.with(this)
                                    .load(headerPath)
                                    .crossFade()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                    .placeholder("2".equals(sex) ? R.drawable.default_female_icon : R.drawable.default_male_icon)
                                    .error(("2".equals(sex) ? R.drawable.default_female_icon : R.drawable.default_male_icon))
                                    .into(headphoto);
                        } else if (chatBaseChat instanceof GroupChat) {
                            headphoto.setVisibility(View.GONE);
                            puzzleView.setVisibility(View.VISIBLE);
                            // Same member-hash check as buildGroupSection, keyed by the chat id.
                            // The row shows the chat's own name.
                            List<String> membersList = ChatManager.getInstance().getGroupMembers(chatBaseChat.getChatId());
                            String memsHashKey = DensityUtil.getMembersHashKey(membersList);
                            String oldKey = AppPrefs.getGroupMembersKey(chatBaseChat.getChatId());
                            boolean sameGroup = false;
                            if (memsHashKey.equalsIgnoreCase(oldKey)) {
                                sameGroup = true;
                            } else {
                                AppPrefs.saveGroupMembersKey(chatBaseChat.getChatId(), memsHashKey);
                            }
                            AvatarLoader avatarLoader = new AvatarLoader();
                            avatarLoader.loadAvatar(puzzleView, sameGroup, membersList, chatBaseChat.getChatId(), MySearchNewActivity::applyBitmapAlt);
                            convName_str = chatBaseChat.getChatName();
                            convName.setText(convName_str);
                        }
                        // Copied into a final local because the click lambda needs an effectively
                        // final value.
                        final String finalConvName_str = convName_str;
                        contentLayout.addView(itemView);
                        rl_item.setOnClickListener(v -> onChatRecordClick(msgList, chatBaseChat, searchKey, finalConvName_str, v));
                    }
                }
                llSearch.addView(chatRecordView);
            }
        } catch (Exception e) {
            // Any failure leaves the whole section out, since llSearch.addView runs last. results2
            // is still returned with whatever it held.
            e.printStackTrace();
        }

        return results2;
    }

    //多个聊天记录搜索item
    private void onMoreChatRecordClick(String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_CHAT_RECORD);
            skipPage(intent, false);
        }
    }

    private static void applyBitmapAlt(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    //聊天记录搜索item
    void onChatRecordClick(List chatBaseMessages, RKCloudChatBaseChat chat, String finalSearchKey, String convName_str, View view) {
        if (!DeviceUtil.isFastClick()) {
            // One message opens the chat screen with its id as "msglist_msgid", plus "chat_id" for
            // a single chat or "group_id" for a group. Several messages open the per-chat match
            // list with the key, the chat id and the display name as title.
            if (chatBaseMessages.size() == 1) {
                Intent intent = new Intent(this, RKCloudChatMsgActivity.class);
                if (chat instanceof SingleChat) {
                    intent.putExtra("chat_id", chat.getChatId());
                } else if (chat instanceof GroupChat) {
                    intent.putExtra("group_id", chat.getChatId());
                }
                intent.putExtra("msglist_msgid", ((RKCloudChatBaseMessage) chatBaseMessages.get(0)).getMessageId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                skipPage(intent, false);
            } else {
                Intent intent = new Intent(this, MySearchMsgListActivity.class);
                intent.putExtra("filter", finalSearchKey);
                intent.putExtra("chatId", chat.getChatId());
                intent.putExtra("title", convName_str);
                skipPage(intent, false);
            }
        }
    }

    /********************************* 构造应用列表 *********************************/
    private List buildAppSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        // Apps whose title contains the key, ordered by the sort column. appResultCount stores how
        // many rows came back and drives both the row cap and the divider.
        List<FloorInfo> appList = chatDatabaseDao.queryListWithOrder(DatabaseHelper.appStoreTable, FloorInfo.class, "title like ?", new String[]{"%" + searchKey + "%"}, null, "sort", "0,4");
        appResultCount = appList.size();
        if (appResultCount > 0) {
            LinearLayout appView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
            TextView nameTv = (TextView) appView.findViewById(R.id.tv_title);
            nameTv.setText("应用");
            RelativeLayout moreItem = (RelativeLayout) appView.findViewById(R.id.ll_more);
            moreItem.setOnClickListener(v -> onMoreAppClick(searchKey, v));
            int tempSize;
            // Example: 4 rows give 3 drawn plus "more". 2 rows give 2 drawn, "more" hidden, and
            // the row at index 1 shows line2.
            if (appResultCount < 4) {
                tempSize = appResultCount;
                moreItem.setVisibility(View.GONE);
            } else {
                tempSize = 3;
            }
            LinearLayout contentLayout = (LinearLayout) appView.findViewById(R.id.ll_content);

            for (int i = 0; i < tempSize; i++) {
                FloorInfo floorInfo = appList.get(i);
                View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                RelativeLayout ll_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setVisibility(View.VISIBLE);
                String title = floorInfo.getTitle();
                String s = TextUtils.htmlEncode(title).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");
                tv_name.setText(Html.fromHtml(s));
                RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                ll_name.setVisibility(View.GONE);
                TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                if (appResultCount < 4 && i == appResultCount - 1) {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }
                ImageView headphoto = (ImageView) itemView.findViewById(R.id.headerphoto);
                // The icon URL is baseUrl followed by the app's image path. loadDefaultIcon
                // receives an empty string only when floorInfo is null.
                String icon = "";
                if (floorInfo != null) {
                    icon = AppConfig.baseUrl + floorInfo.getImgurl();
                }
                GlideImageLoader.loadDefaultIcon(MySearchNewActivity.this, icon, headphoto);
                contentLayout.addView(itemView);
                // Each row captures its own FloorInfo, so the tap opens that app.
                ll_item.setOnClickListener(v -> onAppClick(floorInfo, v));

            }
            llSearch.addView(appView);
        }
        return appList;
    }

    //多个应用搜索item
    private void onMoreAppClick(String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_APP);
            skipPage(intent, false);
        }
    }

    //应用搜索item
    void onAppClick(FloorInfo floorInfo, View view) {
        if (!DeviceUtil.isFastClick()) {
            // An app with no URL only shows a notice toast. Others go through openFloorUrl, which
            // dispatches on the app's type.
            if (TextUtils.isEmpty(floorInfo.getUrl())) {
                ToastUtil.show("敬请期待");
            } else {
                openFloorUrl(floorInfo);
            }
        }
    }

    /********************************* 构造服务号列表 *********************************/
    private List buildServiceSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        List<ServiceIdInfo> followServiceIds = new ArrayList<>();
        // Loads every followed service account (isfollow "1") and then filters by name in Java
        // with String.contains, which is case-sensitive.
        List<ServiceIdInfo> allServiceIds = chatDatabaseDao.queryList(DatabaseHelper.serviceListTimestampTable, ServiceIdInfo.class, "isfollow=?", new String[]{"1"});
        if (allServiceIds != null && allServiceIds.size() > 0) {
            // An empty key returns the empty list without drawing anything.
            if (!TextUtils.isEmpty(searchKey)) {
                for (ServiceIdInfo serviceIdInfo : allServiceIds) {
                    if (serviceIdInfo.getSname().contains(searchKey)) {
                        followServiceIds.add(serviceIdInfo);
                    }
                }
                int size = followServiceIds.size();
                if (size > 0) {
                    LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                    TextView nameTv = (TextView) groupView.findViewById(R.id.tv_title);
                    nameTv.setText("服务号");
                    RelativeLayout moreItem = (RelativeLayout) groupView.findViewById(R.id.ll_more);
                    moreItem.setOnClickListener(v -> onMoreServiceClick(searchKey, v));
                    int tempSize;
                    if (size < 4) {
                        tempSize = size;
                        moreItem.setVisibility(View.GONE);
                    } else {
                        tempSize = 3;
                    }

                    LinearLayout contentLayout = (LinearLayout) groupView.findViewById(R.id.ll_content);
                    for (int i = 0; i < tempSize; i++) {
                        ServiceIdInfo serviceIdInfo = followServiceIds.get(i);
                        View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);

                        RelativeLayout rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                        tv_name.setVisibility(View.VISIBLE);
                        String title = serviceIdInfo.getSname();
                        String s = TextUtils.htmlEncode(title).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");
                        tv_name.setText(Html.fromHtml(s));
                        RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                        ll_name.setVisibility(View.GONE);
                        TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                        TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                        if (size < 4 && i == size - 1) {
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.VISIBLE);
                        }
                        ImageView headphoto = (ImageView) itemView.findViewById(R.id.headerphoto);
                        // The icon URL is baseUrl followed by the service's image path from its
                        // icon data.
                        String icon = AppConfig.baseUrl + serviceIdInfo.getIcondata().getImgurl();
                        GlideImageLoader.loadDefaultIcon(MySearchNewActivity.this, icon, headphoto);
                        contentLayout.addView(itemView);
                        rl_item.setOnClickListener(v -> onServiceClick(serviceIdInfo, v));
                    }
                    llSearch.addView(groupView);
                }
            }

        }

        return followServiceIds;
    }

    //多个服务号搜索item
    private void onMoreServiceClick(String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("filter", searchKey);
            intent.putExtra("type", TYPE_SERVICE);
            skipPage(intent, false);
        }
    }

    //服务号搜索item
    void onServiceClick(ServiceIdInfo serviceIdInfo, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, ServiceIdChatMsgNewActivity.class);
            intent.putExtra("sid", serviceIdInfo.getSid());
            // The header image extra is set only when icon data exists. The chat screen always
            // gets the service id and name.
            if (serviceIdInfo.getIcondata() != null) {
                intent.putExtra("sHead", serviceIdInfo.getIcondata().getImgurl());
            }
            intent.putExtra("sTitle", serviceIdInfo.getSname());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            skipPage(intent, false);
        }
    }

    private List buildMessageSection(final String searchKey, ChatDatabaseDao chatDatabaseDao) {
        // Pushed messages whose title contains the key, ordered by sendTime. msgResultCount keeps
        // the total.
        List<AppMsgPushBean> appMsg = chatDatabaseDao.queryListWithOrder(DatabaseHelper.appMsgTable, AppMsgPushBean.class, "title like ?", new String[]{"%" + searchKey + "%"}, null, "sendTime", null);
        msgResultCount = appMsg.size();
        if (appMsg.size() > 0) {
            int tempSize;
            LinearLayout messageView = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
            TextView nameTv = (TextView) messageView.findViewById(R.id.tv_title);
            nameTv.setText("消息");
            RelativeLayout moreItem = (RelativeLayout) messageView.findViewById(R.id.ll_more);
            // The "more" listener is attached only when four or more match, the same rule as the
            // group section.
            if (appMsg.size() < 4) {
                tempSize = appMsg.size();
                moreItem.setVisibility(View.GONE);
            } else {
                moreItem.setOnClickListener(v -> onMoreMessageClick(searchKey, v));
                tempSize = 3;
            }

            LinearLayout contentLayout = (LinearLayout) messageView.findViewById(R.id.ll_content);
            LogUtil.info("appMsg.size() = " + appMsg.size());
            for (int i = 0; i < tempSize; i++) {
                AppMsgPushBean appMsgPushBean = appMsg.get(i);
                View itemView = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                RelativeLayout ll_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setVisibility(View.GONE);
                RelativeLayout ll_name = (RelativeLayout) itemView.findViewById(R.id.ll_name);
                ll_name.setVisibility(View.VISIBLE);
                TextView convName = (TextView) itemView.findViewById(R.id.convNameTV);
                TextView msgcontent = (TextView) itemView.findViewById(R.id.msgcontent);
                ImageView headphoto1 = (ImageView) itemView.findViewById(R.id.headerphoto);
                headphoto1.setVisibility(View.VISIBLE);
                ImageView puzzleV = (ImageView) itemView.findViewById(R.id.iv_puzzleView);
                puzzleV.setVisibility(View.GONE);
                TextView line1 = (TextView) itemView.findViewById(com.lantavel.demo.R.id.line1);
                TextView line2 = (TextView) itemView.findViewById(R.id.line2);
                if (appMsg.size() < 4 && i == appMsg.size() - 1) {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }
                String name = appMsgPushBean.getFrom_name();
                convName.setText(name);
                String from_uid = appMsgPushBean.getFrom_uid();
                String title = appMsgPushBean.getTitle();
                String s = TextUtils.htmlEncode(title).replaceFirst(searchKey, "<font color=#0db8f6>" + searchKey + "</font>");
                msgcontent.setText(Html.fromHtml(s));
                // The sender's icon comes from the first myAppTable row whose appid equals
                // from_uid. With no such row the URL is empty, and Glide has default_icon as both
                // placeholder and error image.
                queryMyAppResponse.ContentBean appResponseList = chatDatabaseDao.queryFirst(DatabaseHelper.myAppTable, queryMyAppResponse.ContentBean.class, "appid=?", new String[]{from_uid}, null, null, null);
                String imgurl = appResponseList != null ? AppConfig.baseUrl + appResponseList.getImgurl() : "";

                Glide.with(this)
                        .load(imgurl)
                        .crossFade()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(headphoto1);
                contentLayout.addView(itemView);
                ll_item.setOnClickListener(v -> onMessageClick(appMsgPushBean, v));

            }
            llSearch.addView(messageView);
        }
        return appMsg;
    }

    //多个消息搜索item
    private void onMoreMessageClick(String searchKey, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, MySearchListActivity.class);
            intent.putExtra("type", TYPE_MESSAGE);
            intent.putExtra("filter", searchKey);
            skipPage(intent, false);
        }
    }

    //消息搜索item
    void onMessageClick(AppMsgPushBean appMsgPushBean, View view) {
        if (!DeviceUtil.isFastClick()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // Opens the message's own URL in WebViewActivity, titled with the sender's name.
            intent.putExtra("url", appMsgPushBean.getUrl());
            intent.putExtra("urlTitle", appMsgPushBean.getFrom_name());
            skipPage(intent, false);
        }
    }

    /**
     * An empty key does nothing. In "contact" mode only the redirect in buildContactSection runs,
     * and the empty-state check is skipped. Otherwise each section is built in its own try block
     * in a fixed order (office, contacts, groups, chat records, services, apps, messages), and
     * each appends to llSearch, so that is also the on-screen order.
     */
    private void runSearch(String searchKey) {
        List userInfoList = null;
        List groupInfoList = null;
        List chatRecordsList = null;
        List serviceInfoList = null;
        List appList = null;
        List msgList = null;
        List officeList = null;
        if (!TextUtils.isEmpty(searchKey)) {
            // One DAO instance is shared by every section of this search.
            ChatDatabaseDao chatDatabaseDao = new ChatDatabaseDao();

            if (TextUtils.equals("contact", searchType)) {
                buildContactSection(searchKey, chatDatabaseDao);
            } else {
                try {
                    officeList = buildOfficeSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 构造联系人列表
                try {
                    userInfoList = buildContactSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 构造群列表
                try {
                    // Groups are searched over allGroupTable, so only groups that have a local
                    // GroupChat appear.
                    groupInfoList = buildGroupSection(searchKey, chatDatabaseDao, DatabaseHelper.allGroupTable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    chatRecordsList = buildChatRecordSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    serviceInfoList = buildServiceSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appList = buildAppSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    msgList = buildMessageSection(searchKey, chatDatabaseDao);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // a section that failed to build counts as empty
                if ((officeList == null || officeList.size() <= 0)
                        && (userInfoList == null || userInfoList.size() <= 0)
                        && (groupInfoList == null || groupInfoList.size() <= 0)
                        && (chatRecordsList == null || chatRecordsList.size() <= 0)
                        && (appList == null || appList.size() <= 0)
                        && (msgList == null || msgList.size() <= 0)
                        && (serviceInfoList == null || serviceInfoList.size() <= 0)) {
                    // Only when all seven sections came up empty does the empty state replace the
                    // results. Any non-empty section keeps the scroll view visible.
                    slvOffWork.setVisibility(View.GONE);
                    llEmptyData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Logs an analytics event keyed by the app title, then dispatches on the type string, compared
     * ignoring case. "2" goes to notifyCustomEvent, "1" launches a component by name, and "0"
     * opens a web page. Other types only log the event.
     */
    private void openFloorUrl(FloorInfo floorInfo) {
        String title = floorInfo.getTitle();
        String type = floorInfo.getType();
        String packagename = floorInfo.getPackagename();
        String url = floorInfo.getUrl();
        String params = floorInfo.getParams();
        MobclickAgent.onEvent(this, EventUtils.getEventId(title));
        if ("2".equalsIgnoreCase(type)) {
            notifyCustomEvent(title, floorInfo.getCjhversion(), packagename, url, floorInfo.getFilesize());
        } else if ("1".equalsIgnoreCase(type)) {
            // 朋友圈
            if (!title.equals("朋友圈") && !title.equals("工作圈")) {
                // For type "1", the floor's url field holds the class name to launch, and params
                // become string extras.
                startActivityByName(packagename, url, params);
            } else {
                // The two titles routed to MomentsActivity first clear the new-moments flag and
                // the unread count in preferences. They then post "notify" with tag
                // "notifyAdapter" on EventBus and open the screen with isNew false.
                AppPrefs.putBoolean("Data", AppPrefs.getUserId() + "-momentHasNew", false);
                AppPrefs.putInt("Data", UserUtils.currentUserId() + "-momentUnRed", 0);
                EventBus.getDefault().post("notify", "notifyAdapter");
                Intent intent = new Intent(this, MomentsActivity.class);
                intent.putExtra("isNew", false);
                skipPage(intent, false);
            }
        } else if ("0".equalsIgnoreCase(type)) {// 打开网页
            // The page opens through the callback handed to checkBrowserVersionDialog, not
            // directly.
            checkBrowserVersionDialog(() -> openWebUrl(url, params, title));
        }
    }

    /**
     * The login token is appended at the very end of the URL, so the token parameter must be last
     * in the configured URL. params are appended after "&" when the URL already has "?". Example:
     * "page?x=1&token=" + params "y=2" → "page?x=1&token=T&y=2". "page" + "y=2" → "page?y=2".
     */
    final void openWebUrl(String url, String params, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (url.contains(AppConfig.loginTokenParam)) {
            sb.append(AppPrefs.getLoginToken());
        }
        if (!TextUtils.isEmpty(params)) {
            // The "?" test looks at the configured url, not the built string, so an appended token
            // never changes which separator is used.
            if (url.contains("?")) {
                sb.append("&").append(params);
            } else {
                sb.append("?").append(params);
            }
        }
        intent.putExtra("url", sb.toString());
        intent.putExtra("urlTitle", title);
        skipPage(intent, false);
    }

    /**
     * The floor's url is used as the class name. params "a=1&b=2" become string extras a="1" and
     * b="2". Pairs without "=" are skipped. "a=b=c" keeps only "b". "a=" splits into two elements,
     * so a="" is added with an empty value.
     */
    private void startActivityByName(String packname, String className, String params) {
        Intent intent = new Intent();
        LogUtil.info("goActivity = " + packname + "|" + className);
        // packname is the package of the target component, and className must be the fully
        // qualified class name within it.
        intent.setClassName(packname, className);

        if (null != params && params.length() > 0) {
            String[] ps = params.split("&");
            for (int i = 0; i < ps.length; i++) {
                String p = ps[i];
                if (null != p && p.length() > 0 && p.contains("=")) {
                    String[] sub = p.split("=", -1);
                    intent.putExtra(sub[0], sub[1]);
                }
            }

        }
        skipPage(intent, false);
    }

    private void notifyCustomEvent(String title, String CJHVersion, String packageName, String url, String fileSize) {
    }

    /**
     * Background looper for chat and contact queries. Results go back through the screen's handler to
     * processResult.
     */
    private class SearchHandlerThread extends HandlerThread implements Handler.Callback {
        /**
         * Created lazily in enqueue on this thread's looper. handleMessage below therefore runs on
         * the worker thread.
         */
        private Handler handler;

        public SearchHandlerThread(String name) {
            super(name);
        }

        public void enqueue(int taskCode) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            // A task code already waiting in the queue is not queued twice, so repeated requests
            // while one is pending collapse into a single query.
            if (!handler.hasMessages(taskCode)) {
                Message msg = handler.obtainMessage();
                msg.what = taskCode;
                // The lists are copied on the calling thread when enqueue runs, so the worker
                // reads a snapshot, and later changes to chatIds or chatList do not affect the
                // queued task.
                if (TYPE_FRIENDS == taskCode) {
                    List accounts = new ArrayList<>();
                    if (chatIds.size() > 0) {
                        accounts.addAll(chatIds);
                    }
                    msg.obj = accounts;
                } else if (TYPE_CHATS == taskCode) {
                    List chats = new ArrayList<>();
                    if (chatList.size() > 0) {
                        chats.addAll(chatList);
                    }
                    msg.obj = chats;
                }
                msg.sendToTarget();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Each branch answers on the activity's handler with a code processResult switches on:
            // TYPE_MY_GROUPS with 100051, TYPE_FRIENDS with 101003 and TYPE_CHATS with 100052.
            if (TYPE_MY_GROUPS == msg.what) {
                Message result = MySearchNewActivity.this.handler.obtainMessage();
                // Group names from myGroupTable are pushed into ChatManager first, before
                // queryAllChats runs.
                for (MyGroupInfo info : new ChatDatabaseDao().queryAll(DatabaseHelper.myGroupTable, MyGroupInfo.class)) {
                    chatManager.updateGroupName(info.getGid(), info.getGname());
                }
                result.what = 100051;
                result.obj = chatManager.queryAllChats();
                result.sendToTarget();
            } else if (TYPE_FRIENDS == msg.what) {
                List accounts = (List) msg.obj;
                Message result = MySearchNewActivity.this.handler.obtainMessage();
                result.what = 101003;
                result.obj = userCacheManager.getContactInfos(accounts);
                result.sendToTarget();
            } else if (TYPE_CHATS == msg.what) {
                List chats = (List) msg.obj;
                // The filter is read from the edit box when the task runs, not when it was queued.
                String filter = etSearch.getText().toString().trim();
                List filtered = new ArrayList<>();
                // An empty filter returns an empty list. Single chats only get their display name
                // set and are never added. Other chats are kept when highLightName is set after
                // highlight(filter, highlightSpan).
                if (!TextUtils.isEmpty(filter)) {
                    for (RKCloudChatBaseChat chat : (List<RKCloudChatBaseChat>) chats) {
                        if (chat instanceof SingleChat) {
                            ContactEntity entity = friendInfoMap.get(chat.getChatId());
                            ((SingleChat) chat).setContactName(entity != null ? entity.getShowName() : null);
                            continue;
                        }
                        chat.highlight(filter, highlightSpan);
                        if (chat.highLightName != null) {
                            filtered.add(chat);
                        }
                    }
                }
                Message result = MySearchNewActivity.this.handler.obtainMessage();
                result.what = 100052;
                Bundle bundle = new Bundle();
                bundle.putString("filter", filter);
                result.setData(bundle);
                result.obj = filtered;
                result.sendToTarget();
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    }

    /**
     * Lists stored search keywords. A tap on a row reaches the list's item listener, while the
     * row's rel1 area deletes that keyword.
     */
    class KeywordHistoryAdapter extends BaseListAdapter<BingoKeywordHistoryBean> {
        public KeywordHistoryAdapter(ArrayList<BingoKeywordHistoryBean> keywords) {
            super(MySearchNewActivity.this, keywords);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BingoKeywordHistoryBean item = getItem(position);
            // A new row is inflated on each call. rel1 is the delete target, and text1 shows the
            // keyword.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.history, null);
            ((RelativeLayout) itemView.findViewById(R.id.rel1)).setOnClickListener(v -> onDeleteClick(item, v));
            ((TextView) itemView.findViewById(R.id.text1)).setText(item.getKeyword());
            return itemView;
        }

        final void onDeleteClick(BingoKeywordHistoryBean bean, View view) {
            // deleteKeyword returns the remaining keywords, which replace the adapter's items. A
            // null return leaves the list unchanged.
            ArrayList<BingoKeywordHistoryBean> keywords = KeywordHistoryUtil.deleteKeyword(MySearchNewActivity.this,
                    bean.getKeyword());
            if (keywords != null && keywords.size() >= 0) {
                setItems(keywords);
            }
        }
    }
}
