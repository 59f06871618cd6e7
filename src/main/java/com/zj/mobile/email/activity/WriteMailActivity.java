/*
 * Runs the compose screen for writing a new mail, replying to one, forwarding it, re-editing it or
 * restoring a draft; the mode comes from the "from" extra kept in source. initViews binds the
 * views and reads the extras. initLogic picks the sender account, wires the field listeners and
 * starts loading the referenced mail or draft; those results come back as message codes that
 * processResult switches on. Sending and saving share one chain: requestUploadToken, then
 * uploadAttachments when attachments exist, then sendOrSaveMail, with each step posting the next
 * code and action deciding which request is made. snapshotState records the fields so confirmExit
 * can tell whether anything changed before leaving.
 */
package com.zj.mobile.email.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.base.AppState;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.UserInfo;
import com.zj.mobile.bingo.db.ChatDatabaseDao;
import com.zj.mobile.bingo.db.DatabaseHelper;
import com.zj.mobile.bingo.ui.CompanyContactChooseListActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.EmailValidator;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.KeyboardUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.AttachmentRvAdapter;
import com.zj.mobile.email.adapter.Contact;
import com.zj.mobile.email.adapter.MailEntry;
import com.zj.mobile.email.control.MailApi;
import com.zj.mobile.email.emailtext.QCEmailTextArea;
import com.zj.mobile.email.helper.EmailImageGetter;
import com.zj.mobile.email.helper.HtmlParser;
import com.zj.mobile.email.helper.HtmlSpanHandler;
import com.zj.mobile.email.helper.RealmEmailStore;
import com.zj.mobile.email.widget.RecentAddressPopupWindow;

import core.LibCommon;
import core.forward.FileUploadListener;
import core.helper.Account;
import core.helper.HtmlConverter;
import core.httpmail.control.Attachment;
import core.httpmail.control.BaseRequestControl;
import core.httpmail.control.HttpMMessageBean;
import core.httpmail.control.entity.ComposeMessageInfo;
import core.httpmail.control.entity.UploadAttachment;
import core.httpmail.request.LoginRequestListener;
import core.util.FileUploadUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.simple.eventbus.EventBus;

