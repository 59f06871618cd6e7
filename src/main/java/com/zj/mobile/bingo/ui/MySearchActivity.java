/*
 * Runs a combined search screen. It keeps a keyword history and cleans the typed keyword. It then
 * asks the server for matching organizations and corporate contacts, and builds result sections
 * from that reply and from local chat, group, service, app and message data. A background
 * HandlerThread loads the chat list and contact details when the screen resumes, and passes
 * results back through processResult, which fills chatList, chatIds and contactInfoMap for the row
 * builders. Each section builder appends a titled block of a few rows to resultContainer and
 * reports whether it found matches; showSearchResults picks which builders run from the
 * searchRange extra and shows the empty layout when none did.
 */
package com.zj.mobile.bingo.ui;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Search screen activity. The unchecked warning is suppressed because worker requests and results
 * travel as raw Message.obj values that are cast back to typed lists and maps on the receiving
 * side.
 */
@SuppressWarnings("unchecked")
@NBSInstrumented
public class MySearchActivity extends BaseActivity implements OnTouchScrollView.ScrollViewListener {

    /**
     * Holds the keyword being searched; the worker thread also reads its text when it handles a
     * group-chat query.
     */
    private EditText searchEdit;
    private ImageView backButton;
    /**
     * Every section builder appends its block here, so the order of calls in showSearchResults is
     * the order on screen; it is emptied before each new search starts.
     */
    private LinearLayout resultContainer;
    /**
     * The result scroller and the empty-state layout are switched as a pair: when one is VISIBLE
     * the other is set GONE.
     */
    private OnTouchScrollView scrollView;
    private LinearLayout emptyLayout;
    private LayoutInflater inflater;
    /**
     * Created lazily by startQuery and quit in onDestroy; null means no worker thread is running.
     */
    private SearchQueryThread queryThread;
    /**
     * Snapshot of all chats from the last QueryAllChats result, rebuilt from scratch in
     * processResult.
     */
    private List<RKCloudChatBaseChat> chatList;
    /**
     * Contact details keyed by account id, taken from the last QueryContactChats result; row
     * builders look up sender and chat names here and fall back when an id is missing.
     */
    private HashMap<String, ContactEntity> contactInfoMap;
    private List<RKCloudChatBaseChat> groupChatList;
    /**
     * Background span passed to highlight() by the worker thread when it filters group chats; one
     * instance is reused for every call.
     */
    private BackgroundColorSpan highlightSpan;
    /**
     * Distinct ids whose contact details are wanted: the sender of each chat's last message plus
     * the id of each single chat.
     */
    private List<String> chatIds;
    private ChatManager chatManager;
    private DemoContactProvider contactManager;
    /**
     * Value of the searchRange extra; showSearchResults only draws anything for "all", "contact"
     * or "group".
     */
    private String searchRange;

    /**
     * Codes sent as the "type" extra to MySearchListActivity so its "more" page knows which kind
     * of result to list; the values in use are 6 for organizations, 0 to 5 and 10 to 11 for the
     * rest.
     */
    private int typeOrganize = 6;
    private int typeContact = 0;
    private int typeGroup = 1;
    private int typeChatRecord = 2;
    private int typeService = 3;
    private int typeApp = 4;
    private int typeMessage = 5;
    private int typeServiceNumber = 10;
    private int typeGroupChat = 11;

    /**
     * Row counts from the last app and message queries, written by addAppSection and
     * addMessageSection.
     */
    private int appCount;
    private int msgCount;

    /**
     * The last server reply's office and user lists; each successful response clears and refills
     * them, so the builders index into the current results only.
     */
    private List<SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode> officeNodes = new ArrayList<>();
    List<UserInfo> userList = new ArrayList<>();

    /**
     * Keyword history list. bindViews assigns it last, so initLogic, which uses it right away,
     * must run after initViews.
     */
    private ListView historyList = null;
    private KeywordHistoryAdapter historyAdapter;

    @Override
    public void initViews() {
        // The layout has to be in place before bindViews looks up its views.
        setContentView(R.layout.activity_search);
        bindViews();
    }

    @Override
    public void initLogic() {
        // searchRange is read once at start; every later search compares against this value.
        if(getIntent().getExtras() != null){
            searchRange = getIntent().getExtras().getString("searchRange");
        }
        // With no saved keywords the history list is hidden; otherwise it is shown above any
        // results.
        final ArrayList<BingoKeywordHistoryBean> list = KeywordHistoryUtil.loadKeywords(this);
        if (list != null && list.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            // The adapter is created once; later refreshes go through setItems in
            // afterTextChanged, clearSearch and the delete handler.
            if (historyAdapter == null) {
                historyAdapter = new KeywordHistoryAdapter(list);
            }
            historyList.setAdapter(historyAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a history entry runs the same steps as the search key: hide the
                    // keyboard, drop old sections, put the keyword in the box with the cursor at
                    // its end, then search.
                    KeyboardUtil.hideKeyboard(MySearchActivity.this);
                    resultContainer.removeAllViews();
                    BingoKeywordHistoryBean keywordHistoryBean = historyAdapter.getItem(position);
                    String keyword = keywordHistoryBean.getKeyword().trim();
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                    // Keeps only ASCII letters, digits and ideographs in the range U+4E00 to
                    // U+9FA5. The character class also lets parentheses through, so the next two
                    // calls strip them. Example: "Li (HR)-2" becomes "LiHR2". Because what is left
                    // has no regex metacharacters, the section builders can later use it as the
                    // pattern in replaceFirst.
                    String filtered = keyword.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "").replaceAll("\\)","").replaceAll("\\(","");
                    // If nothing survives the cleaning, the empty layout is shown and no request
                    // is sent.
                    if (TextUtils.isEmpty(filtered)) {
                        scrollView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchRemote(filtered);
                        scrollView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // History saves the trimmed keyword, not the cleaned one, so the list
                        // shows what was tapped.
                        KeywordHistoryUtil.saveKeyword(MySearchActivity.this, keyword);
                        if (historyList.getVisibility() == View.VISIBLE) {
                            historyList.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            historyList.setVisibility(View.GONE);
        }
        // These managers and collections are created here; processResult and the section builders
        // rely on them being non-null.
        inflater = LayoutInflater.from(this);
        chatManager = ChatManager.getInstance();
        contactManager = DemoContactProvider.getInstance();
        chatList = new ArrayList<RKCloudChatBaseChat>();
        groupChatList = new ArrayList<RKCloudChatBaseChat>();
        contactInfoMap = new HashMap<String, ContactEntity>();
        chatIds = new ArrayList<String>();
        // The color comes from resources; the same span object is reused for every highlight.
        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.rkcloud_chat_search_result_highlightcolor));
    }

