/*
 * Shows one email: it loads the message from a local Realm cache and then from the server, renders
 * the header, recipients, attachments and HTML body, and offers star, mark-unread, delete, reply,
 * reply-all, forward and rewrite actions. initViews reads the message id, folder and account from
 * the launching intent, and initLogic builds the account and its Realm configurations, so both
 * must run before any click or handler message. Each server call reports through an Observer that
 * posts a numbered message to the inherited handler. processResult switches on those numbers: 1
 * renders the message, 2 refreshes the attachment list, 3 follows a star toggle, and 4 and 5
 * confirm success and close the screen. Attachments open from a cached file under external storage
 * or are downloaded; when no installed app can open one, a JSON asset maps the device brand and
 * the MIME type to an app store link.
 */
package com.zj.mobile.email.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ScrollWebView;
import com.zj.mobile.chat.R;
import com.zj.mobile.email.adapter.AttachmentAdapter;
import com.zj.mobile.email.adapter.StubMessage;
import com.zj.mobile.email.control.MailApi;
import com.zj.mobile.email.helper.RealmEmailStore;

import core.LibCommon;
import core.helper.Account;
import core.helper.net.URIComponent;
import core.httpmail.control.Attachment;
import core.httpmail.control.BaseRequestControl;
import core.httpmail.control.HttpMMessageBean;
import core.mail.Flag;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.simple.eventbus.EventBus;

@NBSInstrumented
public class MailDetailActivity extends BaseActivity {

	private ImageView backView;
	private ImageView buttonView;
	private TextView titleView;

	/**
	 * Comes from the intent extra "mid" and is the key for every Realm lookup and server call on
	 * this screen.
	 */
	private String messageId  ;
	private String account;
	/**
	 * Folder id kept as a string. initLogic parses it with Integer.parseInt when the message is
	 * missing from the detail cache, so in that case it must be numeric.
	 */
	private String folderId  ;
	private String password;
	/**
	 * Also used as the screen title. onClick and initLogic compare it with fixed folder names
	 * (recycle bin, drafts, outbox, inbox) to choose behaviour.
	 */
	private String folderName ;
	@BindView(R.id.icon_star) ImageView icon_star;
	@BindView(R.id.icon_reply) ImageView icon_reply;
	@BindView(R.id.icon_more) ImageView icon_more;
	@BindView(R.id.item_more_rewrite) LinearLayout item_more_rewrite;
	@BindView(R.id.item_more_unread) LinearLayout item_more_unread;

	@BindView(R.id.layout_tab_reply) LinearLayout layout_tab_reply;
	@BindView(R.id.item_more_reply) LinearLayout item_more_reply;
	@BindView(R.id.item_more_reply_all) LinearLayout item_more_reply_all;
	@BindView(R.id.item_more_forward) LinearLayout item_more_forward;
	@BindView(R.id.item_reply_cancel) LinearLayout item_reply_cancel;

	@BindView(R.id.layout_tab_more) LinearLayout layout_tab_more;
	@BindView(R.id.item_more_star) LinearLayout item_more_star;
	@BindView(R.id.item_more_del) LinearLayout item_more_del;
	@BindView(R.id.item_more_star_text) TextView item_more_star_text;
	@BindView(R.id.item_more_star_icon) ImageView item_more_star_icon;
	@BindView(R.id.item_more_cancel) LinearLayout item_more_cancel;


	/**
	 * Loaded in initViews; onClick plays them when it shows or hides the reply panel and the more
	 * panel.
	 */
	private Animation slideDownIn;
	private Animation slideDownOut;

	@BindView(R.id.layout_small) RelativeLayout layout_small;
	@BindView(R.id.layout_detail) RelativeLayout layout_detail;

	@BindView(R.id.tv_mail_theme) TextView tv_mail_theme;
	@BindView(R.id.tv_mail_send_peo) TextView tv_mail_send_peo;
	@BindView(R.id.tv_from_name) TextView tv_from_name;
	@BindView(R.id.tv_from_email) TextView tv_from_email;
	@BindView(R.id.tv_to_name) TextView tv_to_name;
	@BindView(R.id.tv_cc_name) TextView tv_cc_name;
	@BindView(R.id.tv_email_time) TextView tv_email_time;