@NBSInstrumented
public class WriteMailActivity extends BaseActivity {
    // region ViewInjector
    @BindView(R.id.iv_button)
    ImageView ivButton;
    @BindView(R.id.btn_address)
    Button btnAddress;
    @BindView(R.id.btn_cc)
    Button btnCc;
    @BindView(R.id.btn_bcc)
    Button btnBCc;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add_pic)
    ImageView ivAddPic;
    @BindView(R.id.iv_add_attachment)
    ImageView ivAddAttachment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_address)
    QCEmailTextArea etAddress;
    @BindView(R.id.et_cc)
    QCEmailTextArea etCC;
    @BindView(R.id.et_bcc)
    QCEmailTextArea etBCC;
    @BindView(R.id.line)
    TextView line;
    @BindView(R.id.textview3)
    TextView textview3;
    @BindView(R.id.textview2)
    TextView textview2;
    @BindView(R.id.tv_send_people)
    TextView tv_send_people;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.rv_attachment)
    RecyclerView rvAttachment;
    @BindView(R.id.et_content)
    WebView etContent;
    @BindView(R.id.et_theme)
    EditText etTheme;
    @BindView(R.id.et_new_content)
    EditText et_new_content;
    // endregion
    float touchDownX = 0, touchDownY = 0, touchMoveY = 0, touchMoveX = 0;
    /**
     * Movement since ACTION_DOWN in whole pixels, reset to 0 on each new touch. A gesture whose
     * delta stays within 15 in both directions counts as a tap.
     */
    int deltaX = 0, deltaY = 0;
    /**
     * Built over the attachments list itself. Code that edits that list in place and then calls
     * notifyDataSetChanged therefore updates the shown rows.
     */
    private AttachmentRvAdapter attachmentAdapter;
    private ArrayList<UploadAttachment> pendingUploads = new ArrayList<UploadAttachment>();
    /**
     * Everything that goes with the mail: local files picked on this screen, which have a url and
     * get uploaded, plus entries copied in from serverAttachments.
     */
    private ArrayList<UploadAttachment> attachments = new ArrayList<UploadAttachment>();//发重邮件的时候的附件信息，用于写邮件上传附件并附件刷新
    /**
     * Attachments of the referenced mail, parsed from the jsonAttachinfos extra in setMailContent.
     * onActivityResult adds them back each time it rebuilds attachments. The delete listener
     * removes entries from here so a deleted attachment is not added back.
     */
    private ArrayList<UploadAttachment> serverAttachments = new ArrayList<UploadAttachment>();//发重邮件的时候的附件信息，用于写邮件上传附件并附件刷新
    /**
     * Paths handed to and returned by the photo picker; they are rebuilt from attachments before
     * each pick.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<String>();
    /**
     * Copy of attachments taken by snapshotState, used by the change check in confirmExit.
     */
    private ArrayList<UploadAttachment> savedAttachments = new ArrayList<UploadAttachment>();//用于编辑邮件的empty判断
    /**
     * Addresses shown as objects in the To, CC and BCC fields. refreshRecipientField redraws a
     * field from its list.
     */
    private List<String> toAddresses = new ArrayList<String>();
    private List<String> ccAddresses = new ArrayList<String>();
    private List<String> bccAddresses = new ArrayList<String>();
    /**
     * Baselines copied by snapshotState; confirmExit compares them with the live lists.
     */
    private List<String> savedToAddresses = new ArrayList<String>();
    private List<String> savedCcAddresses = new ArrayList<String>();
    private List<String> savedBccAddresses = new ArrayList<String>();
    /**
     * Set from the success result of requestUploadToken. It is passed to every attachment upload
     * and to the send or save call that follows.
     */
    private String uploadToken = "";
    /**
     * Compared with "restoreDraft", "reply", "replyall", "forward", "reWrite" and "addressbook" to
     * choose how the screen is filled and how the body reacts to taps. Any other value, including
     * null, gives an empty mail.
     */
    private String source; //from 邮件的来源 写邮件 转发等等
    private String mailId; //邮件的id
    private String emailAddress;//通讯录过来的邮箱地址
    /**
     * Index into AppPrefs.getMailAccounts() of the starting sender; it is 0 when the extra is
     * absent.
     */
    private int accountIndex;//原邮件中发件信息的指定索引
    private String folderId; // 文件夹ID
    private String folderName; // 文件夹名字
    /**
     * Holds "send" or "save". validateAndSend and the exit sheet set it before requestUploadToken,
     * and the token, upload and final steps branch on it and pick their toasts by it.
     */
    private String action = "save"; //send 或者 save
    /**
     * Starting sender entry: getSender gives the address, getRecipient is passed as the account
     * password, and getTag is the signature text.
     */
    private MailEntry accountAdapter;//从本地缓存发件人数据的实体类
    private Account account;//底层发邮件工具类要传的对象
    private String attachmentsJson;//用于发件的时候查询所有的附件数据
    // Realm
    private RealmConfiguration mailDetailRealm, mailDraftRealm;
    // 原邮件 message body
    private HttpMMessageBean messageBean;
    /**
     * Field texts as they were at the last snapshotState, for confirmExit.
     */
    private String savedTheme = "", savedContent = "", savedAddress = "", savedCc = "", savedBcc = "";//缓存数据用于判断状态改变
    /**
     * HTML of the quoted part. For replies and forwards it holds the quote header plus the
     * original body, shown read-only in etContent. sendOrSaveMail appends it after the typed text
     * unless contentRestored is set.
     */
    private StringBuffer mailContent = new StringBuffer();
    /**
     * Keeps confirmExit from opening a second save-or-discard sheet while one is up; it is reset
     * when the sheet is dismissed.
     */
    private boolean actionSheetShowing = false;
    private RecentAddressPopupWindow recentAddressPopup;
    /**
     * Becomes true once the quoted or draft content sits in the editable et_new_content, set by
     * showEditOriginalWarning or setPlainContent. From then on mailContent is no longer appended
     * when sending, since the text already carries it.
     */
    private boolean contentRestored = false;
    private ArrayList<Attachment> attachmentBeans = new ArrayList<Attachment>();
    /**
     * Marks where the signature starts in the body; showSenderChooser searches for it when
     * swapping signatures.
     */
    private String separatorLine = "-------------------------";
    /**
     * Draft being restored, first from the local Realm cache and then from the server.
     */
    private ComposeMessageInfo draftInfo; // 草稿info
    // other apps transfer mail info
    private String transferTitle;
    private String transferContent;
    /**
     * Set from the isFromH5GongWen extra. Such a mail gets the transferred title and content and,
     * like replies, asks before its original is made editable.
     */
    private boolean fromH5;

    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it
        // and fails on a missing one.
        setContentView(R.layout.activity_write_mail);
        ButterKnife.bind(this);
        // A missing extra leaves its field null. A null source means a fresh mail, since every
        // later comparison is written as "literal".equals(source).
        source = getIntent().getStringExtra("from");
        mailId = getIntent().getStringExtra("mid");
        folderId = getIntent().getStringExtra("folderId");
        folderName = getIntent().getStringExtra("folderName");
        emailAddress = getIntent().getStringExtra("emailAdd");
        attachmentsJson = getIntent().getStringExtra("jsonAttachinfos");
        accountIndex = getIntent().getIntExtra("curAccountIndex", 0);
        // 其他应用分享标题和内容至写邮件界面
        transferTitle = getIntent().getStringExtra("TransferMailTitle");
        transferContent = getIntent().getStringExtra("TransferMailContent");
        fromH5 = getIntent().getBooleanExtra("isFromH5GongWen", false);
        // 图片， 附件， 发送 按钮显示
        ivAddPic.setVisibility(View.VISIBLE);
        ivAddAttachment.setVisibility(View.VISIBLE);
        tvTitle.setText("写邮件");
        ivButton.setVisibility(View.VISIBLE);
        ivButton.setImageResource(R.drawable.btn_email_send);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAttachment.setLayoutManager(linearLayoutManager);
        attachmentAdapter = new AttachmentRvAdapter(this, attachments, 0);
        rvAttachment.setAdapter(attachmentAdapter);
        // Animations are removed and nested scrolling is turned off, so the attachment list
        // scrolls with its parent instead of on its own.
        rvAttachment.clearAnimation();
        rvAttachment.setAnimation(null);
        rvAttachment.setNestedScrollingEnabled(false);
        etContent.requestFocusFromTouch();
        // JavaScript stays off for the quoted HTML; setMailContent turns it off again before
        // loading.
        etContent.getSettings().setJavaScriptEnabled(false);
        // The client is installed through the tracing helper so page loads are instrumented.
        // MailWebViewClient blocks mailto links and aborts the load on certificate errors.
        NBSWebLoadInstrument.setWebViewClient(etContent, new MailWebViewClient());
        // Tells a tap on the quoted original from a scroll. Deltas change only on ACTION_MOVE, so
        // a touch with no movement keeps the zeros set on ACTION_DOWN. Example: down at (100, 200)
        // and last move at (104, 222) gives deltaY 22, above 15, so lifting the finger counts as a
        // scroll and no dialog appears. Returning false in every case leaves the WebView to handle
        // the touch as well.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        deltaX = 0;
                        deltaY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveX = event.getRawX();
                        touchMoveY = event.getRawY();
                        deltaX = (int) (touchMoveX - touchDownX);
                        deltaY = (int) (touchMoveY - touchDownY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (deltaX > 15 || deltaY > 15 || deltaX < -15 || deltaY < -15) {
                            return false;
                        }
                        // A second tap inside the debounce window does not open a second dialog.
                        if (DeviceUtil.isFastDoubleClick()) {
                            return false;
                        }
                        // 回复， 回复所有， 转发时点击原文，提示是否编辑原文
                        if ("reply".equals(source) || "replyall".equals(source) || "forward".equals(source) || fromH5) {
                            showEditOriginalWarning();
                        }
                        break;
                }
                return false;
            }
        });
        // init contact popup manager
        recentAddressPopup = new RecentAddressPopupWindow(WriteMailActivity.this);
        recentAddressPopup.setBackgroundDrawable(getResources().getDrawable(R.color.menuwhite));
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: full width, with the
        // height fitted to the list.
        recentAddressPopup.setWidth(-1);
        recentAddressPopup.setHeight(-2);
        // AppState.contactList is the shared hand-off from the contact chooser. Clearing it drops
        // picks left over from another screen.
        AppState.contactList.clear();
        recentAddressPopup.setScrollListener(new RecentAddressPopupWindow.RecentAddressScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                KeyboardUtil.hideKeyboard(WriteMailActivity.this);
            }
        });
    }

    /**
     * Asks before turning the read-only quoted original into editable text; the dialog warns that
     * some formatting may be lost. On confirm the WebView is stopped, cleared, destroyed and
     * hidden, and its content moves into et_new_content.
     */
    private void showEditOriginalWarning() {
        new CustomDialog.Builder(this).setTitle("编辑原文").setMessage("编辑原文可能会丢掉部分格式")
                .setCancelable(false).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    etContent.setVisibility(View.GONE);
                    etContent.stopLoading();
                    etContent.removeAllViews();
                    etContent.clearCache(true);
                    etContent.destroy();
                    // With contentRestored set, sendOrSaveMail sends only et_new_content and does
                    // not append mailContent again. The typed text is first made HTML and placed
                    // before the quote, so "Hi\nBob" becomes "Hi<br/>Bob". The whole body is then
                    // parsed as one HTML document, with images fetched by EmailImageGetter.
                    contentRestored = true;
                    // 把当前输入内容放到原文前面，合并为可编辑文本
                    mailContent.insert(0, et_new_content.getText().toString()
                            .replaceAll("(\r\n|\r|\n|\n\r)", "<br\\/>").replaceAll(" ", "&nbsp;"));
                    EmailImageGetter imageGetter = new EmailImageGetter(et_new_content, this);
                    et_new_content.setText(Html.fromHtml("<inject/>" + mailContent.toString(), imageGetter,
                            new HtmlParser(new HtmlSpanHandler())));
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * Single click handler for the eight views bound with listeners. Each branch ignores a tap
     * that DeviceUtil.isFastDoubleClick reports as a repeat. The request codes used here are read
     * back in onActivityResult: 0 for a picked file, and 2, 3 and 4 for To, CC and BCC contacts.
     * The tracing enter and exit calls bracket the whole switch.
     */
    @OnClick({R.id.iv_button, R.id.btn_address, R.id.btn_cc, R.id.btn_bcc,
            R.id.iv_back, R.id.iv_add_pic, R.id.iv_add_attachment, R.id.tv_send_people})
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_button: {
                if (!DeviceUtil.isFastDoubleClick())
                    validateAndSend();
            }
            break;
            case R.id.iv_back: {
                if (!DeviceUtil.isFastDoubleClick())
                    confirmExit();
            }
            break;
            case R.id.iv_add_attachment: {
                if (!DeviceUtil.isFastDoubleClick()) {
                    // Accepts any MIME type from any openable document. The chosen Uri comes back
                    // under request code 0 and is turned into a file path there.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtil.showToast("没有找到文件管理器!");
                    }
                }
            }
            break;
            case R.id.iv_add_pic: {
                if (!DeviceUtil.isFastDoubleClick()) {
                    showAttachmentSheet();
                }
            }
            break;
            case R.id.btn_bcc: {
                if (!DeviceUtil.isFastDoubleClick())
                    openContactChooser("chooseEmailBCC", 4);
            }
            break;
            case R.id.btn_cc: {
                if (!DeviceUtil.isFastDoubleClick())
                    openContactChooser("chooseEmailCC", 3);
            }
            break;
            case R.id.btn_address: {
                if (!DeviceUtil.isFastDoubleClick())
                    openContactChooser("chooseEmailReceiver", 2);
            }
            break;
            case R.id.tv_send_people: {
                if (!DeviceUtil.isFastDoubleClick())
                    showSenderChooser();
            }
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void validateAndSend() {
        String emailAddress = etAddress.getText().toString().trim().replace(";", ",");
        String emailAddressCC = etCC.getText().toString().trim().replace(";", ",");
        String emailAddressBCC = etBCC.getText().toString().trim().replace(";", ",");
        // validation of addresses
        if (!TextUtils.isEmpty(emailAddress)) {
            String[] receiver = emailAddress.split(",");
            String[] receiverCC = emailAddressCC.split(",");
            String[] receiverBCC = emailAddressBCC.split(",");
            // validation of addresses
            for (int i = 0; i < receiver.length; i++) {
                // The first invalid entry stops the whole send with a toast naming that field, and
                // nothing is sent.
                if (!EmailValidator.isValidEmail(receiver[i])) {
                    ToastUtil.showToast("收件人邮件地址格式不正确");
                    return;
                }
            }
            // CC entries are checked the same way as To entries.
            if (!TextUtils.isEmpty(emailAddressCC)) {
                for (int i = 0; i < receiverCC.length; i++) {
                    if (!EmailValidator.isValidEmail(receiverCC[i])) {
                        ToastUtil.showToast("抄送人邮件地址格式不正确");
                        return;
                    }
                }
            }
            // BCC entries are checked the same way as To entries.
            if (!TextUtils.isEmpty(emailAddressBCC)) {
                for (int i = 0; i < receiverBCC.length; i++) {
                    if (!EmailValidator.isValidEmail(receiverBCC[i])) {
                        ToastUtil.showToast("密送人邮件地址格式不正确");
                        return;
                    }
                }
            }
        } else {
            ToastUtil.showToast("收件人不能为空");
            return;
        }
        // action is switched to send only after all checks pass. The token request then drives the
        // upload and send steps.
        action = "send";
        requestUploadToken();
    }

    /**
     * Client for the read-only view of the quoted mail.
     */
    private class MailWebViewClient extends NBSWebViewClient {
        /**
         * 拦截 mailto 链接，其余链接在当前 WebView 中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from following any URL that contains mailto:.
            // Returning false lets it load the others itself.
            if (url.startsWith("mailto:") || url.contains("mailto:")) {
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Runs after initViews. Everything up to the Realm setup needs accountIndex to name an
     * existing entry. If that lookup throws, the exception is printed, account stays null, and the
     * Realm block then throws and is caught as well. The snapshot at the end of this method is the
     * baseline for the synchronous modes. Modes that load asynchronously take another snapshot
     * once their content arrives, in setMailContent or setPlainContent.
     */
    @Override
    public void initLogic() {
        try {
            accountAdapter = AppPrefs.getMailAccounts().get(accountIndex);
            tv_send_people.setText(accountAdapter.getSender());
            // Drafts and re-edited mails already carry their body, so the signature is added only
            // in the other modes.
            if (!"restoreDraft".equals(source) && !"reWrite".equals(source)) {
                String signName = accountAdapter.getTag();
                if (!TextUtils.isEmpty(signName)) {
                    // Line breaks become <br/> and spaces become &nbsp;. The result is placed
                    // under five empty lines and the dash line, so a tag "A B" ends the HTML as
                    // <font size='19'>A&nbsp;B</font>.
                    String oldString = signName.replaceAll("(\r\n|\r|\n|\n\r)", "<br\\/>").replaceAll(" ", "&nbsp;");
                    signName = "<br/><br/><br/><br/><br/>" + "<font>" + separatorLine + "</font>" + "<br/>"
                            + "<font size='19'>" + oldString + "</font>";

                    et_new_content.setText(Html.fromHtml("<inject/>" + signName, null, new HtmlParser(new
                            HtmlSpanHandler())));
                }
            }
            // The Account built here is used by every later MailApi call until showSenderChooser
            // replaces it. The entry's getRecipient value is set as its password.
            account = new Account(this, LibCommon.getUUid(this), "WriteMailActivity");
            account.setEmail(accountAdapter.getSender());
            account.setPwd(accountAdapter.getRecipient());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // let the button toggle its visibility when Address box gets focus
        // or lose focus
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnAddress.setVisibility(View.VISIBLE);
                } else {
                    btnAddress.setVisibility(View.GONE);
                }
            }
        });
        // Removing an address object from the To field also drops it from toAddresses. Only the To
        // field mirrors additions, through onAddObj.
        etAddress.setOnDeleteObjListener(new QCEmailTextArea.OnDeleteObjListener() {

            @Override
            public void onDeleteObj(String name) {
                toAddresses.remove(name);
            }
        });
        etAddress.setOnAddObjListener(new QCEmailTextArea.OnAddObjListener() {

            @Override
            public void onAddObj(String text, String object) {
                toAddresses.add(text);
            }
        });
        // CC deletions are mirrored into ccAddresses the same way.
        etCC.setOnDeleteObjListener(new QCEmailTextArea.OnDeleteObjListener() {

            @Override
            public void onDeleteObj(String name) {
                ccAddresses.remove(name);
            }
        });

        // BCC deletions are mirrored into bccAddresses the same way.
        etBCC.setOnDeleteObjListener(new QCEmailTextArea.OnDeleteObjListener() {

            @Override
            public void onDeleteObj(String name) {
                bccAddresses.remove(name);
            }
        });
        // Focusing CC reveals the CC row with its label and divider, and hides the To field's
        // contact button.
        etCC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnCc.setVisibility(View.VISIBLE);
                    textview2.setText("抄    送：");
                    layout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    btnAddress.setVisibility(View.GONE);
                } else {
                    btnCc.setVisibility(View.GONE);
                }

            }
        });
        etBCC.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnBCc.setVisibility(View.VISIBLE);
                } else {
                    btnBCc.setVisibility(View.GONE);
                }

            }
        });
        // Each field gets its own watcher, so recent-address suggestions follow the field being
        // typed in.
        etAddress.addTextChangedListener(new RecipientTextWatcher(etAddress));
        etCC.addTextChangedListener(new RecipientTextWatcher(etCC));
        etBCC.addTextChangedListener(new RecipientTextWatcher(etBCC));
        // Removing a server attachment from serverAttachments keeps onActivityResult from adding
        // it back when it rebuilds attachments.
        attachmentAdapter.setOnDeleteListener(new AttachmentRvAdapter.OnAttachmentDeleteListener() {
            @Override
            public void onDelete(UploadAttachment attachment) {
                if (serverAttachments != null && serverAttachments.contains(attachment)) {
                    serverAttachments.remove(attachment);
                }
            }
        });
        // 初始化数据库
        try {
            // The database names include the account email, so each account caches its details and
            // drafts in its own file; both use schema version 0.
            mailDetailRealm = new RealmConfiguration.Builder().name(
                    "mailDetail" + account.getEmail() +
                            ".realm").schemaVersion(0L).build();
            mailDraftRealm = new RealmConfiguration.Builder().name(
                    "mailDraft" + account.getEmail() +
                            ".realm").schemaVersion(0L).build();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            //草稿箱进入加载 草稿数据
            if ("restoreDraft".equals(source)) {
                // A cached copy, if any, fills the screen at once through code 104. The server
                // copy then posts 104 again and overwrites it.
                loadDraft();
                loadDraftContent();
                //回复  或邮箱转发过来的邮件 的回复转发等等的跳转
            } else if ("reply".equals(source)
                    || "replyall".equals(source)
                    || "forward".equals(source)
                    || "reWrite".equals(source)) {

                // The dialog is closed when the matching code, 105 to 108, is handled.
                showProgressDialog();
                loadReferenceMail(source);
            } else if ("addressbook".equals(source)) {
                // Entry point from the address book: the passed address becomes the To recipient.
                addRecipients("To", emailAddress);
            } else if (fromH5) {
                // The shared title and content are used only when both are non-empty.
                if (!TextUtils.isEmpty(transferTitle) && !TextUtils.isEmpty(transferContent)) {
                    etTheme.setText(transferTitle);
                    setMailContent(transferContent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 备份数据
        snapshotState();
    }

    /**
     * Looks the draft up by mid in the draft Realm, on the calling thread. A miss leaves draftInfo
     * null and posts nothing.
     */
    private void loadDraft() {
        // Load email from local DB if possible
        draftInfo = Realm.getInstance(mailDraftRealm).
                where(ComposeMessageInfo.class).
                equalTo("mid", mailId).findFirst();
        // If the email is already synchronized
        if (draftInfo != null) {
            // Code 104 runs fillDraftRecipients and fills the subject and body from draftInfo.
            handler.sendEmptyMessage(104);
        }
    }

    /**
     * Fetches the original by folderId and mailId and stores it in the detail Realm. It then posts
     * 105, 106, 107 or 108 for reply, reply-all, forward and re-edit. Only a successful result
     * posts a code, and from is the mode captured when the call was made.
     */
    private void loadReferenceMail(final String from) {

        // 获取引用邮件详情
        MailApi.getInstance().getMailDetail(this, account,
                new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        BaseRequestControl.Result result = (BaseRequestControl.Result) data;
                        if (result.isSuc()) {
                            messageBean = (HttpMMessageBean) result.getData();
                            // 保存到数据库
                            new RealmEmailStore(Realm.getInstance(mailDetailRealm)).insert(messageBean);
                            if ("reply".equals(from)) {
                                handler.sendEmptyMessage(105);
                            } else if ("replyall".equals(from)) {
                                handler.sendEmptyMessage(106);
                            } else if ("forward".equals(from)) {
                                handler.sendEmptyMessage(107);
                            } else if ("reWrite".equals(from)) {
                                handler.sendEmptyMessage(108);
                            }
                        }
                    }
                }, folderId, mailId);
    }

    /**
     * Server copy of the draft. It is saved to the draft Realm, and then code 104 refills the
     * screen from it.
     */
    private void loadDraftContent() {
        // 获取草稿邮件详情
        MailApi.getInstance().getDraftDetail(this, account,
                new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        BaseRequestControl.Result result = (BaseRequestControl.Result) data;
                        if (result.isSuc()) {
                            draftInfo = (ComposeMessageInfo) result.getData();
                            // 保存到数据库
                            new RealmEmailStore(Realm.getInstance(mailDraftRealm)).save(draftInfo);
                            handler.sendEmptyMessage(104);
                        }
                    }
                }, mailId);
    }

    /**
     * Capture the key press of Back-button for double confirm
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open suggestion popup. Only when no popup is showing does it go on
        // to the change check. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (recentAddressPopup != null && recentAddressPopup.isShowing()) {
                recentAddressPopup.dismiss();
            } else {
                confirmExit();
            }
        }
        return false;
    }

    /**
     * 判断草稿箱是否改变 返回用
     */
    private void confirmExit() {
        // Debug log of the To-list comparison made below.
        LogUtil.info("tempEmailList.containsAll(emailList) = " + savedToAddresses.containsAll(toAddresses) + toAddresses.size()
                + "|emailList.containsAll(tempEmailList = " + toAddresses.containsAll(savedToAddresses) + savedToAddresses.size() + "|" +
                attachments.size());
        // The field texts are trimmed here, while the snapshot strings were taken untrimmed.
        String tempEmailAddress = etAddress.getText().toString().trim();
        String tempEmailAddressCC = etCC.getText().toString().trim();
        String tempEmailAddressBCC = etBCC.getText().toString().trim();
        String tempEmailTitle = etTheme.getText().toString().trim();
        String tempEmailContent = et_new_content.getText().toString().trim();
        // A field the user emptied clears both its live list and its baseline, so addresses
        // removed by editing the text do not count as a change.
        if (tempEmailAddress.equals("")) {
            toAddresses.clear();
            savedToAddresses.clear();
        }
        if (tempEmailAddressCC.equals("")) {
            ccAddresses.clear();
            savedCcAddresses.clear();
        }
        if (tempEmailAddressBCC.equals("")) {
            bccAddresses.clear();
            savedBccAddresses.clear();
        }
        // An emptied subject is set equal to its baseline, so clearing the subject alone does not
        // count as a change.
        if (tempEmailTitle.equals("")) {
            savedTheme = "";
        }
        if (savedContent.equals("")) {
            savedContent = "";
        }
        // The lists are compared by containment in both directions, which ignores order and
        // repeats: ["a","b","a"] and ["b","a"] match. The body comparison ignores line breaks, so
        // a body that differs only in newlines counts as unchanged.
        if (savedToAddresses.containsAll(toAddresses) &&
                toAddresses.containsAll(savedToAddresses) &&
               savedCcAddresses.containsAll(ccAddresses) &&
                ccAddresses.containsAll(savedCcAddresses) &&
                savedBccAddresses.containsAll(bccAddresses) &&
                bccAddresses.containsAll(savedBccAddresses) &&
               savedAttachments.containsAll(attachments) &&
                attachments.containsAll(savedAttachments) &&
                TextUtils.equals(savedAddress, tempEmailAddress) &&
                TextUtils.equals(savedCc, tempEmailAddressCC) &&
                TextUtils.equals(savedBcc, tempEmailAddressBCC) &&
                TextUtils.equals(savedTheme, tempEmailTitle) &&
                TextUtils.equals(savedContent.replace("\n", ""), tempEmailContent.replace("\n", ""))) {
            // No data changed since last save, so quit directly
            this.onFinish();
        } else if (!actionSheetShowing) {
            // The flag is set before the sheet appears and cleared in onDismiss, so repeated Back
            // presses open only one sheet.
            actionSheetShowing = true;
            setTheme(R.style.ActionSheetStyleChooseEmail);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("放弃保存", "保存为草稿").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                    // Button 0 discards and finishes. Button 1 sets action to save and runs the
                    // same token, upload and save chain that sending uses.
                    switch (whichButton) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            action = "save";
                            requestUploadToken();
                            break;
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet,
                              boolean isCancle) {
                    actionSheetShowing = false;
                }
            }).show();
        }
    }

    /**
     * Redraws one address field from its list: 2 is To, 3 is CC and 4 is BCC, matching the request
     * codes from onClick, and any other value does nothing. The same array contents are passed as
     * both arguments of setObjects.
     */
    private void refreshRecipientField(int type) {
        if (type == 2) {
        /* the display is only refreshed from the list when a user choose something */
            String[] emails = toAddresses.toArray(new String[toAddresses.size()]);
            String[] copy_emails = toAddresses.toArray(new String[toAddresses.size()]);
            etAddress.setObjects(emails, copy_emails);
        } else if (type == 3) {
        /* the display is only refreshed from the list when a user choose something */
            String[] emails = ccAddresses.toArray(new String[ccAddresses.size()]);
            String[] copy_emails = ccAddresses.toArray(new String[ccAddresses.size()]);
            etCC.setObjects(emails, copy_emails);
        } else if (type == 4) {
            String[] emails = bccAddresses.toArray(new String[bccAddresses.size()]);
            String[] copy_emails = bccAddresses.toArray(new String[bccAddresses.size()]);
            etBCC.setObjects(emails, copy_emails);
        }

    }

    /**
     * Dispatches every code posted in this class. After a token arrives the chain is 111, then
     * either 103 directly or an upload that posts 103, then 101 or 109 for a send, or 102 or 110
     * for a save. Codes 104 to 108 fill the screen.
     */
    @Override
    public void processResult(Message msg) {
        // Results that arrive after the screen has started finishing are ignored, so late
        // callbacks do not touch finished views.
        if (isFinishing())
            return;
        // 获取完token 请求上传或者保存草稿
        if (msg.what == 111) {
            // 请求上传
            if (action.equals("send")) {
                // 主题为空时确认是否发送
                if (TextUtils.isEmpty(etTheme.getText().toString().trim())) {
                    // An empty subject asks for confirmation before sending. Cancelling stops the
                    // chain here, and a later send calls requestUploadToken again.
                    new CustomDialog.Builder(this)
                            .setMessage("还没有主题，是否发送？")
                            .setNegativeButton(R.string.rkcloud_chat_btn_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.rkcloud_chat_btn_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // With attachments, the upload runs on a new thread,
                                            // because uploadAttachments waits for each file's id
                                            // in turn. Without attachments, code 103 goes straight
                                            // to sendOrSaveMail.
                                            if (attachments == null || attachments.size() == 0) {
                                                handler.sendEmptyMessage(103);
                                            } else {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        uploadAttachments();
                                                    }
                                                }).start();
                                            }
                                        }
                                    }).create().show();

                } else {
                    // Same branch as the confirmed case when a subject is present.
                    if (attachments == null || attachments.size() == 0) {
                        handler.sendEmptyMessage(103);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAttachments();
                            }
                        }).start();
                    }
                }
            } else {
                // Saving a draft skips the subject check.
                if (attachments == null || attachments.size() == 0) {
                    handler.sendEmptyMessage(103);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAttachments();
                        }
                    }).start();
                }
            }
        }
        // 上传附件
        else if (msg.what == 100) {
            // Code 100 runs the upload without starting a thread.
            uploadAttachments();
        }
        // 发送成功
        else if (msg.what == 101) {
            // 刷新界面 结束界面
            EventBus.getDefault().post("", "refreshEmail");
            // An event tells listeners to refresh. The recipients are then stored as recent
            // contacts, RESULT_OK is set for the caller, and the screen closes.
            ToastUtil.showToast("发送邮件成功");
            saveRecentContacts();
            KeyboardUtil.hideKeyboard(etContent, this);
            setResult(RESULT_OK);
            onFinish();
        } else if (msg.what == 109) {
            // On failure the screen stays open with its content, so the send can be retried.
            ToastUtil.showToast("发送邮件失败");
            KeyboardUtil.hideKeyboard(etContent, this);
        }
        // 保存草稿成功
        else if (msg.what == 102) {
            ToastUtil.showToast("保存草稿成功");
            KeyboardUtil.hideKeyboard(etContent, this);
            // For a restored draft, two more events are posted and any open MailDetailActivity is
            // finished before this screen closes.
            if ("restoreDraft".equals(source)) {
                EventBus.getDefault().post("", "finishInbox");
                EventBus.getDefault().post("", "refreshEmail");
                ChatApplication.getInstance().getActivityManager().finishActivityOfClass(MailDetailActivity.class);
            }
            onFinish();
        } else if (msg.what == 110) {
            ToastUtil.showToast("保存草稿失败");
            KeyboardUtil.hideKeyboard(etContent, this);
        } else if (msg.what == 103) {
            // Reached once every attachment has an id, or at once when there are no attachments.
            sendOrSaveMail();//附件上传完成后 发送或保存
        }
        // 初始化草稿邮件内容
        else if (msg.what == 104) {
            LogUtil.info("enter 编辑草稿");
            // Recipients are filled first, then the subject and the plain body. setPlainContent
            // also marks the content as editable and takes the snapshot again.
            fillDraftRecipients();
            etTheme.setText(draftInfo.getSubject());
            setPlainContent(draftInfo.getContent());
            // 原邮件
        } else if (msg.what == 105) {
            LogUtil.info("enter 回复");
            // In the folder named "发件箱" the reply goes to the original recipients; in any other
            // folder it goes to the original sender. Either way, addRecipients skips the current
            // sender address.
            if (folderName.equals("发件箱") && !TextUtils.isEmpty(messageBean.getTo())) {
                addRecipients("To", messageBean.getTo());
            } else if (!TextUtils.isEmpty(messageBean.getAccount())) {
                addRecipients("To", messageBean.getAccount());
            }
            etTheme.setText("回复：" + messageBean.getSubject());
            fillReplyContent(messageBean);
            closeProgressDialog();
        } else if (msg.what == 106) {
            LogUtil.info("enter 回复全部");
            // The CC row is revealed only when the original had CC addresses.
            if (!TextUtils.isEmpty(messageBean.getCc())) {
                addRecipients("Cc", messageBean.getCc());
                textview2.setText("抄    送：");
                layout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            addRecipients("To", messageBean.getAccount() + "," + messageBean.getTo());
            etTheme.setText("回复：" + messageBean.getSubject());
            fillReplyContent(messageBean);
            closeProgressDialog();
        } else if (msg.what == 107) {
            LogUtil.info("enter 转发");
            // Forwarding fills no recipients; only the subject prefix and the quoted body are set.
            etTheme.setText("转发：" + messageBean.getSubject());
            fillReplyContent(messageBean);
            closeProgressDialog();
            // 再次编辑，不区分发件箱与收件箱
        } else if (msg.what == 108) {
            LogUtil.info("enter 再次编辑");
            // Re-editing reuses the recipients and the subject with no prefix. The old body goes
            // straight into the editable field rather than under a quote.
            if (!TextUtils.isEmpty(messageBean.getTo())) addRecipients("To", messageBean.getTo());
            if (!TextUtils.isEmpty(messageBean.getCc())) {
                addRecipients("Cc", messageBean.getCc());
                textview2.setText("抄    送：");
                layout.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            etTheme.setText(messageBean.getSubject());
            setPlainContent(messageBean.getHtml().getContent());
            closeProgressDialog();
        }
    }

    /**
     * Gathers every address from the three fields into a HashSet so each one is stored once. It
     * then writes them, with the current time, to the recent-address table that
     * RecipientTextWatcher queries.
     */
    private void saveRecentContacts() {
        String emailAddress = etAddress.getText().toString().trim();
        String emailAddressCC = etCC.getText().toString().trim();
        String emailAddressBCC = etBCC.getText().toString().trim();
        Set<String> addressSet = new HashSet<>();
        String[] receiver = emailAddress.split(",");
        String[] receiverCC = emailAddressCC.split(",");
        String[] receiverBCC = emailAddressBCC.split(",");
        for (int i = 0; i < receiver.length; i++) {
            addressSet.add(receiver[i]);
        }
        for (int i = 0; i < receiverCC.length; i++) {
            addressSet.add(receiverCC[i]);
        }
        for (int i = 0; i < receiverBCC.length; i++) {
            addressSet.add(receiverBCC[i]);
        }
        List<String> addressList = new ArrayList<>(addressSet);
        List<Contact> contacts = new ArrayList<>();
        for (String address : addressList) {
            Contact contact = new Contact();
            // Empty pieces, which come from empty fields, are skipped.
            if (!TextUtils.isEmpty(address)) {
                contact.setName(address.substring(0, address.indexOf("@")));
                contact.setAddress(address);
                contact.setTime(System.currentTimeMillis());
                contacts.add(contact);
            }
        }
        new ChatDatabaseDao().insertAll(DatabaseHelper.recentEmailAddressTable, contacts);
    }

    /**
     * 加载原邮件内容
     *
     * @param bean
     */
    private void fillReplyContent(HttpMMessageBean bean) {
        // The quote header goes into mailContent ahead of the original body, which setMailContent
        // then appends.
        String oldString = bean.getHtml().getContent();
        String appendString = buildQuoteHeader(bean);
        mailContent.append(appendString);
        setMailContent(oldString);
    }

    private void setMailContent(String oldString) {
        //发件人有签名数据时需要增加签名
        if (!TextUtils.isEmpty(accountAdapter.getTag())) {
            // Both branches append the original to mailContent. With a signature, the editable
            // field is also replaced by an empty body plus the signature built as in initLogic,
            // overwriting whatever was there.
            mailContent.append(oldString);
            String signName = accountAdapter.getTag().replaceAll("(\r\n|\r|\n|\n\r)", "<br\\/>").replaceAll(" ", "&nbsp;");
            signName = "<br/><br/><br/><br/><br/>" + "<font>" + separatorLine + "</font>" + "<br/>"
                    + "<font size='19'>" + signName + "</font>";
            et_new_content.setText(Html.fromHtml("<inject/>" + signName, null, new HtmlParser(new HtmlSpanHandler())));
        } else {
            mailContent.append(oldString);
        }
        // The quoted HTML is shown with JavaScript off and the three named script bridges removed.
        // Scrollbars and zoom controls are disabled.
        WebSettings settings = etContent.getSettings();
        settings.setJavaScriptEnabled(false);
        etContent.removeJavascriptInterface("searchBoxJavaBridge_");
        etContent.removeJavascriptInterface("accessibility");
        etContent.removeJavascriptInterface("accessibilityTraversal");
        etContent.setVerticalScrollBarEnabled(false);
        etContent.setVerticalScrollbarOverlay(false);
        etContent.setHorizontalScrollBarEnabled(false);
        etContent.setHorizontalScrollbarOverlay(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // HTML containing images or tables keeps its wide layout and gets text zoom 130. Other
        // HTML is fitted to the screen width in overview mode at zoom 100.
        if (oldString.contains("<img") || oldString.contains("<table")) {
            settings.setUseWideViewPort(true);
            settings.setTextZoom(130);
        } else {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setTextZoom(100);
        }
        // With a null base URL the content loads as about:blank, so relative links have no site to
        // resolve against.
        etContent.loadDataWithBaseURL(null, mailContent.toString(), "text/html", "UTF-8", null);
        // Gson returns null when the jsonAttachinfos extra was absent, and then no server
        // attachments are shown.
        Gson gson = new Gson();
        serverAttachments = gson.fromJson(attachmentsJson, new TypeToken<List<UploadAttachment>>() {
        }.getType());
        if (serverAttachments != null) {
            attachmentAdapter.addAttachments(serverAttachments);
        }
        // The snapshot is taken again now that the signature and attachments are in place, so
        // leaving without edits asks nothing.
        snapshotState();
        closeProgressDialog();
    }

    /**
     * 本地草稿内容
     *
     * @param oldString
     */
    private void setPlainContent(String oldString) {
        // mailContent is reset so it holds only the given HTML.
        mailContent.setLength(0);
        mailContent.append(oldString);
        LogUtil.info("enter initMailTextContent = " + mailContent.toString());
        //内容可编辑
        EmailImageGetter imageGetter;
        imageGetter = new EmailImageGetter(et_new_content, this);
        Html.fromHtml("<inject/>" + mailContent.toString(), imageGetter, new HtmlParser(
                new HtmlSpanHandler())).toString();
        // The editable field gets the plain text that HtmlConverter.htmlToText produces from the
        // HTML.
        String content = HtmlConverter.htmlToText("<inject/>" + mailContent.toString()).toString();
        et_new_content.setText(content);
        // The body is now fully editable, so sendOrSaveMail will not append mailContent. The
        // snapshot makes this loaded state the baseline.
        contentRestored = true;
        snapshotState();
    }

    /**
     * Builds the grey quote block placed above the original body. It lists the sender, the send
     * time, each To address, each CC address and then the subject, and the subject line closes the
     * block.
     */
    private String buildQuoteHeader(HttpMMessageBean bean) {
        // 发送者
        String account = bean.getAccount();
        account = account.replaceAll(" ", "&nbsp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        // 发送时间
        String sendDate = "";
        try {
            // getSendDate is in seconds, so it is multiplied by 1000 to get milliseconds. If
            // formatting throws, the time line is left empty.
            sendDate = DateUtil.formatDate(bean.getSendDate() * 1000L, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 收件人
        String to = bean.getTo();
        to = to.replaceAll(" ", "&nbsp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        // 标题
        String subject = bean.getSubject();
        if (subject == null) {
            subject = "";
        }
        // "&" is escaped first so the entities added after it are not escaped twice. For example,
        // "a<b" → "a&lt;b".
        subject = subject.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;").replaceAll("'", "&#39;");

        // 抄送email
        String cc = bean.getCc();
        // CC is escaped the same way as the sender and the To list.
        cc = cc.replaceAll(" ", "&nbsp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<p>\n" + " \t<br />\n" + "</p>\n"
                + "<span style=\"font-size:12px;\">---原始邮件---</span>\n"
                + "<div style=\"background-color:#f0f0f0;vertical-align:middle;padding:10px;margin-top:10px\">\n"
                + "<span style=\"font-size:12px;\"><strong>&nbsp;发件人:</strong>&nbsp;" + account + "</span><br/>\n"
                + "<span style=\"font-size:12px;\"><strong>&nbsp;发送时间:</strong> &nbsp;" + sendDate + "</span><br/>\n");
        if (to.contains(",")) {
            String[] split = to.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    stringBuilder.append("<span style=\"font-size:12px;\"><strong>&nbsp;收件人:</strong> &nbsp;" +
                            split[i] + "</span><br/>\n");
                } else {
                    stringBuilder.append("<span style=\"font-size:12px;\">" +
                            split[i] + "</span><br/>\n");
                }
            }
        } else {
            stringBuilder.append("<span style=\"font-size:12px;\"><strong>&nbsp;收件人:</strong> &nbsp;" +
                    to + "</span><br/>\n");
        }
        // 主题放在抄送之后，并结束引用块
        String subjectLine = "<span style=\"font-size:12px;\"><strong>&nbsp;主题:</strong>&nbsp;" + subject + "</span>\n" +
                "</div>\u00a0 \u00a0\u00a0  " +
                "<p>\n" +
                "\t<br />\n" +
                "</p>";

        // CC lines are added only when CC is non-empty, and they come after the To lines. The
        // subject line is built earlier but appended last, so it closes the block.
        if (!cc.equals("")) {
            if (cc.contains(",")) {
                String[] split = cc.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        stringBuilder.append("<span style=\"font-size:12px;\"><strong>&nbsp;抄送:</strong> &nbsp;" +
                                split[i] + "</span><br/>\n");
                    } else {
                        stringBuilder.append("<span style=\"font-size:12px;\">" +
                                split[i] + "</span><br/>\n");
                    }

                }
            } else {
                stringBuilder.append("<span style=\"font-size:12px;\"><strong>&nbsp;抄送:</strong> &nbsp;" +
                        cc + "</span><br/>\n");
            }
        }

        return stringBuilder.append(subjectLine).toString();
    }


    /**
     * The lists are cleared first because code 104 can arrive twice, once from the cache and once
     * from the server. Without this, the addresses would repeat.
     */
    private void fillDraftRecipients() {
        toAddresses.clear();
        ccAddresses.clear();
        bccAddresses.clear();
        if (!TextUtils.isEmpty(draftInfo.getTo())) {
            addRecipients("To", draftInfo.getTo());
        }
        if (!TextUtils.isEmpty(draftInfo.getBcc())) {
            addRecipients("BCc", draftInfo.getBcc());
        }
        if (!TextUtils.isEmpty(draftInfo.getCc())) {
            addRecipients("Cc", draftInfo.getCc());
            textview2.setText("抄    送：");
            layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snapshot current state of user input so that user does not need to be
     * prompted to save draft if no any change since saved draft.
     */
    private void snapshotState() {
        savedContent = et_new_content.getText().toString();
        savedTheme = etTheme.getText().toString();
        // The lists are copied so later edits to the live lists do not change the baseline.
        savedBccAddresses = new ArrayList<String>(bccAddresses);
        savedCcAddresses = new ArrayList<String>(ccAddresses);
        savedToAddresses = new ArrayList<String>(toAddresses);
        savedAttachments = new ArrayList<UploadAttachment>(attachments);
        savedAddress = etAddress.getText().toString();
        savedCc = etCC.getText().toString();
        savedBcc = etBCC.getText().toString();
    }

    /**
     * 添加收件人
     *
     * @param recipientType To, Cc or BCc
     * @param strings
     */
    private void addRecipients(String recipientType, String strings) {
        String address = "";
        String[] split = strings.split(",");
        for (int i = 0; i < split.length; i++) {
            int indexOf = split[i].indexOf("<");
            if (indexOf != -1) {
                address = split[i].substring(indexOf, split[i].length() - 1).replace("<", "").replace(">", "")
                        .replace(" ", "");
            } else {
                address = split[i];
            }
            // The address shown in tv_send_people is never added, so one's own address drops out
            // of replies. An unknown recipientType adds nothing.
            if (!address.equals(tv_send_people.getText().toString())) {
                if (recipientType.equals("To")) {
                    toAddresses.add(address);
                } else if (recipientType.equals("Cc")) {
                    ccAddresses.add(address);
                } else if (recipientType.equals("BCc")) {
                    bccAddresses.add(address);
                }
            }
        }
        // Only non-empty lists are redrawn, and each redraw covers the whole list, not only the
        // entries just added.
        if (toAddresses != null && toAddresses.size() > 0) {
            refreshRecipientField(2);
        }
        if (ccAddresses != null && ccAddresses.size() > 0) {
            refreshRecipientField(3);
        }
        if (bccAddresses != null && bccAddresses.size() > 0) {
            refreshRecipientField(4);
        }
    }

    // 01.申请token 获取token 进行上传 或者保存草稿
    private void requestUploadToken() {
        // The progress dialog covers only the token request; it is closed before the result is
        // checked.
        showProgressDialog();
        MailApi.getInstance().getUploadToken(getApplicationContext(), account, new Observer() {
            public void update(Observable observable, Object data) {
                BaseRequestControl.Result result = (BaseRequestControl.Result) data;
                closeProgressDialog();
                // On success the token is stored for the uploads and for the send or save, and
                // code 111 continues the chain. On failure the chain stops here with a toast
                // chosen by action.
                if (result.isSuc()) {
                    uploadToken = (String) result.getData();
                    handler.sendEmptyMessage(111);
                } else {
                    if (action.equals("send")) {
                        ToastUtil.showToast("发送邮件失败");
                    } else if (action.equals("save")) {
                        ToastUtil.showToast("保存草稿失败");
                    }
                }
            }
        });
    }

    // 02.附件上传
    private void uploadAttachments() {
        // Each attachment with a non-empty url is uploaded in order by a call that returns the new
        // file id. Entries with an empty url are left unchanged.
        LogUtil.info("enter requestUp" + account + "|" + uploadToken);
        showProgressDialog();
        for (int i = 0; i < attachments.size(); i++) {
            String url = attachments.get(i).getUrl();
            if (!TextUtils.isEmpty(url)) {
                File file = new File(url);
                String filename = file.getName();
                // The size is recorded in whole kilobytes, rounded down: a 1,536-byte file gives
                // 1, and any file under 1,024 bytes gives 0.
                int filesize = (int) (file.length() / 1024);
                String addid = FileUploadUtil.uploadAttachment(getApplicationContext(), this.account, url,
                        filename, uploadToken, new FileUploadListener() {
                            @Override
                            public void onProccessPost(int numWritten, int totalSize) {
                            }

                            @Override
                            public void onPostEnd() {
                            }
                        });
                // The id, size, name and type "attach" are written into the entry before the
                // success check. This entry is what sendMail and saveDraft later receive.
                attachments.get(i).setFileId(addid);
                attachments.get(i).setFileSize(filesize);
                attachments.get(i).setFileName(filename);
                attachments.get(i).setType("attach");
                // An empty id means the upload failed. The user is told and nothing is sent.
                if (TextUtils.isEmpty(addid)) {
                    // Files already uploaded in this pass keep their new ids. A retry uploads
                    // every file with a url again.
                    closeProgressDialog();
                    if (action.equals("send")) {
                        ToastUtil.showToast("发送邮件失败");
                    } else if (action.equals("save")) {
                        ToastUtil.showToast("保存草稿失败");
                    }
                    return;
                }
            }
        }
        closeProgressDialog();
        // Reached only when every file with a url got an id. Code 103 then leads to sendOrSaveMail
        // through processResult.
        handler.sendEmptyMessage(103);
    }

    /**
     * Builds the outgoing body, then either sends it or saves it as a draft, depending on action.
     */
    private void sendOrSaveMail() {
        // One format, yyyyMMddHHmmss, is used for both date arguments of either request.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String oldString = et_new_content.getText().toString();
        LogUtil.info("发信内容 ==" + oldString);
        // An empty body stays empty instead of becoming an empty div.
        if (!TextUtils.isEmpty(oldString)) {
            // CRLF is matched first and becomes one break. For example, "a\r\nb  c" → "a<br
            // />b&nbsp;&nbsp;c".
            oldString = oldString.replaceAll("(\r\n|\r|\n|\n\r)", "<br \\/>").replaceAll(" ", "&nbsp;");
            oldString = "<div>" + oldString +
                    "</div>";
        }
        LogUtil.info("发信内容优化后 ==" + oldString);
        StringBuffer tempContent = new StringBuffer();
        tempContent.append(oldString);
        // Unless the quote was merged into the editable text, the typed HTML is followed by
        // mailContent. A reply therefore carries its quote header and original body after the new
        // text.
        if (!contentRestored) {
            tempContent.append(mailContent);
        }
        // The addresses come from the fields' text, not from the lists, with semicolons turned
        // into commas as in validateAndSend.
        String receiverAddressList = etAddress.getText().toString().trim().replace(";", ",");
        String ccList = etCC.getText().toString().trim().replace(";", ",");
        String bccList = etBCC.getText().toString().trim().replace(";", ",");
        if (action.equals("send")) {
            sendMailRequest(sDateFormat, tempContent, receiverAddressList, ccList, bccList);
        } else if (action.equals("save")) {
            // Saving passes the same values as sending, and the sender is the address shown in
            // tv_send_people.
            MailApi.getInstance().saveDraft(getApplicationContext(), account, uploadToken,
                    tv_send_people.getText().toString(),
                    receiverAddressList,
                    ccList,
                    bccList,
                    etTheme.getText().toString(),
                    tempContent.toString(),
                    attachments,
                    null,
                    new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            BaseRequestControl.Result result = (BaseRequestControl.Result) data;
                            LogUtil.info("HttpMailController1 save" + result.isSuc() + "|" + (result
                                    .getData() != null));
                            if (result.isSuc()) {
                                // The old draft is deleted only once the save has succeeded.
                                if ("restoreDraft".equals(source)) {
                                    // 删除原草稿
                                    MailApi.getInstance().deleteMail(WriteMailActivity.this, account, new Observer() {
                                        @Override
                                        public void update(Observable observable, Object data) {

                                        }
                                    }, new Object[]{"4", new String[]{mailId}});
                                }
                                // Codes 102 and 110 are posted only when the result carries data;
                                // otherwise nothing follows the request.
                                if (result.getData() != null) {
                                    handler.sendEmptyMessage(102);
                                }
                            } else {
                                if (result.getData() != null) {
                                    handler.sendEmptyMessage(110);
                                }
                            }
                        }
                    }, "", sDateFormat.format(new Date()),
                    sDateFormat.format(new Date()));
        }
    }

    /**
     * Returns to BaseActivity the ids of the three address fields, the subject field and the body
     * field.
     */
    @Override
    public int[] hideSoftByEditViewIds() {
        int[] ids = {R.id.et_address, R.id.et_cc, R.id.et_bcc,
                R.id.et_theme, R.id.et_new_content};
        return ids;
    }

    /**
     * Opens a progress dialog that the result callback closes. The callback then posts 101 on
     * success and 109 otherwise, and either way the content stays in place.
     */
    private void sendMailRequest(SimpleDateFormat sDateFormat, StringBuffer tempContent, String emailAddress, String
            emailCCAddress, String emailBCCAddress) {
        showProgressDialog();
        String content = tempContent.toString();
        MailApi.getInstance().sendMail(getApplicationContext(), account, uploadToken,
                tv_send_people.getText().toString(),
                emailAddress,
                emailCCAddress,
                emailBCCAddress,
                etTheme.getText().toString(),
                content,
                attachments,
                null,
                new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        closeProgressDialog();
                        BaseRequestControl.Result result = (BaseRequestControl.Result) data;
                        if (result.isSuc()) {
                            handler.sendEmptyMessage(101);
                        } else {
                            handler.sendEmptyMessage(109);
                        }
                    }
                }, "", sDateFormat.format(new Date()), sDateFormat.format(new Date()));
    }
    // region Business Logic

    /**
     * 开启联系人界面
     */
    private void openContactChooser(String target, int requestCode) {
        // The shared contactList is cleared before the chooser opens, so onActivityResult reads
        // only this pick. target is passed as the "target" extra, and requestCode routes the
        // result back.
        AppState.contactList.clear();
        Intent intent = new Intent(this, CreateNewGroupMemberActivity.class);
        intent.putExtra("target", target);
        skipPage(intent, false, requestCode);
    }

    /**
     * Offers the camera, which returns under request code 1, or the photo picker, which returns
     * under 111. This 111 is an activity request code and is separate from message code 111.
     */
    public void showAttachmentSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选取").setCancelableOnTouchOutside(true).setListener(
                new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                        switch (whichButton) {
                            case 0:
                                PermissionsUtil.TipInfo cameradialog = new PermissionsUtil.TipInfo("提示",
                                        "授权访问相机权限", "拒绝", "授权");
                                // The camera opens at once when permission is already held;
                                // otherwise it opens from permissionGranted. A denial does
                                // nothing.
                                if (PermissionsUtil.hasPermission(WriteMailActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intent, 1);
                                } else {
                                    PermissionsUtil.requestPermission(WriteMailActivity.this, new PermissionListener() {
                                        @Override
                                        public void permissionGranted(@NonNull String[] permissionName) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void permissionDenied(@NonNull String[] permissionName) {

                                        }
                                    }, new String[]{Manifest.permission.CAMERA}, true, cameradialog);
                                }
                                break;
                            case 1:
                                // 传递已选中的图片路径
                                selectedImagePaths.clear();
                                // Server attachments are taken out first, so only local paths are
                                // preselected in the picker; onActivityResult adds them back.
                                if (serverAttachments != null) {
                                    attachments.removeAll(serverAttachments);
                                }
                                for (UploadAttachment uploadAttachment : attachments) {
                                    selectedImagePaths.add(uploadAttachment.getUrl());
                                }
                                // The picker allows up to 9 images, has its own camera option, and
                                // starts from the current local selection.
                                PhotoPicker.create()
                                        .showCamera(true)
                                        .count(9)
                                        .multi()
                                        .origin(selectedImagePaths)
                                        .start(WriteMailActivity.this, 111);
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet,
                                  boolean isCancle) {
                    }
                }).show();
    }

    /**
     * Lists every configured sender. Picking one logs in with a temporary Account, and only a
     * successful login switches the account and the signature, so a failed login keeps the current
     * sender.
     */
    private void showSenderChooser() {
        setTheme(R.style.ActionSheetStyleChooseEmail);
        final List<MailEntry> gmaList = AppPrefs.getMailAccounts();
        String[] senderArr = new String[gmaList.size()];
        for (int i = 0; i < gmaList.size(); i++) {
            senderArr[i] = gmaList.get(i).getSender();
        }
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(senderArr).setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, final int whichButton) {
                        switch (whichButton) {
                            default: {
                                // 切换之前重新构造Account
                                Account tempAccount = new Account(WriteMailActivity.this, LibCommon
                                        .getUUid(WriteMailActivity.this), "WriteMailActivity");
                                // whichButton is a position in senderArr, which follows gmaList
                                // order, so it indexes the same entry.
                                final MailEntry gma = gmaList.get(whichButton);
                                tempAccount.setEmail(gma.getSender());
                                tempAccount.setPwd(gma.getRecipient());

                                showProgressDialog();
                                LoginRequestListener loginRequestListener = new LoginRequestListener() {
                                    @Override
                                    public void onLoginResponse(HashMap<String, String> data) {
                                        tv_send_people.setText(gma.getSender());
                                        // The new Account replaces the one used by all later
                                        // MailApi calls.
                                        account = null;
                                        account = new Account(WriteMailActivity.this, LibCommon.getUUid
                                                (WriteMailActivity.this), "WriteMailActivity");
                                        account.setEmail(gma.getSender());
                                        account.setPwd(gma.getRecipient());
                                        // Before the signature swap, the body is turned back into
                                        // HTML text with the same break and space rewrite used
                                        // elsewhere.
                                        String oldString = et_new_content.getText().toString();
                                        oldString = oldString.replaceAll("(\r\n|\r|\n|\n\r)", "<br\\/>").replaceAll(" ",
                                                "&nbsp;");
                                        String newSignName = gma.getTag();
                                        StringBuilder stringBuffer = new StringBuilder();
                                        LogUtil.error("oldString" + " end= " + oldString + "|newSignName = " + newSignName);

                                        if (!newSignName.equals("")) {
                                            stringBuffer.append(oldString);
                                            // Everything from 30 characters past the start of the
                                            // dash line onward is replaced by the new signature.
                                            // Math.min keeps the start inside the buffer when the
                                            // text ends sooner. Without a dash line the body is
                                            // kept and the new signature is not added.
                                            if (oldString.contains(separatorLine)) {
                                                stringBuffer.replace(Math.min(stringBuffer.indexOf(separatorLine) + 30,
                                                        stringBuffer.length()), stringBuffer.length(), newSignName);
                                            }
                                        } else {
                                            stringBuffer.append(oldString);
                                            //有分割线看是否需要替换签名
                                            if (oldString.contains(separatorLine)) {
                                                // With an empty new signature, the text after the
                                                // same point is removed instead.
                                                stringBuffer.replace(Math.min(stringBuffer.indexOf(separatorLine) + 30,
                                                        stringBuffer.length()), stringBuffer.length(), "");
                                            }
                                        }
                                        // The result is parsed as HTML again, with images loaded
                                        // through EmailImageGetter.
                                        EmailImageGetter imageGetter;
                                        imageGetter = new EmailImageGetter(et_new_content, WriteMailActivity.this);
                                        et_new_content.setText(Html.fromHtml("<inject/>" + stringBuffer.toString(),
                                                imageGetter,
                                                new HtmlParser(new HtmlSpanHandler())));
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onLoginErrorResponse(VolleyError error) {
                                        // On error the old sender and Account stay in use.
                                        ToastUtil.showToast("切换失败");
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onLoginSpNeedVerifyCode() {
                                        closeProgressDialog();
                                    }
                                };
                                MailApi.getInstance().login(WriteMailActivity.this, tempAccount, loginRequestListener);
                            }
                            break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                    }
                }).show();
    }
    // endregion

    // region Activity Override

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // The picker result replaces all local attachments with the returned paths;
                    // the server attachments are then appended and duplicates dropped. When data
                    // is null, the local attachments are simply emptied.
                    attachments.clear();
                    selectedImagePaths.clear();
                    if (data != null) {
                        selectedImagePaths.addAll(data.getStringArrayListExtra("select_result"));
                    }
                    for (String s1 : selectedImagePaths) {
                        UploadAttachment attachment = new UploadAttachment();
                        attachment.setUrl(s1);
                        attachments.add(attachment);
                    }
                    if (serverAttachments != null) {
                        attachments.addAll(serverAttachments);
                    }
                    // removeDuplicates edits the list in place and returns it, so the adapter
                    // still holds the same list when notified.
                    attachments = this.removeDuplicates(attachments);
                    attachmentAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    try {
                        // A null data throws here, and the catch turns that into the failure
                        // toast.
                        Uri uri = data.getData();
                        if (uri != null) {
                            String path = FileUtil.getFilePathFromUri(this, uri);
                            if(!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                // A path to a missing or unreadable file is dropped without a
                                // toast. The break inside this block ends the case early after a
                                // file is added.
                                if (file.exists() && file.canRead()) {
                                    UploadAttachment attachment = new UploadAttachment();
                                    attachment.setUrl(path);
                                    attachments.add(attachment);
                                    if (serverAttachments != null) {
                                        attachments.addAll(serverAttachments);
                                    }
                                    attachments = this.removeDuplicates(attachments);
                                    attachmentAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }else {
                                ToastUtil.showToast("文件选取失败");
                            }
                        }else {
                            ToastUtil.showToast("文件选取失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast("文件选取失败");
                    }
                    break;
                case 2:
                    // Contacts are read from AppState.contactList only while
                    // CompanyContactChooseListActivity.selectConfirmed is false. Each email not
                    // already in the list is added.
                    if (!CompanyContactChooseListActivity.selectConfirmed) {
                        for (UserInfo contact : AppState.contactList) {
                            if (!toAddresses.contains(contact.getEmail())) {
                                toAddresses.add(contact.getEmail());
                            }
                        }
                        // Existing text that does not end in a comma gets one appended before the
                        // redraw.
                        if (!TextUtils.isEmpty(etAddress.getText().toString().trim()) &&
                                !etAddress.getText().toString().endsWith(",")) {
                            etAddress.append(",");
                        }
                        refreshRecipientField(2);
                        // The shared list is cleared so the same picks are not added again later.
                        AppState.contactList.clear();
                    }
                    break;
                case 3:
                    // The same steps as for To, applied to CC under request code 3.
                    if (!CompanyContactChooseListActivity.selectConfirmed) {
                        for (UserInfo contact : AppState.contactList) {
                            if (!ccAddresses.contains(contact.getEmail())) {
                                ccAddresses.add(contact.getEmail());
                            }
                        }
                        if (!TextUtils.isEmpty(etCC.getText().toString().trim()) &&
                                !etCC.getText().toString().endsWith(",")) {
                            etCC.append(",");
                        }
                        refreshRecipientField(3);
                        AppState.contactList.clear();
                    }
                    break;
                case 4:
                    // The same steps as for To, applied to BCC under request code 4.
                    if (!CompanyContactChooseListActivity.selectConfirmed) {
                        for (UserInfo contact : AppState.contactList) {
                            if (!bccAddresses.contains(contact.getEmail())) {
                                bccAddresses.add(contact.getEmail());
                            }
                        }
                        if (!TextUtils.isEmpty(etBCC.getText().toString().trim()) &&
                                !etBCC.getText().toString().endsWith(",")) {
                            etBCC.append(",");
                        }
                        refreshRecipientField(4);
                        AppState.contactList.clear();
                    }
                    break;
                case 1:
                    if (resultCode == RESULT_OK) {
                        int count = 0;
                        // Counts the existing attachments with image extensions; at 9 or more, the
                        // new photo is dropped with a toast.
                        for (int i = 0; i < attachments.size(); i++) {
                            String imgUrl = attachments.get(i).getUrl();
                            if (isJpg(imgUrl) || isPng(imgUrl) || isGif(imgUrl)) {
                                count++;
                            }
                        }
                        if (count >= 9) {
                            ToastUtil.showToast("最多选取9张图片");
                            return;
                        }
                        // The number of child views in the list is a second cap of 9, counting
                        // every item shown, image or not.
                        if (rvAttachment.getChildCount() < 9) {
                            rvAttachment.setVisibility(View.VISIBLE);
                            String time = String.valueOf(System.currentTimeMillis());
                            // The "data" extra holds the camera's thumbnail bitmap. It is saved as
                            // a jpg named after the current time in milliseconds.
                            String path = ImageUtil.saveImageWithType((Bitmap) data.getExtras().get("data"), time, 0,
                                    "jpg", this);
                            selectedImagePaths.add(path);
                            // The server attachments are appended again and duplicates dropped,
                            // the same rebuild as in the other attachment cases.
                            if (serverAttachments != null) {
                                attachments.addAll(serverAttachments);
                            }
                            UploadAttachment attachment = new UploadAttachment();
                            attachment.setUrl(path);
                            attachments.add(attachment);
                            attachments = this.removeDuplicates(attachments);
                            attachmentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("最多选取9张图片");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the first occurrence of each string in the original order, editing the list in place:
     * ["a","b","a"] becomes ["a","b"]. The returned list is the one passed in.
     */
    private List<String> removeDuplicates(List<String> list) {
        Set<String> set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String element : list) {
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * Same as the string version, but for attachments. Which entries count as duplicates depends
     * on UploadAttachment's equals and hashCode.
     */
    private ArrayList removeDuplicates(ArrayList<UploadAttachment> list) {
        Set<UploadAttachment> set = new HashSet<>();
        List<UploadAttachment> newList = new ArrayList<>();
        for (UploadAttachment element : list) {
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared lists are cleared so nothing from this screen carries over.
        AppState.contactList.clear();
        BitmapLoader.pendingItems.clear();
    }
    // endregion

    public boolean isGif(String path) {
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * The extension checks ignore case: "IMG.JPG" passes isJpg, but ".jpeg" does not.
     */
    public boolean isJpg(String path) {
        return path.toLowerCase().endsWith(".jpg");
    }

    public boolean isPng(String path) {
        return path.toLowerCase().endsWith(".png");
    }

    //添加邮件地址选择
    private class RecipientTextWatcher implements TextWatcher {

        /**
         * Stays null when the watcher is constructed with any other kind of view.
         */
        private QCEmailTextArea textArea;

        public RecipientTextWatcher(View view) {
            if (view instanceof QCEmailTextArea) {
                textArea = (QCEmailTextArea) view;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The popup is shared, so its click target is reset to this field on every edit,
            // before any suggestions show.
            bindRecentAddressPicker(textArea);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                if (recentAddressPopup != null && recentAddressPopup.isShowing()) {
                    recentAddressPopup.dismiss();
                }
            } else {
                String str = s.toString();
                String address = str.substring(str.lastIndexOf(",") + 1, str.length());
                if (!TextUtils.isEmpty(address)) {
                    // The fragment is wrapped in % for SQL LIKE and matched against name, address
                    // and nagda, newest first and then by initial. The ? placeholders pass it as a
                    // bound argument.
                    String like = "%" + address + "%";
                    List<Contact> recentAddresses = new ChatDatabaseDao().
                            queryListWithOrder(DatabaseHelper.recentEmailAddressTable,
                                    Contact.class,
                                    "name like ? or address like ? or nagda like ?",
                                    new String[]{like, like, like}, null, "time desc,initial",
                                    null);
                    //查询成功，且有数据满足要求
                    if (recentAddresses.size() > 0) {
                        // The popup is shown below the field only when at least one row matched;
                        // otherwise an open popup is closed.
                        recentAddressPopup.updateAddresses(new ArrayList<>(recentAddresses), address);
                        if (!recentAddressPopup.isShowing()) {
                            recentAddressPopup.showAsDropDown(textArea);
                        }
                    } else {
                        if (recentAddressPopup != null && recentAddressPopup.isShowing()) {
                            recentAddressPopup.dismiss();
                        }
                    }
                } else {
                    if (recentAddressPopup != null && recentAddressPopup.isShowing()) {
                        recentAddressPopup.dismiss();
                    }
                }
            }
        }
    }

    /**
     * When a suggestion is picked, rebuilds the whole address list of the field from its text.
     */
    private void bindRecentAddressPicker(final QCEmailTextArea textArea) {
        recentAddressPopup.setItemClickListener(new RecentAddressPopupWindow.RecentAddressClickListener() {
            private String str;
            private List<String> emailList = new ArrayList<>();

            @Override
            public void onAddressClick(Contact contact) {
                // emailList is reused across clicks, so it is cleared first.
                emailList.clear();
                if (contact != null) {
                    str = textArea.getText().toString();
                    if (str.contains(",")) {
                        int i = str.lastIndexOf(",");
                        String sub = str.substring(0, i + 1);
                        if (!str.endsWith(",")) {
                            textArea.removeTrailingText();
                        }
                        // Each split piece goes into emailList once. The field's list is then
                        // replaced by those pieces plus the chosen address, deduplicated, and
                        // redrawn.
                        String[] arr = sub.split(",");
                        for (String s : arr) {
                            if (!emailList.contains(s)) {
                                emailList.add(s);
                            }
                        }
                    } else {
                        textArea.setText("");
                    }
                    // The field id picks which list is replaced. An unknown id changes no list,
                    // but the popup still closes.
                    switch (textArea.getId()) {
                        case R.id.et_address:
                            toAddresses.clear();
                            toAddresses.addAll(emailList);
                            toAddresses.add(contact.getAddress());
                            toAddresses = removeDuplicates(toAddresses);
                            refreshRecipientField(2);
                            break;
                        case R.id.et_cc:
                            ccAddresses.clear();
                            ccAddresses.addAll(emailList);
                            ccAddresses.add(contact.getAddress());
                            ccAddresses = removeDuplicates(ccAddresses);
                            refreshRecipientField(3);
                            break;
                        case R.id.et_bcc:
                            bccAddresses.clear();
                            bccAddresses.addAll(emailList);
                            bccAddresses.add(contact.getAddress());
                            bccAddresses = removeDuplicates(bccAddresses);
                            refreshRecipientField(4);
                            break;
                    }
                    recentAddressPopup.dismiss();
                }
            }
        });
    }
}