    @Override
    public void reloadActivity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads all chats, and that result in turn triggers a contact lookup;
        // nothing is queried until AppUtil.checkInit() passes.
        if (AppUtil.checkInit()) {
            startQuery(QueryAllChats);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Quitting the HandlerThread ends its looper; clearing the field lets a later startQuery
        // build a fresh worker.
        if (queryThread != null) {
            queryThread.quit();
            queryThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry an Intent are handled.
        if (null == data || RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Request code 1 returns the chosen accounts as one string. A single account opens
            // that chat, two or more create a group chat, and an empty parsed list does nothing.
            case 1: {
                String resultAccountStr = data.getStringExtra("result_selected_accounts");
                if (!TextUtils.isEmpty(resultAccountStr) && AppUtil.checkInit()) {
                    List<String> chatList = FileUtils.parseAccounts(resultAccountStr);
                    if (1 == chatList.size()) {
                        chatManager.enterChat(chatList.get(0));
                        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    } else if (chatList.size() >= 2) {
                        chatManager.createGroupChat(this, chatList);
                    }
                }
                break;
            }
            case 43981:
                data.getData();
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the cleaned keyword to the contacts search endpoint for page 1 with the current user
     * id. The progress dialog is shown before the call and closed in both callbacks. On success it
     * first queues a contact refresh on the worker, then renders every section. On failure it
     * renders with a null response, so the organization and contact sections return false while
     * the local sections still run.
     */
    private void searchRemote(String keyword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", keyword);
        params.put("pageNum", "1");
        params.put("userId", AppPrefs.getUserId());
        showProgressDialog();
        ApiRequests.searchAllContacts(params,
                new Response.Listener<SearchCorporateContactsResponse>() {
                    @Override
                    public void onResponse(SearchCorporateContactsResponse response) {
                        startQuery(QueryContactChats);
                        showSearchResults(keyword, response);
                        closeProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showSearchResults(keyword, null);
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Finds the views and installs the listeners for back, clear, text changes and the keyboard
     * search action.
     */
    private void bindViews() {
        resultContainer = (LinearLayout) findViewById(R.id.ll_search);
        scrollView = (OnTouchScrollView) findViewById(R.id.slv_off_work);
        scrollView.setScrollViewListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_data);
        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.iv_clean).setOnClickListener(v -> clearSearch(v));
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Makes the keyboard show a search key, which arrives in onEditorAction as
        // IME_ACTION_SEARCH.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box is acted on, by bringing the history back; typed text leaves
                // the results alone until search is pressed.
                if (TextUtils.isEmpty(s.toString())) {
                    final ArrayList<BingoKeywordHistoryBean> list = KeywordHistoryUtil.loadKeywords(MySearchActivity.this);
                    if (list != null && list.size() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                        // A null adapter here means there was no history when initLogic ran. This
                        // listener does not search directly; it fires the search editor action,
                        // which reaches the OnEditorActionListener below.
                        if (historyAdapter == null) {
                            historyAdapter = new KeywordHistoryAdapter(list);
                            historyList.setAdapter(historyAdapter);
                            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    KeyboardUtil.hideKeyboard(MySearchActivity.this);
                                    String keyword = historyAdapter.getItem(position).getKeyword().trim();
                                    searchEdit.setText(keyword);
                                    searchEdit.setSelection(keyword.length());
                                    searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                                }
                            });
                        } else {
                            // Hides the results and the empty state so only the history shows.
                            if (scrollView.getVisibility() == View.VISIBLE)
                                scrollView.setVisibility(View.GONE);
                            if (emptyLayout.getVisibility() == View.VISIBLE)
                                emptyLayout.setVisibility(View.GONE);
                            historyAdapter.setItems(list);
                        }
                    } else {
                        historyList.setVisibility(View.GONE);
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the search key, the done key, or a hardware Enter on key release; an
                // Enter key-down is ignored so one press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_UP == event.getAction())) {
                    // Old sections are removed before the new request, so the container only ever
                    // holds the current search.
                    resultContainer.removeAllViews();

                    final String text = searchEdit.getText().toString().trim();
                    String text_str = text.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "").replaceAll("\\)", "").replaceAll("\\(", "");
                    // Returning true marks the action as consumed when there is nothing to search.
                    if (TextUtils.isEmpty(text_str)) {
                        scrollView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return true;
                    } else {
                        searchRemote(text_str);
                        scrollView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // History stores the trimmed raw text; only the request uses the cleaned
                        // form.
                        KeywordHistoryUtil.saveKeyword(MySearchActivity.this, text);
                        if (historyList.getVisibility() == View.VISIBLE)
                            historyList.setVisibility(View.GONE);
                        // Returning false after starting a search leaves the action unconsumed, so
                        // the system's default handling may still run.
                        return false;
                    }
                }
                return false;
            }
        });
        historyList = (ListView) findViewById(R.id.keyword_history);
    }

    // Request types handled by SearchQueryThread
    private final static int QueryAllChats = 0;
    /**
     * Request codes for the worker. They are also the Message.what values, so hasMessages can tell
     * whether a request of the same kind is already waiting.
     */
    private final static int QueryContactChats = 1;
    private final static int QueryGroupChats = 2;

    // Result codes delivered back to processResult
    private final static int FilterChatListActivityThread = 100051;
    /**
     * Result codes sent back to processResult; their values are set apart from the request codes 0
     * to 2.
     */
    private final static int FilterContactsMsgThread = 101003;
    private final static int FilterGroupMsgThread = 100052;

    final void onBackClick(View v) {
        onFinish();
    }

    /**
     * Empties the box, shows the keyboard and refreshes the history. Because setText("") runs
     * afterTextChanged first, the adapter already exists here whenever history was found, and the
     * list is loaded a second time for setItems.
     */
    private void clearSearch(View v) {
        searchEdit.setText("");
        KeyboardUtil.showKeyboard(this, searchEdit);
        final ArrayList<BingoKeywordHistoryBean> list = KeywordHistoryUtil.loadKeywords(this);
        if (list != null && list.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            if (historyAdapter != null) {
                if (scrollView.getVisibility() == View.VISIBLE)
                    scrollView.setVisibility(View.GONE);
                if (emptyLayout.getVisibility() == View.VISIBLE)
                    emptyLayout.setVisibility(View.GONE);
                historyAdapter.setItems(list);
            }
        } else {
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the worker on first use and hands it the request; the worker builds its own Handler
     * inside requestQuery, after start() has run.
     */
    private void startQuery(int type) {
        if (null == queryThread) {
            queryThread = new SearchQueryThread("QueryChatListActivityThread");
            queryThread.start();
        }
        queryThread.requestQuery(type);
    }

    @Override
    public void onScrollChanged(OnTouchScrollView scrollViewGen, int x, int y, int oldx, int oldy) {
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(scrollViewGen.getWindowToken(), 0);
    }

    // Loads chats and contacts off the UI thread and posts the results to the activity's handler.
    private class SearchQueryThread extends HandlerThread implements Handler.Callback {
        /**
         * Bound to this thread's looper. It is built on the first request, not in the constructor,
         * because getLooper() is only usable once start() has been called.
         */
        private Handler queryHandler;

        public SearchQueryThread(String name) {
            super(name);
        }

        /**
         * Queues one request unless one of the same type is already waiting. Contact and group
         * requests carry a copy of chatIds or chatList taken now, so the worker works on a copy of
         * those lists. Example: two QueryContactChats calls before the first is handled give one
         * message, carrying the ids copied at the first call.
         */
        public void requestQuery(int type) {
            if (queryHandler == null) {
                queryHandler = new Handler(getLooper(), this);
            }
            if (!queryHandler.hasMessages(type)) {
                Message message = queryHandler.obtainMessage();
                message.what = type;
                if (QueryContactChats == type) {
                    List<String> ids = new ArrayList<>();
                    if (chatIds.size() > 0) {
                        ids.addAll(chatIds);
                    }
                    message.obj = ids;
                } else if (QueryGroupChats == type) {
                    List<RKCloudChatBaseChat> chats = new ArrayList<>();
                    if (chatList.size() > 0) {
                        chats.addAll(chatList);
                    }
                    message.obj = chats;
                }
                message.sendToTarget();
            }
        }

        /**
         * Runs on the worker thread. Each branch sends its result to handler under a result
         * code, and processResult handles that code.
         */
        @Override
        public boolean handleMessage(Message msg) {
            // A QueryAllChats request fetches the full chat list with no filtering and sends it
            // back under FilterChatListActivityThread.
            if (QueryAllChats == msg.what) {
                Message message = handler.obtainMessage();
                message.what = FilterChatListActivityThread;
                message.obj = chatManager.queryAllChats();
                message.sendToTarget();
            } else if (QueryContactChats == msg.what) {
                List<String> ids = (List<String>) msg.obj;
                Message message = handler.obtainMessage();
                message.what = FilterContactsMsgThread;
                message.obj = contactManager.getContactInfos(ids);
                message.sendToTarget();
            } else if (QueryGroupChats == msg.what) {
                // Single chats only get their contact name, which is null when unknown, and are
                // never added to the filtered list. Other chats are kept only if highlight() set
                // highLightName for the current box text.
                List<RKCloudChatBaseChat> chatBaseChats = (List<RKCloudChatBaseChat>) msg.obj;
                String filter = searchEdit.getText().toString().trim();
                List<RKCloudChatBaseChat> filterChatBaseChats = new ArrayList<RKCloudChatBaseChat>();
                // With an empty box the filtered list stays empty, but a result is still sent.
                if (!TextUtils.isEmpty(filter)) {
                    for (RKCloudChatBaseChat chatObj : chatBaseChats) {
                        if (chatObj instanceof SingleChat) {
                            ContactEntity contact = contactInfoMap.get(chatObj.getChatId());
                            ((SingleChat) chatObj).setContactName(contact != null ? contact.getShowName() : null);
                            continue;
                        }
                        chatObj.highlight(filter, highlightSpan);
                        if (chatObj.highLightName != null) {
                            filterChatBaseChats.add(chatObj);
                        }
                    }
                }
                Message message = handler.obtainMessage();
                message.what = FilterGroupMsgThread;
                // The filter text that was used travels in the data bundle beside the list.
                Bundle bundle = new Bundle();
                bundle.putString("filter", filter);
                message.setData(bundle);
                message.obj = filterChatBaseChats;
                message.sendToTarget();
            }
            // Returning true tells Handler that the message was handled here.
            return true;
        }
    }

    @Override
    public void processResult(Message msg) {
        if (FilterChatListActivityThread == msg.what) {
            chatList.clear();
            List<RKCloudChatBaseChat> newChatList = (List<RKCloudChatBaseChat>) msg.obj;
            if (null != newChatList && newChatList.size() > 0) {
                chatList.addAll(newChatList);
            }
            chatIds.clear();
            // Builds chatIds without duplicates. Example: a single chat with id A whose last
            // message came from A adds only A; a group chat whose last message came from B then
            // adds B.
            for (RKCloudChatBaseChat chatObject : chatList) {
                if (null != chatObject.getLastMsg()) {
                    if (null != chatObject.getLastMsg().getSender() && !chatIds.contains(chatObject.getLastMsg().getSender())) {
                        chatIds.add(chatObject.getLastMsg().getSender());
                    }
                }
                if (chatObject instanceof SingleChat) {
                    if (!chatIds.contains(chatObject.getChatId())) {
                        chatIds.add(chatObject.getChatId());
                    }
                }
            }
            // The contact request copies chatIds when it is queued, so it must be made after the
            // list is rebuilt.
            startQuery(QueryContactChats);
        } else if (FilterContactsMsgThread == msg.what) {
            contactInfoMap.clear();
            Map<String, ContactEntity> newPersonMap = (Map<String, ContactEntity>) msg.obj;
            if (null != newPersonMap && newPersonMap.size() > 0) {
                contactInfoMap.putAll(newPersonMap);
                // AppState gets this same map object, not a copy, so a later clear() here also
                // empties what AppState sees; an empty result leaves AppState unchanged.
                AppState.chatEntityMap = contactInfoMap;
            }
            // Logs a fixed message once the contact info is stored.
            LogUtil.info("\u8054\u7cfb\u4eba\u4fe1\u606f\u83b7\u53d6\u5b8c\u6210");
        } else if (FilterGroupMsgThread == msg.what) {
            groupChatList.clear();
            msg.getData().getString("filter");
            // The filtered group chats are published through AppState.chatList.
            AppState.chatList = (ArrayList<RKCloudChatBaseChat>) msg.obj;
        }
    }

    /**
     * Builds the organization block from the server reply when its status equals
     * AppConfig.code4000 and the office map is present. At most three rows show, and the "more"
     * row stays visible only from four nodes on, so a reply with 5 nodes shows 3 rows and the
     * link. It returns true whenever the reply held any nodes; a null or failed reply returns
     * false without touching the view.
     */
    private boolean addOrganizeSection(String filter, SearchCorporateContactsResponse response) {
        if (null != response && response.getStatus().equals(AppConfig.code4000) && null != response.getContent().office.officeMap) {
            officeNodes.clear();
            officeNodes.addAll(response.getContent().office.officeMap);
            int size = officeNodes.size();

            if (size > 0) {
                // Example: size 2 stays 2; size 4 or more becomes 3.
                size = size < 4 ? size : 3;
                LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
                // Fixed section title.
                nameTV.setText("\u7ec4\u7ec7");
                RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
                more.setOnClickListener(view -> onOrganizeMoreClick(filter, view));
                if (officeNodes.size() < 4) {
                    more.setVisibility(View.GONE);
                }
                LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
                for (int i = 0; i < size; i++) {
                    View v;
                    SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode node = officeNodes.get(i);

                    v = inflater.inflate(R.layout.rkcloud_chat_search_organize_item, null);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                    // Escapes the name for HTML, then wraps the first case-sensitive match of
                    // filter in a colored font tag that Html.fromHtml renders. Example: name
                    // "ABCAB" with filter "AB" gives "<font color=#0db8f6>AB</font>CAB". The
                    // filter serves as a regex pattern, which works because the cleaning step left
                    // only letters, digits and ideographs.
                    String text = TextUtils.htmlEncode(node.name).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                    tv_name.setText(Html.fromHtml(text));

                    TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                    TextView line2 = (TextView) v.findViewById(R.id.line2);
                    // When every node fits (fewer than four), the last row swaps divider line1 for
                    // line2; in a truncated list every row keeps line1.
                    if (officeNodes.size() < 4 && i == officeNodes.size() - 1) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                    }
                    ll_content.addView(v);
                    // Each row captures its own node for the click.
                    rlItem.setOnClickListener(view -> onOfficeClick(node, view));
                }
                resultContainer.addView(parent);
            }
            if (null != officeNodes && officeNodes.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the full list for this filter with typeOrganize; a tap that
     * DeviceUtil.isFastDoubleClick() reports as a fast double click is ignored.
     */
    final void onOrganizeMoreClick(String filter, View v) {

        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("filter", filter);
            intent.putExtra("type", typeOrganize);
            skipPage(intent, false);
        }
    }

    /**
     * Opens the company contact browser rooted at the tapped office. It passes the office name and
     * id with an empty department list and a blank DeptInfo.
     */
    void onOfficeClick(SearchCorporateContactsResponse.ContentBean.OfficeNode.OfficeMapNode node, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(MySearchActivity.this, CompanyContactChooseListActivity.class);
            intent.putExtra("target", "frompersondetailpage");
            intent.putExtra("officeName", node.name);
            intent.putExtra("rootOfficeId", node.id);
            intent.putExtra("DeptList", new ArrayList<DeptInfo>());
            intent.putExtra("tDept", new DeptInfo());
            startActivity(intent);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }

    }

    /**
     * Same shape as the organization block, but for users: up to five rows, with "more" shown from
     * six users on. Each row shows the highlighted name, the position and office only when
     * non-empty, an avatar, and a phone row when a usable number exists. Returns true when the
     * reply held any users.
     */
    private boolean addContactSection(String filter, SearchCorporateContactsResponse response) {

        if (null != response && response.getStatus().equals(AppConfig.code4000) && null != response.getContent().user.userMap) {
            userList.clear();
            userList.addAll(response.getContent().user.userMap);

            int size = userList.size();

            if (size > 0) {
                // Example: 7 users show 5 rows and the link; 5 users show all 5 with no link.
                size = size < 6 ? size : 5;
                LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
                nameTV.setText("\u4f01\u4e1a\u8054\u7cfb\u4eba");

                RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
                more.setOnClickListener(view -> onContactMoreClick(filter, view));
                if (userList.size() < 6) {
                    more.setVisibility(View.GONE);
                }
                LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
                for (int i = 0; i < size; i++) {

                    View v;
                    UserInfo node = userList.get(i);

                    v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                    RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    TextView tv_position = (TextView) v.findViewById(R.id.tv_position);
                    TextView convNameTV = (TextView) v.findViewById(R.id.convNameTV);
                    TextView msgcontent = (TextView) v.findViewById(R.id.msgcontent);
                    TextView msgcontent2 = (TextView) v.findViewById(R.id.msgcontent2);
                    TextView phonenumber_tv = (TextView) v.findViewById(R.id.phonenumber_tv);
                    RelativeLayout ll_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                    RelativeLayout rl_phonenumber = (RelativeLayout) v.findViewById(R.id.rl_phonenumber);
                    // The single-line name is hidden and the multi-line name block is used
                    // instead.
                    tv_name.setVisibility(View.GONE);
                    tv_position.setVisibility(View.GONE);
                    ll_name.setVisibility(View.VISIBLE);
                    String text = TextUtils.htmlEncode(node.getName()).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                    convNameTV.setText(Html.fromHtml(text));
                    if (TextUtils.isEmpty(node.getPosition())) {
                        msgcontent.setVisibility(View.GONE);
                    } else {
                        msgcontent.setVisibility(View.VISIBLE);
                        msgcontent.setText(node.getPosition());
                    }
                    if (TextUtils.isEmpty(node.getOfficeName())) {
                        msgcontent2.setVisibility(View.GONE);
                    } else {
                        msgcontent2.setVisibility(View.VISIBLE);
                        msgcontent2.setText(node.getOfficeName());
                    }

                    TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                    TextView line2 = (TextView) v.findViewById(R.id.line2);
                    if (userList.size() < 6 && i == userList.size() - 1) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                    }


                    ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                    // With no photo the URL is just AppConfig.baseUrl; loadAvatarFallback also
                    // receives the user's sex.
                    String userName = "";
                    if (!TextUtils.isEmpty(node.getPhoto())) {
                        userName = node.getPhoto();
                    }
                    String sex = node.getSex();


                    GlideImageLoader.loadAvatarFallback(this,
                            AppConfig.baseUrl + userName, mHeaderIv, sex);


                    // A number that is empty or contains "*" hides the phone row and clears its
                    // click listener; otherwise the number is shown, and tapping it opens the
                    // contact dialog.
                    if (TextUtils.isEmpty(node.getMobile()) || node.getMobile().contains("*")) {
                        rl_phonenumber.setVisibility(View.GONE);
                        rl_phonenumber.setOnClickListener(null);
                    } else {
                        rl_phonenumber.setVisibility(View.VISIBLE);
                        phonenumber_tv.setText(node.getMobile());

                        rl_phonenumber.setOnClickListener(view -> showContactDialog(node, view));
                    }

                    ll_content.addView(v);
                    // Tapping elsewhere on the row opens the person's detail page by user id.
                    rlItem.setOnClickListener(view -> onContactClick(node, view));
                }
                resultContainer.addView(parent);
            }

            if (null != userList && userList.size() > 0) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    final void onContactMoreClick(String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("filter", filter);
            intent.putExtra("type", typeContact);
            skipPage(intent, false);
        }

    }

    /**
     * Shows BingoDialogFragment built from this user, under a fixed tag in the fragment manager.
     */
    void showContactDialog(UserInfo node, View v) {
        BingoDialogFragment test = BingoDialogFragment.newInstance(node);
        test.show(getFragmentManager(), "BingoDialogFragment");
    }

    void onContactClick(UserInfo node, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra("usersId", node.getId());
            skipPage(intent, false);
        }


    }


    /**
     * Searches local group rows whose name contains the filter and that are not deleted (del_flag
     * "0"). For allGroupTable a hit is kept only if ChatBase returns a GroupChat for its gid; for
     * myGroupTable rows are used as they are; any other table name gives an empty list. Up to
     * three rows show, each with the group avatar and, when a chat exists, a preview of its last
     * message. Returns false when ChatBase is missing, the filter is empty or nothing matched.
     */
    private boolean addGroupSection(String filter, ChatDatabaseDao dao, String table) {

        List<MyGroupInfo> chatBaseChats = new ArrayList<MyGroupInfo>();
        ChatBase base = ChatBase.getInstance(this);
        if (null != base) {
            if (!TextUtils.isEmpty(filter)) {
                if (TextUtils.equals(table, DatabaseHelper.allGroupTable)) {
                    // The %...% pattern makes the like clause a substring match; the filter goes
                    // in as a bound argument.
                    List<MyGroupInfo> myGroupInfos = dao.queryList(table, MyGroupInfo.class, "name like ? and del_flag=?", new String[]{"%" + filter + "%", "0"});
                    if (myGroupInfos != null && myGroupInfos.size() > 0) {
                        for (MyGroupInfo info : myGroupInfos) {
                            RKCloudChatBaseChat baseChat = base.queryChat(info.getGid());
                            if (baseChat != null && baseChat instanceof GroupChat) {
                                chatBaseChats.add(info);
                            }
                        }
                    }
                }
                else if (TextUtils.equals(table, DatabaseHelper.myGroupTable)){
                    chatBaseChats = dao.queryList(table, MyGroupInfo.class, "name like ? and del_flag=?", new String[]{"%" + filter + "%", "0"});
                }
                if (chatBaseChats != null && chatBaseChats.size() > 0) {
                    int size = chatBaseChats.size();
                    if (size > 0) {
                        View v;
                        LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                        TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
                        nameTV.setText("\u7fa4\u804a");

                        RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
                        // With fewer than four groups, all are shown and "more" is hidden;
                        // otherwise three are shown and "more" becomes clickable. The listener is
                        // only set in that second case.
                        if (chatBaseChats.size() < 4) {
                            more.setVisibility(View.GONE);
                            size = chatBaseChats.size();
                        } else {
                            more.setOnClickListener(view -> onGroupMoreClick(table, filter, view));
                            size = 3;
                        }
                        LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
                        LogUtil.info("chatBaseChats = " + chatBaseChats.size());
                        for (int i = 0; i < size; i++) {
                            MyGroupInfo chatObj = chatBaseChats.get(i);
                            v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                            RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                            tv_name.setVisibility(View.GONE);
                            RelativeLayout ll_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                            ll_name.setVisibility(View.VISIBLE);

                            TextView convNameTV = (TextView) v.findViewById(R.id.convNameTV);
                            TextView msgcontent = (TextView) v.findViewById(R.id.msgcontent);
                            ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                            mHeaderIv.setVisibility(View.GONE);

                            ImageView groupIcon = (ImageView) v.findViewById(R.id.iv_puzzleView);
                            groupIcon.setVisibility(View.VISIBLE);
                            TextView phonenumber_tv = (TextView) v.findViewById(R.id.phonenumber_tv);
                            phonenumber_tv.setVisibility(View.GONE);
                            TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                            TextView line2 = (TextView) v.findViewById(R.id.line2);
                            if (chatBaseChats.size() < 4 && i == chatBaseChats.size() - 1) {
                                line1.setVisibility(View.GONE);
                                line2.setVisibility(View.VISIBLE);
                            }

                            String text = TextUtils.htmlEncode(chatObj.getGname()).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                            convNameTV.setText(Html.fromHtml(text));
                            String gId = chatObj.getGid();
                            List<String> members = ChatManager.getInstance().getGroupMembers(gId);
                            // Members are reduced to a signature and compared, ignoring case, with
                            // the one stored for this group. A change is saved at once, and
                            // sameSignature tells the loader whether membership differs from the
                            // stored one.
                            String signature = DensityUtil.buildSignature(members);
                            String oldSignature = AppPrefs.getGroupSignature(gId);

                            boolean sameSignature;
                            if (signature.equalsIgnoreCase(oldSignature)) {
                                sameSignature = true;
                            } else {
                                sameSignature = false;
                                AppPrefs.saveGroupSignature(gId,signature);
                            }
                            final AvatarLoader avatarLoader = new AvatarLoader();
                            // The loader delivers the bitmap through applyBitmap.
                            avatarLoader.loadAvatar(groupIcon, sameSignature, members, gId, MySearchActivity::applyBitmap);

                            new GroupAvatarUtil.AvatarTask(gId, members);
                            RKCloudChatBaseChat base_2 = base.queryChat(gId);
                            if(base_2!=null){
                                RKCloudChatBaseMessage message = base_2.getLastMsg();
                                // Tip messages and messages with extension "local_tipmsg" get no
                                // preview; the preview line is hidden for them and for chats with
                                // no last message.
                                if( message != null && !(message instanceof TipMessage) && !"local_tipmsg".equals(message.getExtension())){
                                    msgcontent.setVisibility(View.VISIBLE);
                                    // The digest depends on whether this is a single or a group
                                    // chat and on the sender's contact entry, which is null when
                                    // contacts have not loaded.
                                    Class<?> chatObjClz = base_2 instanceof SingleChat ? SingleChat.class : GroupChat.class;
                                    final ContactEntity contactEntity = contactInfoMap.get(message.getSender());
                                    CharSequence draftMsgStr = FileUtils.formatEmoji(this, chatManager.getMsgDigest(chatObjClz, message, contactEntity),
                                            -1, 1);
                                    // Custom messages carry JSON. Type 1 shows its "msg" field
                                    // with emoji formatting, other types fall back to the digest,
                                    // and a parse failure leaves the line as it was.
                                    if (message instanceof CustomMessage) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(message.getContent());
                                            if (jsonObj.getInt("type") == 1) {
                                                CharSequence content = FileUtils.formatEmoji(this, jsonObj.getString("msg"), -1, 1);
                                                msgcontent.setText(content);
                                            }else {
                                                msgcontent.setText(draftMsgStr);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }else if(message instanceof TextMessage && ((TextMessage) message).isDraft()){
                                        // Drafts get a color span. start is always 0, since a
                                        // string's index of itself is 0, so the span covers the
                                        // first msgDraft.length() characters of the digest.
                                        final String msgDraft = getString(R.string.rkcloud_chat_draft);
                                        int start = msgDraft.indexOf(msgDraft);
                                        int end = start + msgDraft.length();
                                        final SpannableStringBuilder message_str = new SpannableStringBuilder(draftMsgStr);
                                        int color = getResources().getColor(R.color.rkcloud_chat_chatlist_item_draft_textcolor);
                                        message_str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                        msgcontent.setText(message_str);
                                    }else {
                                        msgcontent.setText(draftMsgStr);
                                    }
                                }else {
                                    msgcontent.setVisibility(View.GONE);
                                }
                            }
                            ll_content.addView(v);
                            // Tapping opens the group chat by its id.
                            rlItem.setOnClickListener(view -> onChatOpenClick(gId, view));
                        }
                        resultContainer.addView(parent);
                    }
                }
                if (null != chatBaseChats && chatBaseChats.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * The list type depends on the table that was searched: allGroupTable maps to typeGroupChat
     * (11), anything else to typeGroup (1).
     */
    void onGroupMoreClick(String table, String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            if (TextUtils.equals(table, DatabaseHelper.allGroupTable)){
                intent.putExtra("type", typeGroupChat);
            }else {
                intent.putExtra("type", typeGroup);
            }
            intent.putExtra("filter", filter);
            skipPage(intent, false);
        }

    }

    /**
     * AvatarLoader callback for the group section; it sets the finished bitmap on the target view.
     */
    private static void applyBitmap(ImageView avatarView, Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Enters the chat through ChatManager and plays the same scale and fade transition used
     * elsewhere on this screen.
     */
    final void onChatOpenClick(String chatId, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            chatManager.enterChat(chatId);
            overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        }

    }

    /**
     * Searches stored messages for the filter (or the box text when the filter is empty) and drops
     * hits whose chat id starts with "servicenum". Each remaining map gives one row per entry: a
     * single match shows that message highlighted, several show a count. Up to three maps show,
     * with "more" from four on. Exceptions are printed, and the method still returns whether
     * tempresult has entries, so a partly built block counts as a result.
     */
    private boolean addChatRecordSection( String filter, ChatDatabaseDao dao) {

        List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> tempresult = new ArrayList<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>>();
        try {
            String query = TextUtils.isEmpty(filter) ? searchEdit.getText().toString().trim() : filter;
            List<HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>>> result = chatManager.searchMessages(query);
            for (int j = 0; j < result.size(); j++) {
                HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> map = result.get(j);
                for (Map.Entry<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> entry : map.entrySet()) {
                    // indexOf(...) != 0 means the id does not start with the prefix: "servicenum1"
                    // is dropped, "xservicenum" is kept.
                    if (entry.getKey().getChatId().indexOf("servicenum") != 0) {
                        tempresult.add(result.get(j));
                    }
                }
            }
            // The search result is cleared once copied; tempresult keeps references to the same
            // maps.
            result.clear();

            if (tempresult.size() > 0) {
                LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
                nameTV.setText("\u804a\u5929\u8bb0\u5f55");

                RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
                more.setOnClickListener(view -> onChatRecordMoreClick(filter, view));
                int size;
                // Example: 5 matching chats show 3 rows with "more"; 2 show both and hide it.
                if (tempresult.size() > 3) {
                    size = 3;
                } else {
                    more.setVisibility(View.GONE);
                    size = tempresult.size();
                }
                LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
                for (int i = 0; i < size; i++) {
                    HashMap<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> map = tempresult.get(i);

                    for (Map.Entry<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> entry : map.entrySet()) {
                        final RKCloudChatBaseChat chatObj = entry.getKey();
                        final List<RKCloudChatBaseMessage> list = entry.getValue();
                        LogUtil.info("chatObj" + chatObj.getChatName() + "|" + list.size());
                        View v;

                        v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                        RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                        tv_name.setVisibility(View.GONE);
                        RelativeLayout ll_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                        ll_name.setVisibility(View.VISIBLE);
                        TextView phonenumber_tv = (TextView) v.findViewById(R.id.phonenumber_tv);
                        phonenumber_tv.setVisibility(View.GONE);
                        TextView convNameTV = (TextView) v.findViewById(R.id.convNameTV);
                        TextView msgcontent = (TextView) v.findViewById(R.id.msgcontent);
                        ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                        ImageView groupIcon = (ImageView) v.findViewById(R.id.iv_puzzleView);
                        TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                        TextView line2 = (TextView) v.findViewById(R.id.line2);
                        // With exactly one message the row shows its text; onChatRecordClick makes
                        // the same one-or-many choice.
                        if (list.size() == 1) {
                            Class<?> chatObjClz = chatObj instanceof SingleChat ? SingleChat.class : GroupChat.class;

                            CharSequence fileStr;
                            ContactEntity contactEntity = contactInfoMap.get(list.get(0).getSender());
                            fileStr = FileUtils.formatEmoji(this, chatManager.getMsgDigest(chatObjClz, list.get(0), contactEntity),
                                    -1, 1);

                            String tmp;
                            // A custom message shows its JSON "msg" when type is 1; a parse
                            // failure gives an empty preview rather than the digest.
                            if(list.get(0) instanceof CustomMessage){
                                try{
                                    JSONObject jsonObj = new JSONObject(list.get(0).getContent());
                                    if (jsonObj.getInt("type") == 1) {
                                        String msg = jsonObj.getString("msg");
                                        tmp = FileUtils.formatEmoji(this, msg, -1, 1).toString();
                                    }else {
                                        tmp = fileStr.toString();
                                    }
                                }catch (Exception e){
                                    tmp = "";
                                }
                            }else {
                                tmp = fileStr.toString();
                            }

                            // The first case-sensitive occurrence of the filter in the escaped
                            // preview is colored, as in the other sections.
                            String text = TextUtils.htmlEncode(tmp).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                            msgcontent.setText(Html.fromHtml(text));

                        } else {
                            // Several hits show their count followed by a fixed suffix.
                            msgcontent.setText(list.size() + "\u6761\u76f8\u5173\u7684\u804a\u5929\u8bb0\u5f55");
                        }

                        // The divider swap applies only to the last row when no rows are cut off,
                        // counted against tempresult.
                        if (tempresult.size() < 4 && i == tempresult.size() - 1) {
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.VISIBLE);
                        }
                        String name = "";
                        if (chatObj instanceof SingleChat) {
                            mHeaderIv.setVisibility(View.VISIBLE);
                            groupIcon.setVisibility(View.GONE);

                            LogUtil.error("getChatId = " + chatObj.getChatId());
                            // Single chats take their name from contactInfoMap. With no entry, the
                            // title shows the raw chat id, while name, used later as the click
                            // title, stays empty.
                            name = (contactInfoMap.get(chatObj.getChatId()) != null) ? contactInfoMap.get(chatObj.getChatId()).getShowName() : "";
                            convNameTV.setText((contactInfoMap.get(chatObj.getChatId()) != null) ? name : chatObj.getChatId());

                            String headerpath = "";
                            // Defaults for an unknown contact are an empty path and sex "1", so
                            // Glide shows the male icon as placeholder and on error; sex "2"
                            // selects the female icon.
                            String sex = "1";
                            if(contactInfoMap.get(chatObj.getChatId()) != null){
                                ContactEntity contact = contactInfoMap.get(chatObj.getChatId());
                                headerpath = contact.getHeaderThumbImagePath();
                                sex = contact.getSex();
                            }

                            Glide.with(this)
                                    .load(headerpath)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(("2".equals(sex)) ? R.drawable.default_female_icon : R.drawable.default_male_icon)
                                    .error(("2".equals(sex)) ? R.drawable.default_female_icon : R.drawable.default_male_icon)
                                    .into(mHeaderIv);
                        } else if (chatObj instanceof GroupChat) {
                            // Group rows use the same signature check as addGroupSection and show
                            // the chat's own name; chats that are neither single nor group keep
                            // the default avatar and an empty name.
                            mHeaderIv.setVisibility(View.GONE);
                            groupIcon.setVisibility(View.VISIBLE);
                            String gId = chatObj.getChatId();
                            List<String> members = ChatManager.getInstance().getGroupMembers(gId);
                            String signature = DensityUtil.buildSignature(members);
                            String oldSignature = AppPrefs.getGroupSignature(gId);

                            boolean sameSignature;
                            if (signature.equalsIgnoreCase(oldSignature)) {
                                sameSignature = true;
                            } else {
                                sameSignature = false;
                                AppPrefs.saveGroupSignature(gId,signature);
                            }
                            final AvatarLoader avatarLoader = new AvatarLoader();
                            avatarLoader.loadAvatar(groupIcon, sameSignature, members, gId, MySearchActivity::setHeaderBitmap);
                            name = chatObj.getChatName();
                            convNameTV.setText(name);
                        }

                        ll_content.addView(v);
                        // Copied into a final local so the click lambda can capture it.
                        final String title = name;
                        rlItem.setOnClickListener(view -> onChatRecordClick(list, chatObj, filter, title, view));
                    }
                }
                resultContainer.addView(parent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (null != tempresult && tempresult.size() > 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Opens the full chat-record list (typeChatRecord) for this filter.
     */
    private void onChatRecordMoreClick(String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("filter", filter);
            intent.putExtra("type", typeChatRecord);
            skipPage(intent, false);
        }

    }

    /**
     * AvatarLoader callback for group rows in the chat-record section.
     */
    static void setHeaderBitmap(ImageView headerView, Bitmap bitmap) {
        headerView.setImageBitmap(bitmap);
    }

    /**
     * One matching message opens the chat screen on that message id, with chat_id for single chats
     * or group_id for group chats, and neither for any other kind. Several matches open the
     * message list for this chat and filter, titled with the row name. FLAG_ACTIVITY_NEW_TASK is
     * added only on the single-message path.
     */
    void onChatRecordClick(List<RKCloudChatBaseMessage> list, RKCloudChatBaseChat chatObj, String filter, String name, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            if (list.size() == 1) {

                Intent intent = new Intent(this,RKCloudChatMsgActivity.class);
                if (chatObj instanceof SingleChat) {
                    intent.putExtra("chat_id", chatObj.getChatId());
                } else if (chatObj instanceof GroupChat) {
                    intent.putExtra("group_id", chatObj.getChatId());
                }
                intent.putExtra("msglist_msgid", list.get(0).getMessageId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                skipPage(intent, false);
            } else {
                Intent intent = new Intent(this,MySearchMsgListActivity.class);
                intent.putExtra("filter", filter);
                intent.putExtra("chatId", chatObj.getChatId());
                intent.putExtra("title", name);
                skipPage(intent, false);

            }
        }


    }

    /**
     * Queries the app store table for titles containing the filter, ordered by "sort", with "0,4"
     * as the dao's last argument. appCount records how many rows came back; four or more show
     * three rows and the "more" link, fewer show all. Returns true when any row matched.
     */
    private boolean addAppSection(String filter, ChatDatabaseDao dao) {
        List<FloorInfo> appStore = dao.queryListWithOrder(DatabaseHelper.appStoreTable, FloorInfo.class,
                "title like ?", new String[]{"%" + filter + "%"}, null, "sort", "0,4");

        appCount = appStore.size();
        if (appCount > 0) {
            int size = 0;
            LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
            TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
            nameTV.setText("\u5e94\u7528");

            RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
            more.setOnClickListener(view -> onAppMoreClick(filter, view));
            if (appCount < 4) {
                more.setVisibility(View.GONE);
                size = appCount;
            } else {
                size = 3;
            }
            LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
            for (int i = 0; i < size; i++) {

                FloorInfo app = appStore.get(i);
                View v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_name.setVisibility(View.VISIBLE);
                // The app title is highlighted the same way as names in the other sections.
                String text = TextUtils.htmlEncode(app.getTitle()).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                tv_name.setText(Html.fromHtml(text));
                RelativeLayout rl_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                rl_name.setVisibility(View.GONE);

                TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                TextView line2 = (TextView) v.findViewById(R.id.line2);
                if (appCount < 4 && i == appCount - 1) {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }

                ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                String userName = "";
                if (app != null) {
                    // The icon URL is AppConfig.baseUrl joined with the app's image path.
                    userName = AppConfig.baseUrl + app.getImgurl();
                }
                GlideImageLoader.loadDefaultIcon(this,userName, mHeaderIv);

                ll_content.addView(v);
                rlItem.setOnClickListener(view -> onAppClick(app, view));
            }
            resultContainer.addView(parent);
        }

        if (null != appStore && appStore.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    private void onAppMoreClick(String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("filter", filter);
            intent.putExtra("type", typeApp);
            skipPage(intent, false);
        }

    }

    /**
     * An app with no URL shows a fixed toast instead of opening; otherwise openApp decides how to
     * launch it.
     */
    void onAppClick(FloorInfo info, View v) {

        if (!DeviceUtil.isFastDoubleClick()) {
            if (TextUtils.isEmpty(info.getUrl())) {
                ToastUtil.showToast("\u656c\u8bf7\u671f\u5f85");
            } else {
                openApp(info);
            }
        }

    }

    /**
     * Loads followed services (isfollow "1") and keeps those whose name contains the filter; the
     * match is done case-sensitively in memory, not in SQL. Up to three show, with "more" from
     * four on, each with its icon and highlighted name. Returns true when any service matched; an
     * empty filter or no followed services returns false.
     */
    private boolean addServiceSection(String filter, ChatDatabaseDao dao) {
        List<ServiceIdInfo> serviceNumFollow = new ArrayList<ServiceIdInfo>();
        List<ServiceIdInfo> services = dao.queryList(DatabaseHelper.serviceListTimestampTable,
                ServiceIdInfo.class, "isfollow=?", new String[]{"1"});

        if (null != services && services.size() > 0 &&!TextUtils.isEmpty(filter)) {
            for (ServiceIdInfo service : services) {
                if(service.getSname().contains(filter)){
                    serviceNumFollow.add(service);
                }
            }
            int size = serviceNumFollow.size();
            if (size > 0) {
                size = size < 4 ? size : 3;
                LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
                TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
                nameTV.setText("\u670d\u52a1\u53f7");

                RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
                more.setOnClickListener(view -> onServiceMoreClick(filter, view));
                if (serviceNumFollow.size() < 4) {
                    more.setVisibility(View.GONE);
                }
                LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
                for (int i = 0; i < size; i++) {
                    View v;
                    ServiceIdInfo node = serviceNumFollow.get(i);

                    v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                    RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    tv_name.setVisibility(View.VISIBLE);
                    String text = TextUtils.htmlEncode(node.getSname()).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                    tv_name.setText(Html.fromHtml(text));
                    RelativeLayout rl_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                    rl_name.setVisibility(View.GONE);
                    TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                    TextView line2 = (TextView) v.findViewById(R.id.line2);
                    if (serviceNumFollow.size() < 4 && i == serviceNumFollow.size() - 1) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                    }


                    ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                    String userName = "";

                    // The icon path is read from the service's icon data and joined to
                    // AppConfig.baseUrl.
                    userName = AppConfig.baseUrl + node.getIcondata().getImgurl();

                    GlideImageLoader.loadDefaultIcon(this,userName, mHeaderIv);

                    ll_content.addView(v);
                    rlItem.setOnClickListener(view -> onServiceClick(node, view));
                }
                resultContainer.addView(parent);
            }
        }
        if (null != serviceNumFollow && serviceNumFollow.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void onServiceMoreClick(String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("filter", filter);
            intent.putExtra("type", typeServiceNumber);
            skipPage(intent, false);
        }

    }

    /**
     * Opens the service chat with its id and name; the head image extra is added only when icon
     * data exists.
     */
    void onServiceClick(ServiceIdInfo node, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,ServiceIdChatMsgNewActivity.class);
            intent.putExtra("sid", node.getSid());
            if (node.getIcondata() != null) {
                intent.putExtra("sHead", node.getIcondata().getImgurl());
            }
            intent.putExtra("sTitle", node.getSname());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            skipPage(intent, false);
        }

    }

    /**
     * Finds pushed app messages whose title contains the filter, ordered by sendTime. Each row
     * shows the sender name, the highlighted title and the sending app's icon. Three rows show,
     * with a clickable "more" from four messages on.
     */
    private boolean addMessageSection(String filter, ChatDatabaseDao dao) {
        List<AppMsgPushBean> appMsg = dao.queryListWithOrder(DatabaseHelper.appMsgTable, AppMsgPushBean.class, "title like ?", new String[]{"%" + filter + "%"},
                null, "sendTime", null);
        // msgCount holds the total number of matches; this query passes null as its last argument,
        // where the app query passes "0,4".
        msgCount = appMsg.size();
        if (appMsg.size() > 0) {
            int size;
            LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.rkcloud_chat_search_item, null);
            TextView nameTV = (TextView) parent.findViewById(R.id.tv_title);
            nameTV.setText("\u6d88\u606f");

            RelativeLayout more = (RelativeLayout) parent.findViewById(R.id.ll_more);
            if (appMsg.size() < 4) {
                size = appMsg.size();
                more.setVisibility(View.GONE);
            } else {
                more.setOnClickListener(view -> onMessageMoreClick(filter, view));
                size = 3;
            }
            LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
            LogUtil.info("appMsg.size() = " + appMsg.size());
            for (int i = 0; i < size; i++) {
                AppMsgPushBean bean = appMsg.get(i);
                View v = inflater.inflate(R.layout.rkcloud_chat_search_content_item, null);
                RelativeLayout rlItem = (RelativeLayout) v.findViewById(R.id.rl_item);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_name.setVisibility(View.GONE);
                RelativeLayout ll_name = (RelativeLayout) v.findViewById(R.id.ll_name);
                ll_name.setVisibility(View.VISIBLE);

                TextView convNameTV = (TextView) v.findViewById(R.id.convNameTV);
                TextView msgcontent = (TextView) v.findViewById(R.id.msgcontent);
                ImageView mHeaderIv = (ImageView) v.findViewById(R.id.headerphoto);
                mHeaderIv.setVisibility(View.VISIBLE);

                ImageView groupIcon = (ImageView) v.findViewById(R.id.iv_puzzleView);
                groupIcon.setVisibility(View.GONE);
                TextView line1 = (TextView) v.findViewById(com.lantavel.demo.R.id.line1);
                TextView line2 = (TextView) v.findViewById(R.id.line2);
                if (appMsg.size() < 4 && i == appMsg.size() - 1) {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                }
                convNameTV.setText(bean.getFrom_name());
                String text = TextUtils.htmlEncode(bean.getTitle()).replaceFirst(filter, "<font color=#0db8f6>" + filter + "</font>");
                msgcontent.setText(Html.fromHtml(text));

                // The icon is looked up in myAppTable where appid equals the message's from_uid.
                // With no match the url stays empty, and since the placeholder and error image are
                // both default_icon, the row still shows an icon.
                queryMyAppResponse.ContentBean appBean = dao.queryFirst(DatabaseHelper.myAppTable,queryMyAppResponse.ContentBean.class,
                        "appid=?",new String[]{bean.getFrom_uid()},null,null,null);
                String url = "";
                if(appBean != null){
                    url = AppConfig.baseUrl + appBean.getImgurl();
                }
                Glide.with(this)
                        .load(url)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .into(mHeaderIv);


                ll_content.addView(v);
                rlItem.setOnClickListener(view -> onMessageClick(bean, view));
            }
            resultContainer.addView(parent);
        }
        if (null != appMsg && appMsg.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    private void onMessageMoreClick(String filter, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,MySearchListActivity.class);
            intent.putExtra("type", typeMessage);
            intent.putExtra("filter", filter);
            skipPage(intent, false);
        }

    }

    /**
     * Opens the message's URL in WebViewActivity, titled with the sender name.
     */
    void onMessageClick(AppMsgPushBean bean, View v) {
        if (!DeviceUtil.isFastDoubleClick()) {
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("url", bean.getUrl());
            intent.putExtra("urlTitle", bean.getFrom_name());
            skipPage(intent, false);
        }
    }

    /**
     * Renders sections for a non-empty keyword in a fixed order, each builder in its own try so
     * one failure counts as no result without stopping the rest. "all" runs all seven builders,
     * "contact" runs organizations, contacts and groups, and "group" runs groups only. For any
     * other range nothing is drawn and visibility stays as the caller set it. When every builder
     * that ran returns false, the scroller is hidden and the empty layout shown.
     */
    private void showSearchResults(String keyword, SearchCorporateContactsResponse response) {
        if (!TextUtils.isEmpty(keyword)) {
            boolean addOrganize;
            boolean addContact;
            boolean addGroup;
            boolean addChatRecord;
            boolean addMessage;
            boolean addService;
            boolean addApp;
            // One dao instance is shared by every local builder in this search.
            ChatDatabaseDao dao = new ChatDatabaseDao();
            if (searchRange.equals("all")) {

                try {
                    addOrganize = addOrganizeSection(keyword, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    addOrganize = false;
                }
                try {
                    addContact = addContactSection(keyword, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    addContact = false;
                }
                try {
                    // Groups are searched in allGroupTable, so only groups with a local GroupChat
                    // appear.
                    addGroup = addGroupSection(keyword, dao, DatabaseHelper.allGroupTable);
                } catch (Exception e) {
                    e.printStackTrace();
                    addGroup = false;
                }
                try {
                    addChatRecord = addChatRecordSection(keyword, dao);
                } catch (Exception e) {
                    e.printStackTrace();
                    addChatRecord = false;
                }
                try {
                    addService = addServiceSection(keyword, dao);
                } catch (Exception e) {
                    e.printStackTrace();
                    addService = false;
                }
                try {
                    addApp = addAppSection(keyword, dao);
                } catch (Exception e) {
                    e.printStackTrace();
                    addApp = false;
                }
                try {
                    addMessage = addMessageSection(keyword, dao);
                } catch (Exception e) {
                    e.printStackTrace();
                    addMessage = false;
                }

                // If any section found results, the scroller stays visible as the caller left it.
                if (addOrganize || addContact || addGroup || addChatRecord || addService || addApp ||
                        addMessage) {
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else if (searchRange.equals("contact")) {

                try {
                    addOrganize = addOrganizeSection(keyword, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    addOrganize = false;
                }
                try {
                    addContact = addContactSection(keyword, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    addContact = false;
                }
                try {
                    addGroup = addGroupSection(keyword, dao, DatabaseHelper.allGroupTable);
                } catch (Exception e) {
                    e.printStackTrace();
                    addGroup = false;
                }

                if (addOrganize || addContact || addGroup) {
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else if (searchRange.equals("group")) {

                try {
                    addGroup = addGroupSection(keyword, dao, DatabaseHelper.allGroupTable);
                } catch (Exception e) {
                    e.printStackTrace();
                    addGroup = false;
                }
                if (addGroup ) {
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Logs an analytics event keyed by the title, then dispatches on type. "2" goes to
     * onAppLaunchStub. "1" starts a named activity, except for two fixed titles that open the
     * moments screen. "0" opens a web page through the browser-version dialog. Any other type does
     * nothing beyond the analytics event.
     */
    private void openApp(FloorInfo info) {
        String title = info.getTitle();
        String type = info.getType();
        String packagename = info.getPackagename();
        String url = info.getUrl();
        String param = info.getParams();

        MobclickAgent.onEvent(this, EventUtils.getEventId(title));

        if ("2".equalsIgnoreCase(type)) {
            String cjhVersion = info.getCjhversion();
            onAppLaunchStub(title, cjhVersion, packagename, url, info.getFilesize());
        } else if ("1".equalsIgnoreCase(type)) {
            if(!title.equals("\u670b\u53cb\u5708") && !title.equals("\u5de5\u4f5c\u5708")) {
                openActivityByName(packagename, url, param);
            } else {
                // Before moments opens, the user's new-post flag is set false and the unread count
                // to 0, and an EventBus "notify" event tagged "notifyAdapter" is posted.
                AppPrefs.putBoolean("Data",AppPrefs.getUserId() + "-momentHasNew",false);
                AppPrefs.putInt("Data",UserUtils.currentUserId() + "-momentUnRed",0);
                EventBus.getDefault().post("notify", "notifyAdapter");
                Intent momentIntent = new Intent(this, MomentsActivity.class);
                momentIntent.putExtra("isNew", false);
                skipPage(momentIntent, false);
            }
        } else if ("0".equalsIgnoreCase(type)) {
            // openWebPage runs as the dialog's callback, so the page opens only when
            // checkBrowserVersionDialog invokes it.
            checkBrowserVersionDialog(() -> openWebPage(url, param, title));
        }
    }

    final void openWebPage(String url, String param, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        if (url.contains(AppConfig.loginTokenParam)) {
            buffer.append(AppPrefs.getLoginToken());
        }
        if (!TextUtils.isEmpty(param)) {
            // With no "?" in the URL, one is inserted before param. Otherwise "&" is inserted.
            if (url.contains("?")) {
                buffer.append("&").append(param);
            } else {
                buffer.append("?").append(param);
            }
        }
        intent.putExtra("url", buffer.toString());
        intent.putExtra("urlTitle", title);
        skipPage(intent, false);
    }

    /**
     * Starts an activity by package and class name and turns params of the form k=v&k2=v2 into
     * string extras. Parts without "=" are skipped. Example: "a=1&b=&c" gives a="1" and b="",
     * since the -1 limit keeps the empty value, and skips c. For "a=1=2" only "1" is kept as the
     * value.
     */
    private void openActivityByName(String pkgName, String clsName, String params) {
        Intent intent = new Intent();
        LogUtil.info("goActivity = " + pkgName + "|" + clsName);
        intent.setClassName(pkgName, clsName);
        if (null != params && params.length() > 0) {
            String[] param = params.split("&");
            for (int i = 0; i < param.length; i++) {
                String[] entry = null;
                String str = param[i];
                if (null != str && str.length() > 0 && str.contains("=")) {
                    entry = str.split("=", -1);
                    intent.putExtra(entry[0], entry[1]);
                }
            }
        }

        skipPage(intent, false);
    }

    /**
     * Receives type "2" apps. Its body is empty, so tapping such an app does nothing beyond the
     * analytics event.
     */
    private void onAppLaunchStub(String title, String cjhVersion, String packageName, String url, String filesize) {
    }

    /**
     * Shows saved keywords with a delete control per row. getView inflates a new row on every call
     * instead of reusing convertView, and binds each row's delete click to its own item.
     */
    class KeywordHistoryAdapter extends BaseListAdapter<BingoKeywordHistoryBean> {
        public KeywordHistoryAdapter(ArrayList<BingoKeywordHistoryBean> list) {
            super(MySearchActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BingoKeywordHistoryBean item = getItem(position);
            View itemView = LayoutInflater.from(activity).inflate(R.layout.history, null);
            ((RelativeLayout) itemView.findViewById(R.id.rel1)).setOnClickListener(v -> onDeleteClick(item, v));
            ((TextView) itemView.findViewById(R.id.text1)).setText(item.getKeyword());
            return itemView;
        }

        /**
         * Removes the keyword from storage and shows the list KeywordHistoryUtil returns; a null
         * return leaves the list unchanged.
         */
        final void onDeleteClick(BingoKeywordHistoryBean bean, View v) {
            ArrayList<BingoKeywordHistoryBean> list = KeywordHistoryUtil.removeKeyword(MySearchActivity.this,
                    bean.getKeyword());
            if (list != null && list.size() >= 0) {
                setItems(list);
            }
        }
    }

}