	@BindView(R.id.listview_attr) ListView listview_attr;
	@BindView(R.id.iv_star) ImageView iv_star;
	@BindView(R.id.iv_star2) ImageView iv_star2;
	@BindView(R.id.tv_show) TextView tv_show;
	@BindView(R.id.tv_dismiss) TextView tv_dismiss;
	@BindView(R.id.line) TextView tabLine;
	@BindView(R.id.tv4) TextView tv4;
	@BindView(R.id.tv5) TextView tv5;

	@BindView(R.id.mail_content) ScrollWebView mailWebView;

	@BindView(R.id.iv_attachment) ImageView iv_attachment;
	@BindView(R.id.slview) ScrollView slview;
	private Account currentAccount;
	/**
	 * Unmanaged copy of the message, taken first from Realm and then replaced by the server copy.
	 * Every render in processResult reads from it.
	 */
	private HttpMMessageBean mailMessage;

	private AttachmentAdapter attachmentAdapter;
	private List<Attachment> attachments;
	/**
	 * Raw attachment info stored by loadMailContent and passed to the compose screen when
	 * forwarding. It stays null until that request returns.
	 */
	private String attachmentsJson;
	/**
	 * Comes from extra curAccountIndex, is -1 when the extra is absent, and is passed unchanged to
	 * the compose screen.
	 */
	private int accountIndex;
	private RealmConfiguration mailRealmConfig;
	private RealmConfiguration inboxRealmConfig;
	/**
	 * Null when the asset cannot be read; promptAppStoreDownload then only shows a toast.
	 */
	private FileHandlerConfig fileHandlerConfig;

	private boolean enabled = true;


	@OnClick({R.id.tv_show,R.id.tv_dismiss,R.id.icon_star,R.id.icon_reply,R.id.item_more_star,
			R.id.item_more_unread,R.id.item_more_del,R.id.icon_more,R.id.item_more_cancel,R.id.item_more_rewrite,
			R.id.item_more_reply,R.id.item_more_reply_all,R.id.item_more_forward,R.id.item_reply_cancel,
			R.id.layout_tab_more})
	public void onClick(View view) {
		// Any action that calls the server or opens the compose screen checks the network first
		// and, when the network is down, shows a toast and returns without hiding anything. Pure
		// panel toggles skip that check.
		switch (view.getId()) {
			// tv_show and tv_dismiss swap the short and the detailed header, so exactly one of
			// them is visible after either click.
			case R.id.tv_show:
				layout_detail.setVisibility(View.VISIBLE);
				layout_small.setVisibility(View.GONE);
				break;
			case R.id.tv_dismiss:
				layout_detail.setVisibility(View.GONE);
				layout_small.setVisibility(View.VISIBLE);
				break;
			// The star icon only slides in the reply panel; the star itself is toggled through
			// item_more_star.
			case R.id.icon_star:
				layout_tab_reply.startAnimation(slideDownIn);
				layout_tab_reply.setVisibility(View.VISIBLE);
				break;
			// Hides both panels and opens the compose screen with mode "forward" and the
			// attachment JSON. In drafts, initLogic changes this icon's image.
			case R.id.icon_reply:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				layout_tab_more.setVisibility(View.GONE);
				layout_tab_reply.setVisibility(View.GONE);
				Intent intent5 = new Intent(this, WriteMailActivity.class);
				intent5.putExtra("from", "forward");
				intent5.putExtra("mid", messageId);
				intent5.putExtra("folderId", folderId);
				intent5.putExtra("folderName", folderName);
				intent5.putExtra("curAccountIndex", accountIndex);
				intent5.putExtra("jsonAttachinfos", attachmentsJson);
				skipPage(intent5,false);
				break;
			case R.id.icon_more:
				layout_tab_more.startAnimation(slideDownIn);
				layout_tab_more.setVisibility(View.VISIBLE);
				break;
			case R.id.item_more_star:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				layout_tab_more.setVisibility(View.GONE);
				layout_tab_reply.setVisibility(View.GONE);
				toggleStar();
				break;
			case R.id.item_more_unread:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				layout_tab_more.setVisibility(View.GONE);
				layout_tab_reply.setVisibility(View.GONE);
				// Sends flag SEEN with value 0 for this one message. On success, message 4 shows a
				// toast, asks other screens to refresh, and closes this one.
				MailApi.getInstance().updateMessagesStatus(this, currentAccount, new String[]{messageId}, null, Flag.SEEN, 0, new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
						if (result.isSuc()) {
							handler.sendEmptyMessage(4);
						}
					}
				});
				break;

