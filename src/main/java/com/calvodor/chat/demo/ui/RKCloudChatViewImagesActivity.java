/*
 * Shows every non-revoked image message of one chat in a swipeable pager, opening at the image
 * passed in the intent. loadMessages fetches the chat's image messages from ChatManager, builds
 * one cached layout per message and installs ImagePagerAdapter, which shows the original file when
 * present and otherwise a thumbnail or placeholder while it asks ChatManager to download what is
 * missing. Download and group-quit results come back through the handler bound in onResume into
 * processResult, which refreshes the stored message and rebuilds the pages. Tapping a shown
 * original toggles a save/forward/share bar that acts on selectedMsgId, and a long press decodes a
 * QR code on a background thread before offering a save/scan or save/share dialog.
 */
package com.calvodor.chat.demo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.demo.ChatManager;
import com.calvodor.chat.demo.PathConfig;
import com.calvodor.chat.demo.util.FileUtils;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.calvodor.chat.demo.ui.widget.RKCloudChatTouchImageView;
import com.calvodor.chat.demo.ui.widget.RKCloudChatTouchImageViewPager;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.im.ServiceIDActivity;
import com.zj.mobile.bingo.ui.CreateNewGroupMemberActivity;
import com.zj.mobile.bingo.ui.WebViewActivity;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RKCloudChatViewImagesActivity extends BaseActivity {
	private final static String TAG = RKCloudChatViewImagesActivity.class.getSimpleName();
	
	private RKCloudChatTouchImageViewPager viewPager;
	
	private TextView titleView;
	private LinearLayout operationLayout;
	private TextView returnView;
	private TextView saveView;
	private TextView forwardView;
	private TextView shareView;
	/**
	 * Serial number of the page currently shown; set when loading and on every page change, and
	 * the save, forward and share buttons look their message up by it.
	 */
	private String selectedMsgId;
	
	private String targetId; // 会话id
	private ImageMessage imageMessage;
	private List<RKCloudChatBaseMessage> messages;
	private Map<String, View> itemViews; // 当前缓存的每个图片的界面
	/**
	 * Holds an entry only while a page shows its original image; getItemView returns null for any
	 * other page, so tap and long-press handlers exist only on full images.
	 */
	private Map<String, RKCloudChatTouchImageView> bigImageViews; // 当前各个界面中正在显示的ImageView
	private List<String> originalLoading; // 正在下载原图的消息id
	private List<String> thumbLoading; // 正在下载缩略图的消息id
	
	private ChatManager chatManager;
	private ImagePagerAdapter adapter;

	@Override
	public void initViews() {
		setContentView(R.layout.rkcloud_chat_view_images);
		// The extra "key_msgobj" must hold an ImageMessage; without it the screen finishes and
		// returns before targetId is set or any view is bound.
		imageMessage = (ImageMessage) getIntent().getSerializableExtra("key_msgobj");
		
		if (null == imageMessage) {
			finish();
			return;
		}
		
		targetId = imageMessage.getChatId();
		bindViews();
	}

	@Override
	public void initLogic() {
		loadMessages();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// chatManager is assigned in loadMessages, so that must have run before this; once bound,
		// download and group-quit results arrive in processResult.
		chatManager.bindUiHandler(handler);
	}
	
   /** 
    * 加载控件
    */
    private void bindViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		viewPager = (RKCloudChatTouchImageViewPager) findViewById(R.id.viewPager);
		operationLayout = (LinearLayout) findViewById(R.id.layout_ope);
		returnView = (TextView) findViewById(R.id.nav_return);
		saveView = (TextView) findViewById(R.id.nav_save);
		forwardView = (TextView) findViewById(R.id.nav_forward);
		shareView = (TextView) findViewById(R.id.nav_share);
		
		// Each selection sets the one-based title, e.g. position 2 of 5 images shows "3/5",
		// updates selectedMsgId and hides the bar so it never stays open for another image.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				titleView.setText((position + 1) + "/" + messages.size());
				viewPager.setCurrentItem(position);
				ImageMessage msg = (ImageMessage)messages.get(position);
				selectedMsgId = msg.getMsgSerialNum();
				
				operationLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)throws UnsupportedOperationException {}

			@Override
			public void onPageScrollStateChanged(int arg0)throws UnsupportedOperationException {}
			
		});
		
		// The pager asks here for the touchable view of a page; the tap and long-press listeners
		// are set again on every call, replacing earlier ones on the same view.
		viewPager.setOnRKCloudChatTouchImageViewListener(new RKCloudChatTouchImageViewPager.OnImageTouchListener() {
			
			@Override
			public View getItemView(int position) {
				final ImageMessage message = (ImageMessage) messages
						.get(position);
				View view = null;
				if (null != message) {
					view = bigImageViews.get(message.getMsgSerialNum());
				}
				if (null != view) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The bar is toggled only when the original file exists on disk, since
							// save, forward and share all return early without it.
							if (TextUtils.isEmpty(message.getFilePath()) || !new File(message.getFilePath()).exists()) {
								operationLayout.setVisibility(View.GONE);
							} else {
								if (operationLayout.getVisibility() == View.GONE) {
									operationLayout.setVisibility(View.VISIBLE);
								} else {
									operationLayout.setVisibility(View.GONE);
								}
							}
						}
					});
					view.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(final View view) {
							operationLayout.setVisibility(View.GONE);

							// Decoding reads every pixel of the bitmap, so it runs on an io thread
							// and the result is handled on the main thread where dialogs can be
							// shown; a null result from decodeQrCode takes the empty-result branch
							// below.
							Observable
									.create(new Observable.OnSubscribe<String>() {
										@Override
										public void call(
												Subscriber<? super String> subscriber) {
											// 解析显示二维码
											subscriber
													.onNext(decodeQrCode(view));
											subscriber.onCompleted();
										}
									})
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Subscriber<String>() {
										@Override
										public void onCompleted() {
										}

										@Override
										public void onError(Throwable e) {
										}

										@Override
										public void onNext(String scanResult) {
											handleScanResult(scanResult);
										}

										private void handleScanResult(
												String scanResult) {
											// Text containing "gmccservice" gets the save/scan
											// dialog only if the original exists; any other
											// non-empty text gets the save/share dialog with no
											// file check; no text gets the save/share dialog only
											// if the original exists.
											if (!TextUtils.isEmpty(scanResult)) {
												if (scanResult
														.contains("gmccservice")) {
													if (!TextUtils
															.isEmpty(message
																	.getFilePath())
															&& new File(
																	message.getFilePath())
																	.exists()) {
														showSaveOrScanDialog(
																message,
																scanResult);
													}
												} else {
													showSaveOrShareDialog(message);
												}
											} else {
												if (!TextUtils
														.isEmpty(message.getFilePath())
														&& new File(message
																.getFilePath()).exists()) {
													showSaveOrShareDialog(message);
												}
											}
										}
									});
							// Returns false, so the long press is reported as not consumed.
							return false;
						}
					});
				}

				return view;
			}
		});
		
		returnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first message whose serial number matches is used; with no match nothing
				// happens.
				if (!TextUtils.isEmpty(selectedMsgId)) {
					for (RKCloudChatBaseMessage msg : messages) {
						if (msg.getMsgSerialNum().equals(selectedMsgId)) {
							saveImage((ImageMessage)msg);
							break;
						}
					}
				}
			}
		});
		
		forwardView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(selectedMsgId)) {
					for (RKCloudChatBaseMessage msg : messages) {
						if (msg.getMsgSerialNum().equals(selectedMsgId)) {
							forwardImage((ImageMessage)msg);
							break;
						}
					}
				}
			}
		});
		
		shareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(selectedMsgId)) {
					for (RKCloudChatBaseMessage msg : messages) {
						if (msg.getMsgSerialNum().equals(selectedMsgId)) {
							shareImage((ImageMessage)msg);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 关闭界面
	 */
	private void closeActivity() {
		finish();
		// Applied right after finish so the return button and the back key both close with the
		// same scale/zoom-out animation.
		overridePendingTransition(R.anim.my_scale_action, R.anim.zoomout);
	}

	/**
	 * 读取对应的消息
	 */
	private void loadMessages() {
		// Every collection is recreated, so a repeated call starts from empty state.
		messages = new ArrayList<RKCloudChatBaseMessage>();
		itemViews = new HashMap<String, View>();
		bigImageViews = new HashMap<String, RKCloudChatTouchImageView>();
		originalLoading = new ArrayList<String>();
		thumbLoading = new ArrayList<String>();
		
		chatManager = ChatManager.getInstance();
		// Stays -1 unless the intent's message is among the non-revoked images, in which case the
		// screen finishes.
		int index = -1; // 当前需要查看的消息索引
		
		List<RKCloudChatBaseMessage> msgList = chatManager.getMessagesByType(targetId, "IMAGE");
		// 删除撤回消息
        Iterator<RKCloudChatBaseMessage> iterator = msgList.iterator();
        while (iterator.hasNext()) {
            RKCloudChatBaseMessage tmpMsg = iterator.next();
            if (tmpMsg.getStatus() == RKCloudChatBaseMessage.MessageStatus.MESSAGE_REVOKE) {
                iterator.remove();
            }
        }
        
        messages.clear();
        // 如果消息列表非null，则将对应的消息存入messages
		if (msgList != null && msgList.size() > 0) {
			for (int i = 0; i < msgList.size(); i++) {
				// One layout is inflated per message up front and keyed by serial number;
				// createPageView reuses it and inflates a new one only after destroyItem has
				// dropped the entry.
				View layout = getLayoutInflater().inflate(R.layout.rkcloud_chat_view_images_item, null);
				ImageMessage msg = (ImageMessage)msgList.get(i);
				messages.add(msg);
				itemViews.put(msg.getMsgSerialNum(), layout);
				if (msg.getMsgSerialNum().equals(imageMessage.getMsgSerialNum())) {
					index = i;
				}
			}
		}

		if (-1 == index) {
			finish();
		} else {
			// E.g. the opened image third of seven gives "3/7"; selectedMsgId is set here too, so
			// the buttons work on the first page before any swipe.
			titleView.setText((index + 1) + "/" + messages.size());
			adapter = new ImagePagerAdapter();
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(index);
			selectedMsgId = imageMessage.getMsgSerialNum();
		}
	}
	
	/**
	 * 保存图片
	 */
	private void saveImage(ImageMessage msg) {
		if (null == msg || TextUtils.isEmpty(msg.getFilePath())) {
			return;
		}
		
		File srcFile = new File(msg.getFilePath());
		if (!srcFile.exists()) {
			return;
		}
		
		// The destination is PathConfig.appDirectory concatenated directly with the name from
		// FileUtils.getFileName plus ".jpg", so the directory string must end with a separator for
		// the copy to land inside it.
		FileUtil.makeDirs(PathConfig.appDirectory);
		String fileName = FileUtils.getFileName(msg.getFilePath());
		File destFile = new File(PathConfig.appDirectory + fileName + ".jpg");
		// If the parent directory neither exists nor can be created, the method ends with no
		// toast.
		if ((destFile.getParentFile().exists() || destFile.getParentFile().mkdirs())) {
			// An existing copy is never overwritten; the user is told the image already exists
			// instead.
			if (!destFile.exists()) {
				if (FileUtils.copyFile(srcFile, destFile)) {
					try {
						// A failed gallery insert is only logged; the scan broadcast and success
						// toast still follow because the copy itself succeeded.
						MediaStore.Images.Media.insertImage(getContentResolver(), destFile.getAbsolutePath(), fileName, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile.getPath()))));
					FileUtils.showToast("保存成功！");
				} else {
					FileUtils.showToast("保存失败！");
				}
			} else {
				FileUtils.showToast("图片已存在！");
			}
		}
	}
	
	
	/**
	 * 转发图片
	 */
	private void forwardImage(ImageMessage msg) {
		if (null == msg || TextUtils.isEmpty(msg.getFilePath())) {
			return;
		}
		
		File srcFile = new File(msg.getFilePath());
		if (!srcFile.exists()) {
			return;
		}

		// Forwarding hands only the serial number and target "forward" to the member picker; its
		// result goes to onActivityResult, which just delegates to super.
		Intent intent = new Intent(getBaseContext(), CreateNewGroupMemberActivity.class);
		intent.putExtra("forward_msgserialnum", msg
				.getMsgSerialNum());
		intent.putExtra("target", "forward");
		startActivityForResult(intent, 43969);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 分享给其他应用
	 */
	private void shareImage(ImageMessage msg) {
		String filePath = msg.getFilePath();
		if (null == msg || TextUtils.isEmpty(filePath) ) {
			return;
		}
		
		File srcFile = new File(filePath);
		if (!srcFile.exists()) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("func_type", 2);
		intent.putExtra("forward_msgserialnum", msg
				.getMsgSerialNum());
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TITLE, msg.getFileName());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		startActivity(Intent.createChooser(intent, getResources().getString(
				R.string.rkcloud_chat_msglist_share_title)));
	}
	
	/**
	 * 显示扫描结果/保存图片的对话框
	 * 
	 */
	private void showSaveOrScanDialog(final ImageMessage message,
			final String scanResult) {
		// Item order matters: index 0 is save and index 1 is scan, matching the which values in
		// the switch.
		String[] items = new String[] {
				getString(R.string.rkcloud_chat_btn_save),
				getString(R.string.rkcloud_chat_btn_scan_qrcode) };

		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							saveImage(message);
							break;
						case 1:
							if (TextUtils.isEmpty(scanResult)) {
								ToastUtil.showToast("二维码识别错误");
							} else {
								if (scanResult.contains("gmccservice")) {
									// 如果是服务id，跳转到服务id页面
									try {
										// The id is read after the last "&" and after the "=",
										// e.g. "x?a=1&sid=42" gives "sid=42" and then "42"; any
										// exception, such as a part without "=", falls back to
										// opening the whole text in the web view.
										int index = scanResult
												.lastIndexOf("&");
										String sId = scanResult.substring(
												index + 1).split("=")[1];
										Intent intent = new Intent();
										intent.setClass(
												RKCloudChatViewImagesActivity.this,
												ServiceIDActivity.class);
										intent.putExtra("sid", sId);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
										Intent intent = new Intent();
										intent.putExtra("url", scanResult);
										intent.putExtra("urlTitle", "扫描结果");
										intent.setClass(
												RKCloudChatViewImagesActivity.this,
												WebViewActivity.class);
										skipPage(intent, false);
									}

								} else {
									// 如果不是服务id,跳转到webview页面
									Intent intent = new Intent();
									intent.putExtra("url", scanResult);
									intent.putExtra("urlTitle", "扫描结果");
									intent.setClass(
											RKCloudChatViewImagesActivity.this,
											WebViewActivity.class);
									skipPage(intent, false);
								}
							}
							break;
						}
					}

				}).create().show();
	}
	
	/**
	 * 显示保存图片或分享图片对话框
	 * 
	 */
	private void showSaveOrShareDialog(final ImageMessage message) {
		String[] items = new String[] {
				getString(R.string.rkcloud_chat_btn_save),
				getString(R.string.rkcloud_chat_btn_share) };
		// Item 0 saves and item 1 shares, matching the switch below.
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							saveImage(message);
							break;
						case 1:
							// 分享图片
							shareImage(message);
							break;
						}
					}
				}).create().show();
	}

	@Override
	public void processResult(Message msg) {
		// Called with handler messages posted by ChatManager while this screen's handler is bound.
		switch (msg.what) {

		case ChatManager.MSG_GROUP_QUIT:
			String targetId = (String)msg.obj;
			// Quitting the group whose id equals this chat's id, ignoring case, closes the viewer.
			if(this.targetId.equalsIgnoreCase(targetId)){
				finish();
			}
			break;
			
		case ChatManager.MSG_THUMB_DOWNLOADED:	// 缩略图下载回调
		case ChatManager.MSG_DOWNLOAD_RESULT: // 原图下载回调
			// msg.obj carries the serial number; results for messages not in this list are
			// ignored.
			String msgId = (String) msg.obj;
			ImageMessage message = null;
			for (RKCloudChatBaseMessage tmp : messages) {
				if (tmp.getMsgSerialNum().equals(msgId)) {
					message = (ImageMessage) tmp;
					break;
				}
			}
			
			if (null != message) {
				RKCloudChatBaseMessage updatedMessage = chatManager.getMessage(msgId);
				// The list keeps its own object, so fresh paths are copied into it; removing the
				// id from the matching loading list lets a later page build request that download
				// again.
				message.copyFrom(updatedMessage);
				if (ChatManager.MSG_THUMB_DOWNLOADED == msg.what) {
					thumbLoading.remove(msgId);
				} else {
					originalLoading.remove(msgId);
				}
				// Because getItemPosition returns POSITION_NONE, this destroys and recreates every
				// live page, which is how a finished download becomes visible.
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
    /**
     * 重写返回事件，关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity for the exit animation and returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	closeActivity();
        	return true;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }
	
	/**
     * 解析显示二维码扫描结果
     */
    private String decodeQrCode(View view) {
        // Stays null unless the view is the touch image view and decoding yields non-empty text.
        String ret = null;
        if ( view instanceof RKCloudChatTouchImageView) {
            Bitmap bitmap = ((BitmapDrawable) ((RKCloudChatTouchImageView)view)
                    .getDrawable()).getBitmap();

            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // One int per pixel, so a 1080x1920 image needs 2,073,600 ints, about 8.3 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer turns luminance into black and white for QRCodeReader; not-found,
            // checksum and format errors are only logged and leave ret null.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            QRCodeReader reader = new QRCodeReader();
            Result result = null;
            try {
                result = reader.decode(binaryBitmap);
                if (null != result) {
                    String retTmp = result.getText();
                    if (!TextUtils.isEmpty(retTmp)) {
                        ret = retTmp;
                    }
                }
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

	/**
	 * The adapter overrides the older View-container overloads of PagerAdapter, hence the
	 * deprecation suppression.
	 */
	@SuppressWarnings("deprecation")
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(View container, int position) {
			return createPageView(container, position);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, forcing a full rebuild on
			// notifyDataSetChanged.
			return POSITION_NONE;
		};

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Dropping the id from originalLoading lets the page ask for the original again when
			// rebuilt; thumbLoading is left alone, so a pending thumbnail is not requested twice.
			ImageMessage msg = (ImageMessage) messages.get(position);
			String msgId = null;
			if (null != msg) {
				msgId = msg.getMsgSerialNum();
			}

			if (null != msgId) {
				originalLoading.remove(msgId);
				itemViews.remove(msgId);
			}
			
			((ViewPager) container).removeView((View) object);
		}
		
		/**
		 * 创建图片显示界面
		 */
		public View createPageView(View container, int position) {
			ImageMessage message = (ImageMessage) messages.get(position);
			View view = itemViews.get(message.getMsgSerialNum());
			if (null == view) {
				view = getLayoutInflater().inflate(R.layout.rkcloud_chat_view_images_item, null);
			}

			RKCloudChatTouchImageView bigImgView = (RKCloudChatTouchImageView) view.findViewById(com.lantavel.demo.R.id.image);
			ImageView smallImgView = (ImageView) view.findViewById(R.id.smallimage);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

			Drawable originalDrawable = null;
			Drawable thumbDrawable = null;
			// The original is preferred when its file exists, otherwise an existing thumbnail; any
			// decode exception is swallowed, leaving both drawables null and the placeholder
			// shown.
			try {
				if (!TextUtils.isEmpty(message.getFilePath())) {
					if (new File(message.getFilePath()).exists()) {
						originalDrawable = Drawable.createFromPath(message.getFilePath());
					} else if (!TextUtils.isEmpty(message.getThumbPath()) && new File(message.getThumbPath()).exists()) {
						thumbDrawable = Drawable.createFromPath(message.getThumbPath());
					}
				} else if (!TextUtils.isEmpty(message.getThumbPath()) && new File(message.getThumbPath()).exists()) {
					thumbDrawable = Drawable.createFromPath(message.getThumbPath());
				}
			} catch (Exception e) {
			}
			
			// A download starts only when the file is missing, none is pending for this id and the
			// network is up; the id is recorded first so repeated rebuilds do not request it
			// again, and processResult clears it.
			if ((TextUtils.isEmpty(message.getThumbPath()) || !new File(message.getThumbPath()).exists())
					&& !thumbLoading.contains(message.getMsgSerialNum())
					&& DeviceUtil.isNetworkAvailable()) {
				thumbLoading.add(message.getMsgSerialNum());
				// 加载缩略图
				chatManager.downloadThumbImage(message.getMsgSerialNum());
			}
			
			if ((TextUtils.isEmpty(message.getFilePath()) || !new File(message.getFilePath()).exists())
					&& !originalLoading.contains(message.getMsgSerialNum())
					&& DeviceUtil.isNetworkAvailable()) {
				originalLoading.add(message.getMsgSerialNum());
				// 加载原图
				chatManager.downloadOriginalImage(message.getMsgSerialNum());
			}
			
			// With an original the big touch view is shown and registered for getItemView;
			// otherwise it is unregistered and the spinner shows over the thumbnail or default
			// picture.
			progressBar.setVisibility(View.GONE);
			if (null != originalDrawable) {
				bigImgView.setVisibility(View.VISIBLE);
				smallImgView.setVisibility(View.GONE);
				bigImgView.setImageDrawable(originalDrawable);
				bigImageViews.put(message.getMsgSerialNum(), bigImgView);
			} else {
				bigImageViews.remove(message.getMsgSerialNum());
				progressBar.setVisibility(View.VISIBLE);
				bigImgView.setVisibility(View.GONE);
				smallImgView.setVisibility(View.VISIBLE);
				if (null != thumbDrawable) {
					smallImgView.setImageDrawable(thumbDrawable);
				} else {
					smallImgView.setImageResource(R.drawable.rkcloud_chat_img_picmsg_default);
				}
			}
			
			// Storing the view again keeps the same layout for the next rebuild of this page.
			itemViews.put(message.getMsgSerialNum(), view);
			((ViewPager) container).addView(view);
			return view;
		}

	}
}