				case R.id.item_more_del:
					if (!DeviceUtil.isNetworkAvailable()) {
						ToastUtil.showToastMessage("网络连接失败,请稍后再试");
						return;
					}
					layout_tab_more.setVisibility(View.GONE);
					layout_tab_reply.setVisibility(View.GONE);
					// In the recycle bin the message is deleted permanently; in any other folder
					// it is moved. Both paths report success as message 5.
					if("回收站".equals(folderName)){
						deletePermanently();
					}else{
						moveToTrash();
					}
				break;

			case R.id.item_more_cancel:
				layout_tab_more.startAnimation(slideDownOut);
				layout_tab_more.setVisibility(View.GONE);
				break;

			case R.id.item_more_rewrite:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				// Unlike the other compose launches, rewrite sends no folderId extra and leaves
				// the more panel as it is; it hides only the reply panel.
				Intent intent8 = new Intent(this, WriteMailActivity.class);
				intent8.putExtra("from", "reWrite");
				intent8.putExtra("mid", messageId);
				intent8.putExtra("folderName", folderName);
				intent8.putExtra("curAccountIndex", accountIndex);
				skipPage(intent8,false);
				layout_tab_reply.startAnimation(slideDownOut);
				layout_tab_reply.setVisibility(View.GONE);
				break;


				case R.id.item_more_reply:
					if (!DeviceUtil.isNetworkAvailable()) {
						ToastUtil.showToastMessage("网络连接失败,请稍后再试");
						return;
					}
					// The reply panel is hidden before the compose screen opens and hidden again
					// afterwards, with the slide-out animation on the second hide.
					layout_tab_more.setVisibility(View.GONE);
					layout_tab_reply.setVisibility(View.GONE);
					openReplyPage();
					layout_tab_reply.startAnimation(slideDownOut);
					layout_tab_reply.setVisibility(View.GONE);
				break;

			case R.id.item_more_reply_all:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				layout_tab_more.setVisibility(View.GONE);
				layout_tab_reply.setVisibility(View.GONE);
				Intent intent6 = new Intent(this, WriteMailActivity.class);
				intent6.putExtra("from", "replyall");
				intent6.putExtra("mid", messageId);
				intent6.putExtra("folderId", folderId);
				intent6.putExtra("folderName", folderName);
				intent6.putExtra("curAccountIndex", accountIndex);
				skipPage(intent6,false);
				layout_tab_reply.startAnimation(slideDownOut);
				layout_tab_reply.setVisibility(View.GONE);
				break;

			case R.id.item_more_forward:
				if (!DeviceUtil.isNetworkAvailable()) {
					ToastUtil.showToastMessage("网络连接失败,请稍后再试");
					return;
				}
				layout_tab_more.setVisibility(View.GONE);
				layout_tab_reply.setVisibility(View.GONE);
				Intent intent7 = new Intent(this, WriteMailActivity.class);
				intent7.putExtra("from", "forward");
				intent7.putExtra("mid", messageId);
				intent7.putExtra("folderId", folderId);
				intent7.putExtra("folderName", folderName);
				intent7.putExtra("curAccountIndex", accountIndex);
				intent7.putExtra("jsonAttachinfos", attachmentsJson);
				skipPage(intent7,false);
				layout_tab_reply.startAnimation(slideDownOut);
				layout_tab_reply.setVisibility(View.GONE);
				break;

			case R.id.item_reply_cancel:
				layout_tab_reply.startAnimation(slideDownOut);
				layout_tab_reply.setVisibility(View.GONE);
				break;

		}
	}

	/**
	 * Uses the same extras as reply-all but with mode "reply" and no attachment JSON. Like every
	 * compose launch, it calls skipPage with false.
	 */
	private void openReplyPage() {
		Intent intent = new Intent(this, WriteMailActivity.class);
		intent.putExtra("from", "reply");
		intent.putExtra("mid", messageId);
		intent.putExtra("folderId", folderId);
		intent.putExtra("folderName", folderName);
		intent.putExtra("curAccountIndex", accountIndex);
		skipPage(intent,false);
	}


	private void moveToTrash() {
		// Moves only this message, passing the folder argument "4" with its id. Success posts
		// message 5, which closes the screen; a failure is ignored.
		MailApi.getInstance().moveMessages(this, currentAccount, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				if (result.isSuc()) {
					handler.sendEmptyMessage(5);
				}
			}
		}, "4", new String[]{messageId});

	}

	private void deletePermanently() {

		// deleteMessages takes message stubs, so a stub carrying only the uid is built for this
		// single message.
		StubMessage stubMessage = new StubMessage();
		stubMessage.setUid(messageId);
		List<StubMessage> selectedItems = new ArrayList<StubMessage>();
		selectedItems.add(stubMessage);

		MailApi.getInstance().deleteMessages(this, currentAccount, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				if (result.isSuc()) {
					handler.sendEmptyMessage(5);
				}
			}
		}, selectedItems);

	}


	private void toggleStar() {
		// Flips the star: any starFlag other than 1 becomes 1, and 1 becomes 0 (0 → 1, 1 → 0, 2 →
		// 1). mailMessage is not changed here; message 3 refreshes it from the server.
		int starFlag= mailMessage.getFlag().getStarFlag();
		int param = 0;
		if (starFlag != 1) {
			param = 1;
		} else {
			param = 0;
		}

		MailApi.getInstance().updateMessageStarredState(this, currentAccount, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				if (result.isSuc()) {
					handler.sendEmptyMessage(3);
				}
			}
		}, new String[]{messageId}, param);
	}

	private void loadMailContent() {
		HashSet<String> ids = new HashSet<>();
		ids.add(messageId);
		// Requests attachment info for this message id and keeps the result data as
		// attachmentsJson. processResult starts it when the message reports attachments.
		MailApi.getInstance().refreshMessageAttachInfo(this, currentAccount, ids, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				attachmentsJson = (String) result.getData();
			}
		});
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_mail_detail);
		ButterKnife.bind(this);
		// The contains check keeps the activity from being added twice; onDestroy removes it
		// again.
		if (!ChatApplication.getInstance().getActivityManager().getActivities().contains(this)) {
			ChatApplication.getInstance().getActivityManager().add(this);
		}
		backView = (ImageView) findViewById(R.id.iv_back);
		buttonView = (ImageView) findViewById(R.id.iv_button);
		titleView = (TextView) findViewById(R.id.tv_title);
		buttonView.setVisibility(View.GONE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back first walks the WebView's own history, so pages opened from the mail body
				// are left before the screen closes.
				if (mailWebView.canGoBack()) {
					mailWebView.goBack();// 返回webView的上一页面
				} else {
					onFinish();
				}
			}
		});

		messageId = getIntent().getStringExtra("mid");
		folderId = getIntent().getStringExtra("folderId");
		account = getIntent().getStringExtra("account");
		folderName = getIntent().getStringExtra("folderName");
		password = getIntent().getStringExtra("pwd");
		accountIndex = getIntent().getIntExtra("curAccountIndex", -1);
		titleView.setText(folderName);
		slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
	}


	@Override
	public void initLogic() {
		currentAccount = new Account(this, LibCommon.getUUid(this), "MailDetailActivity");
		currentAccount.setEmail(account);
		currentAccount.setPwd(password);
		// Each email address gets its own pair of Realm files, one for message details and one for
		// the inbox list; both use schema version 0.
		mailRealmConfig = new RealmConfiguration.Builder()
				.name("mailDetail" + currentAccount.getEmail() + ".realm")
				.schemaVersion(0)
				.build();
		inboxRealmConfig = new RealmConfiguration.Builder()
				.name("inbox" + currentAccount.getEmail() + ".realm")
				.schemaVersion(0)
				.build();

		Realm realm = Realm.getInstance(mailRealmConfig);

		// The detail cache is matched on message id alone. The inbox cache is matched on message
		// id and on the parsed folder id.
		HttpMMessageBean message = realm.where(HttpMMessageBean.class).equalTo("mid", messageId).findFirst();

		if (message == null) {
			Realm realm2 = Realm.getInstance(inboxRealmConfig);
			HttpMMessageBean message2 = realm2.where(HttpMMessageBean.class).equalTo("mid", messageId).equalTo("fid", Integer.parseInt(folderId)).findFirst();
			if (message2 != null) {
				// copyFromRealm returns an unmanaged copy, which stays usable after the Realm
				// instances are closed below.
				mailMessage = realm2.copyFromRealm(message2);
			}
			realm2.close();
		} else {
			mailMessage = realm.copyFromRealm(message);
		}
		realm.close();
		// A cached copy is rendered at once, and refreshMessage then fetches the server copy and
		// renders again, so the screen can draw twice.
		if (mailMessage != null) {
			handler.sendEmptyMessage(1);
		}

		refreshMessage();
		// Drafts swap the reply icon's image and hide mark-unread; the recycle bin relabels delete
		// as permanent delete; the outbox shows rewrite; the inbox shows mark-unread.
		if ("草稿箱".equals(folderName)) {
			icon_reply.setImageResource(R.drawable.bg_write);
			item_more_unread.setVisibility(View.GONE);
		}
		if ("回收站".equals(folderName)) {
			TextView itemMoreDelText=(TextView) findViewById(R.id.item_more_del_text);
			itemMoreDelText.setText("彻底删除");
		}

		if ("发件箱".equals(folderName)) {
			item_more_rewrite.setVisibility(View.VISIBLE);
		}

		if ("收件箱".equals(folderName)) {
			item_more_unread.setVisibility(View.VISIBLE);
		}

		// Gson fills FileHandlerConfig from the asset file. On IOException the config stays null
		// and the app store prompt is skipped.
		try {
			Gson gson = new Gson();
			InputStream inputStream = getAssets().open("filehandle.json");
			InputStreamReader reader = new InputStreamReader(inputStream);
			fileHandlerConfig = gson.fromJson(reader, FileHandlerConfig.class);
			reader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void refreshMessage() {
		// On success the server copy replaces mailMessage, is saved into the detail Realm so the
		// next visit finds it there, and message 1 renders it again. A failure leaves the cached
		// copy on screen.
		MailApi.getInstance().readMessage(this, currentAccount, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				if (result.isSuc()) {
					mailMessage = (HttpMMessageBean) result.getData();
					RealmEmailStore emailStore = new RealmEmailStore(Realm.getInstance(mailRealmConfig));

					emailStore.save(mailMessage);
					handler.sendEmptyMessage(1);
				}
			}
		}, folderId, messageId);
	}

	@Override
	public void processResult(Message msg) {
		if (msg.what == 1) {
			// The attachment list appears only when the flag reports attachments; a null flag
			// hides it.
			if (mailMessage.getFlag() != null && mailMessage.getFlag().getAttached() > 0) {
				iv_attachment.setVisibility(View.VISIBLE);
				listview_attr.setVisibility(View.VISIBLE);

				loadMailContent();
				attachments = mailMessage.getAttachments();

				attachmentAdapter = new AttachmentAdapter(this, attachments);
				// The list sits inside a ScrollView, so its height is set to the sum of its
				// measured rows plus the dividers between them. For example, 3 rows of 60 px with
				// 2 px dividers give 180 + 2 × 2 = 184 px.
				int totalHeight=0;
				for (int i = 0, len = attachmentAdapter.getCount(); i <len ; i++) {
					View listItem = attachmentAdapter.getView(i, null, listview_attr);
					listItem.measure(0, 0);  //计算子项View 的宽高
					totalHeight+=listItem.getMeasuredHeight();  //统计所有子项的总高度
				}
				ViewGroup.LayoutParams params = listview_attr.getLayoutParams();
				params.height = totalHeight+ (listview_attr.getDividerHeight() * (attachmentAdapter.getCount()-1));
				listview_attr.setLayoutParams(params);
				listview_attr.setAdapter(attachmentAdapter);

				listview_attr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String fileName = attachments.get(position).getFileName() ;
						// Keeps only the part after the last / or \, because cached attachments
						// are stored directly under thinkmail.
						fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
						// A cached file opens through the intent from FileUtil. If no app resolves
						// that intent, or opening throws, the user is offered an app store
						// download. A file that is not cached is downloaded, and message 2
						// refreshes the list.
						if (isAttachmentCached(fileName)) {

							String manufacturer = android.os.Build.BRAND;
							manufacturer = manufacturer.toLowerCase(Locale.getDefault());

							Intent intent = null;
							try {
								final File attachmentFile = new File(
										Environment
												.getExternalStorageDirectory()
												.getPath() + "/thinkmail/"
												+ fileName);
								intent = FileUtil.getOpenFileIntent(attachmentFile);
								final String mimeType = intent.getType();
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								} else {
									promptAppStoreDownload(intent);
								}
							} catch (Exception e) {
								LogUtil.error("Browse error ="+e.toString());
								if (fileName.endsWith(".png") && fileName.endsWith(".jpg")) {
									promptAppStoreDownload(intent);
								} else {
									promptAppStoreDownload(intent);
								}
							}
						}  else {
							getAttachmentUrl(position);
						}
					}
				});
				tv4.setVisibility(View.VISIBLE);
			} else {
				iv_attachment.setVisibility(View.GONE);
				listview_attr.setVisibility(View.GONE);
				tv4.setVisibility(View.GONE);
			}


			// The CC label and value are hidden together when there is no CC; otherwise each
			// address is rendered through formatRecipients.
			if (TextUtils.isEmpty(mailMessage.getCc())){
				tv5.setVisibility(View.GONE);
				tv_cc_name.setVisibility(View.GONE);
			}else{
				tv5.setVisibility(View.VISIBLE);
				tv_cc_name.setVisibility(View.VISIBLE);
				tv_cc_name.setText(Html.fromHtml(formatRecipients(mailMessage.getCc())));
			}

			tv_mail_theme.setText(mailMessage.getSubject());
			// The sender prefers the account field, falls back to from, and then to an empty
			// string, so parseSenderAddress never receives null.
			String sender = mailMessage.getAccount();
			if (TextUtils.isEmpty(sender)) {
				sender = mailMessage.getFrom();
				if (TextUtils.isEmpty(sender)) {
					sender = "";
				}
			}
			tv_mail_send_peo.setText(parseSenderAddress(sender)[0]);
			tv_from_name.setText(parseSenderAddress(sender)[0]);
			LogUtil.info("message.getTo() ="+mailMessage.getTo());
			tv_to_name.setText(Html.fromHtml(formatRecipients(mailMessage.getTo())));
			tv_from_email.setText(parseSenderAddress(sender)[1]);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			// sendDate counts seconds. Multiplying by the long literal 1000L gives milliseconds in
			// long arithmetic, which is what SimpleDateFormat expects.
			tv_email_time.setText(formatter.format(mailMessage.getSendDate() * 1000L));

			String htmlUrl  =mailMessage.getHtml() == null ? "" : mailMessage.getHtml().getContent();
			LogUtil.info("htmlUrl =="+htmlUrl);
			// Only bodies whose isHtml is "1" are shown. The WebView is configured before loading,
			// so its settings apply to this load.
			if (TextUtils.equals(mailMessage.getIsHtml(), "1")) {
				configureWebView(htmlUrl);
				mailWebView.loadData(wrapHtml(htmlUrl), "text/html; charset=UTF-8", null);
			}
		} else if (msg.what == 2) {
			attachmentAdapter.notifyDataSetChanged();
		} else if (msg.what == 3) {
			// The toast reads starFlag from mailMessage as it stands at this point, and a value of
			// 1 is reported as a removed star.
			refreshMessage();
			if (mailMessage.getFlag().getStarFlag() == 1) {
				ToastUtil.showToast("取消星标成功");
			} else {
				ToastUtil.showToast("星标成功");
			}
			// Posts an empty event under the tag refreshEmail so subscribers reload their mail
			// lists.
			EventBus.getDefault().post("", "refreshEmail");
		}
		else if (msg.what == 4) {
			// Message 4 follows mark-unread and message 5 follows delete or move; both refresh the
			// lists and close the screen.
			ToastUtil.showToast("标记成功");
			EventBus.getDefault().post("", "refreshEmail");
			onFinish();
		}
		else if (msg.what == 5) {
			ToastUtil.showToast("删除成功");
			EventBus.getDefault().post("", "refreshEmail");
			onFinish();
		}
	}

	/**
	 * Reduces the name to its last path segment and checks for it under thinkmail on external
	 * storage. For example, "dir/sub\a.pdf" has its last / at 3 and its last \ at 7, so the name
	 * becomes "a.pdf". Any exception, such as from a null name, yields false.
	 */
	public static boolean isAttachmentCached(String fileName) {
		final String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		try {
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			final File attachmentFile = new File(sdcardPath + "/thinkmail/" + fileName);
			return attachmentFile.exists() ? true : false;

		} catch (Exception e) {
			return false;
		}
	}

	private void promptAppStoreDownload(final Intent intent) {

		// Without an intent, a MIME type or the asset config there is no store to suggest, so only
		// an unsupported-type toast is shown.
		if (intent == null ||TextUtils.isEmpty(intent.getType()) || fileHandlerConfig == null) {
			ToastUtil.showToast("暂不支持该附件类型");
			return;
		}

		new CustomDialog.Builder(this)
				.setTitle("文件打开失败")
				.setMessage("没有合适的程序打开此类型附件,前往应用商店下载?")
				.setPositiveButton("前往下载", (dialog, which) -> openInAppStore(intent, dialog, which))
				.setNegativeButton("忽略", MailDetailActivity::ignoreDialog)
				.create()
				.show();
	}

	/**
	 * Runs when the dialog's positive button is pressed. For each brand key that matches the
	 * device brand, it looks up handlers for the attachment's MIME type and, if there are any,
	 * starts the store intent; keys without a store entry or without handlers are skipped.
	 */
	final void openInAppStore(Intent intent, DialogInterface dialog, int id) {
		try {
			Intent storeIntent = new Intent(Intent.ACTION_VIEW);
			// The store is launched as a new task with top clearing, and stopped packages are
			// included so the store app resolves even if it has never run.
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			String brand = android.os.Build.BRAND;
			String attachmenMimeType = intent.getType();
			for (String key : fileHandlerConfig.storesByBrand.keySet()) {
				// A key matches when it equals the brand ignoring case, or when it contains the
				// brand with its exact case.
				if (key.equalsIgnoreCase(brand) || key.contains(brand)) {
					FileHandlerConfig.StoreEntry info = fileHandlerConfig.storesByBrand.get(key);
					if (info == null) {
						continue;
					}
					ArrayList<FileHandlerConfig.HandlerEntry> appList = fileHandlerConfig.handlersByType.get(attachmenMimeType);
					if (appList == null || appList.size() <= 0) {
						continue;
					}

					// Only the first handler listed for the MIME type is used; the store URI is
					// the brand's urlPrefix followed by that handler's dataSuffix.
					String dataSuffix = appList.get(0).dataSuffix;
					storeIntent.setData(Uri.parse(info.urlPrefix + dataSuffix));
					storeIntent.setPackage(info.packageName);
					startActivity(storeIntent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.showToast("未找到设备上的应用商店");
		}
	}

	/**
	 * No-op handler; the negative button has no action of its own.
	 */
	static void ignoreDialog(DialogInterface dialog, int id) {
	}

	/**
	 * Wraps a body fragment in a page whose style limits images to the view width and keeps their
	 * aspect ratio. The zoom view uses the same wrapping.
	 */
	private String wrapHtml(String htmlUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>");
		sb.append(htmlUrl);
		sb.append("</body></html>");
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	private void configureWebView(String htmlUrl) {

		// JavaScript is turned off and three bridge interfaces are removed before any content
		// loads.
		WebSettings settings = mailWebView.getSettings();
		settings.setJavaScriptEnabled(false);//不执行Js脚本
		//移除风险接口
		mailWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mailWebView.removeJavascriptInterface("accessibility");
		mailWebView.removeJavascriptInterface("accessibilityTraversal");

		mailWebView.setVerticalScrollBarEnabled(false);
		mailWebView.setVerticalScrollbarOverlay(false);

		mailWebView.setHorizontalScrollBarEnabled(false);

		mailWebView.setHorizontalScrollbarOverlay(false);


		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);

		settings.setDefaultTextEncodingName("UTF-8");

		// Content with images or tables gets a wide viewport and 130% text size; plain text fits
		// the overview at 100%.
		if(htmlUrl.contains("<img") || htmlUrl.contains("<table")) {
			settings.setUseWideViewPort(true);
			settings.setTextZoom(130);
		}else{
			settings.setLoadWithOverviewMode(true);
			settings.setTextZoom(100);
		}

		// These callbacks decide which view scrolls. A vertical move lets the outer ScrollView
		// intercept, while horizontal and multi-finger moves keep events in the WebView. A zoom
		// gesture opens the body in MailContentDetailActivity instead.
		mailWebView.setITouch(new ScrollWebView.TouchCallback() {
			@Override
			public void onZoomGesture() {
				Intent intent = new Intent(MailDetailActivity.this, MailContentDetailActivity.class);
				intent.putExtra("mailcontent", wrapHtml(mailMessage.getHtml().getContent()));
				startActivity(intent);
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			}

			@Override
			public void onVerticalMove(boolean isValid) {
				LogUtil.error("enter scrollview  《"+mailWebView.getScrollY()+"》"
						+"垂直拦截事件"+isValid);
				if (isValid) {
					// When isValid is true, the WebView is measured with unspecified sizes so its
					// height follows its content inside the ScrollView.
					int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int heigth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					mailWebView.measure(width,heigth);
				}
				slview.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onHorizontalMove() {
				LogUtil.error("enter scrollview "+"横向不拦截事件");
				slview.requestDisallowInterceptTouchEvent(true);

			}

			@Override
			public void onMultiTouch() {
				LogUtil.error("enter scrollview"+"多点不拦截事件");
				slview.requestDisallowInterceptTouchEvent(true);
			}
		});

		mailWebView.setWebViewClient(new MailWebViewClient());
	}

	private String getAttachmentUrl(int position) {
		// Starts a download for the chosen row, with the file name URI-encoded. Message 2 is
		// posted only when the code is S_OK and isSuc is true; the request's URL is returned.
		final Attachment attachment = attachments.get(position);
		return MailApi.getInstance().downloadAttachment(getApplicationContext(), currentAccount, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				BaseRequestControl.Result result = (BaseRequestControl.Result) arg;
				if (TextUtils.equals(result.getCode(), "S_OK")) {
					if (result.isSuc()) {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}, mailMessage.getMid(), attachment.getFileOffSet(),
				attachment.getFileSize(), URIComponent.encodeURIComponent(attachment.getFileName()),
				attachment.getType(), 0, attachment.getEncoding(), "1").getUrl();
	}

	/**
	 * Splits a "name <address>" sender. For example, "\"Team A\" <x@y>" loses its spaces and
	 * quotes, giving ["TeamA", "x@y"]. A bare "<x@y>" has an empty name part, so the name becomes
	 * "x@y". Without "<", the whole string is the name and the address slot stays null.
	 */
	private String[] parseSenderAddress(String senderName) {
		String[] result = new String[2];
		if (senderName.contains("<")) {
			senderName = senderName.replace(" ", "");
			result[0] = senderName.split("<")[0].replaceAll("\"", "");
			if (TextUtils.isEmpty(result[0])) {
				result[0] = senderName.replace("<", "").replace(">", "");
			}
			result[1] = senderName.split("<")[1].replace(">", "");
		} else {
			result[0] = senderName;
		}
		return result;
	}
	/**
	 * Builds HTML with one line per comma-separated entry, each part HTML-encoded. For example, "A
	 * <a@x>,B" becomes "A <br/><font color='#999999'>a@x</font><br/>B". An entry without both
	 * brackets is added as it is.
	 */
	private String formatRecipients(String recipients) {
		String[] split = recipients.split(",");
		String recipientsTo = "";
		for (int i = 0; i < split.length; i++) {
			String s = split[i];
			int s1 = s.indexOf("<");
			int s2 = s.indexOf(">");
			if (s1 != -1 && s2 != -1) {
				String s3 = s.substring(0, s1);
				String s4 = s.substring(s1, s2);
				s4 = s4.replace("<", "").replace(">", "");
				recipientsTo += TextUtils.htmlEncode(s3) + "<br/><font color='#999999'>" + TextUtils.htmlEncode(s4) + "</font>";
				if (i != split.length - 1) {
					recipientsTo += "<br/>";
				}
			} else {
				// an entry without an address part is appended as is
				recipientsTo += TextUtils.htmlEncode(s);
				if (i != split.length - 1) {
					recipientsTo += "<br/>";
				}
			}
		}
		return recipientsTo;
	}

	private class MailWebViewClient extends NBSWebViewClient {

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading any URL that contains mailto:, and
			// this client does nothing else with it.
			if (url.startsWith("mailto:") || url.contains("mailto:")) {
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// An SSL error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.error("enter onPageFinished onPageFinished"+url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		ChatApplication.getInstance().getActivityManager().remove(this);
	}
	/**
	 * Gson fills these fields by name from the filehandle.json asset. handlersByType is keyed by
	 * MIME type, and storesByBrand by device brand.
	 */
	private class FileHandlerConfig {

		public HashMap<String, ArrayList<HandlerEntry>> handlersByType;

		public HashMap<String, StoreEntry> storesByBrand;

		private class HandlerEntry {
			public String dataSuffix;
		}

		private class StoreEntry {
			public String urlPrefix;
			public String packageName;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key like the back icon and always consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mailWebView.canGoBack()) {
				mailWebView.goBack();// 返回webView的上一页面
			} else {
				onFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child screen that returns request code 200 with RESULT_OK passes RESULT_OK up to this
		// screen's caller, and this screen then closes.
		if (resultCode == RESULT_OK && requestCode == 200) {
			setResult(RESULT_OK);
			onFinish();
		}
	}

}
