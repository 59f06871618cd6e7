/*
 * Runs a feedback form where the user types text against a 500-character counter and attaches up
 * to five pictures from the camera or the album. Pictures live in two lists kept in step: the
 * static BitmapLoader.pendingItems holds the decoded bitmaps that the grid and the upload read,
 * and imagePaths holds the file paths the full-screen preview pager shows. Tapping the grid's
 * extra last cell opens the picker sheet, and tapping a thumbnail opens the preview, where the
 * current picture can be deleted. Sending uploads the pictures one request at a time, gathers
 * their URLs, then posts the text with them and shows a dialog whose button closes the screen.
 */
package com.zj.mobile.bingo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.FeedBackResponse;
import com.zj.mobile.bingo.bean.UpAvatarResponse;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.BitmapLoader;
import com.zj.mobile.bingo.util.ContactItem;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ImageUtils;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.bingo.view.AlbumViewPager;
import com.zj.mobile.bingo.view.MatrixImageView;
import com.zj.mobile.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Also handles the title-bar and preview-bar button clicks, and implements the long-press
 * callback, which closes the preview.
 */
@NBSInstrumented
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, MatrixImageView.LongPressListener {
    private ImageView backView, sendView;

	private TextView titleView, wordCountView;

	private EditText contentEdit;

	private GridView imageGrid;

	private GridAdapter gridAdapter;

	private AlbumViewPager albumPager;

    private ImageView photoBackView;

    ImageView photoDeleteView;

	/**
	 * File paths of the attached pictures, in the same order as BitmapLoader.pendingItems; the
	 * preview pager is built from this list, so both lists must change together.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	TextView pageCountView;

	View pagerView;

	/**
	 * Upload URLs, each followed by a '#': two successful uploads give "u1#u2#". Reset before
	 * every upload chain.
	 */
	private String imageUrls = "";

	@Override
	public void initViews() {
        setTranslateStatusBar(this);
		setContentView(R.layout.activity_feed_back);
		backView = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("意见反馈");
		sendView = (ImageView) findViewById(R.id.iv_right);
		sendView.setImageResource(R.drawable.feedback_send);
		wordCountView = (TextView) findViewById(R.id.tv_write);
		contentEdit = (EditText) findViewById(R.id.et_write);
		imageGrid = (GridView) findViewById(R.id.gv_imgs);

		photoDeleteView = (ImageView) findViewById(R.id.header_bar_photo_delete);
        photoBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        photoDeleteView.setVisibility(View.VISIBLE);

		contentEdit.addTextChangedListener(textWatcher);

		backView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		photoDeleteView.setOnClickListener(this);
        photoBackView.setOnClickListener(this);

		albumPager = (AlbumViewPager) findViewById(R.id.albumviewpager);

		pageCountView = (TextView) findViewById(R.id.header_bar_photo_count);

		pagerView = findViewById(R.id.pagerview);

		gridAdapter = new GridAdapter(this);
		imageGrid.setAdapter(gridAdapter);
		albumPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void initLogic() {
		imageGrid.setSelector(new ColorDrawable(0x00000000));	// 点击GridView 项时（点击间隔时）设置默认的背景颜色

		imageGrid.setOnItemClickListener(FeedBackItemClickListener.create(this));

		// Each visit starts with no attachments, since the list is static and outlives any one
		// screen.
		BitmapLoader.pendingItems.clear();

	}

	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {}

		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {}

		public void afterTextChanged(Editable s) {
			// The remaining count is recomputed from the whole text on each change: 120 characters
			// typed shows 380.
			int textCount = 500 - contentEdit.getText().toString().length();
			wordCountView.setText("还可以输入" + textCount + "个字");
		}
	};

	final void onImageItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The extra cell sits at index pendingItems.size(), after the thumbnails; with 3 pictures,
        // position 3 opens the picker and positions 0 to 2 open the preview at that picture.
        if (position == BitmapLoader.pendingItems.size()) {
            showPickerSheet();
        } else {
            showPreview(position);
        }
	}

	private void showSendDialog() {

		// A new dialog is built on each successful submission; outside touches do not close it, so
		// its button, which ends the activity, is the way out.
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		if (!dialog.isShowing()) {
			dialog.setContentView(R.layout.dialog_send_feed_back);
			dialog.setCanceledOnTouchOutside(false);

			LinearLayout ll_negativeButton = (LinearLayout) dialog
					.findViewById(R.id.ll_negativeButton);

			ll_negativeButton.setOnClickListener(FeedBackDialogButtonClickListener.create(this, dialog));
			dialog.show();
		}
	}

	final void onDialogButtonClick(Dialog dialog, View v) {
		// The screen is closed before the dialog that owns the clicked button is dismissed.
		onFinish();
		dialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_back:
				onFinish();
				break;

			case R.id.iv_right:// 发送(标题栏右侧按钮)
				// The text is trimmed, so a message of only spaces counts as empty.
				String contentStr = contentEdit.getText().toString().trim();
				if (contentStr.isEmpty()) {
					ToastUtil.showToast("请输入您要反馈的问题");
				} else {
					// Pictures go up first; the send button stays disabled until submitFeedback
					// runs at the end of the chain, so a second tap cannot start another chain
					// alongside.
					if (imagePaths.size() > 0 && BitmapLoader.pendingItems.size() > 0) {
						uploadIndex = 0;
						imageUrls = "";
						uploadImage();
						v.setEnabled(false);
					} else {
						submitFeedback();
					}
				}
				break;

			case R.id.header_bar_photo_back:
				hidePreview();
				break;

			case R.id.header_bar_photo_delete:
				if(BitmapLoader.pendingItems.size() > 0) {
					// Deleting the only remaining picture empties both lists and closes the
					// preview, since the pager would have nothing left to show.
					if (imagePaths.size() == 1){
						BitmapLoader.pendingItems.clear();
						imagePaths.clear();
						BitmapLoader.sampleSize = 0;
						hidePreview();
					} else {
						// Both lists drop the same index, the page on screen, so they stay
						// aligned; the pager then gets a new adapter over the shortened path list
						// and the grid is reloaded.
						BitmapLoader.pendingItems.remove(albumPager.getCurrentItem());
						imagePaths.remove(albumPager.getCurrentItem());
						BitmapLoader.sampleSize--;
						pageCountView.setText((currentIndex + 1) + "/" + BitmapLoader.pendingItems.size());
						albumPager.removeAllViews();
						albumPager.setAdapter(albumPager.new LocalViewPagerAdapter(imagePaths));
						currentIndex = albumPager.getCurrentItem();

						gridAdapter.refreshGrid();
					}
				}
				break;

			default:
				break;
		}
        NBSEventTraceEngine.onClickEventExit();
	}

	private void submitFeedback() {
		// The upload chain is over, so sending can be tried again if the submission fails.
		sendView.setEnabled(true);
		// The request carries the user id, the trimmed text and the '#'-joined URLs, which are
		// empty when no picture was uploaded.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("user_id", AppPrefs.getUserId());
		maps.put("content", contentEdit.getText().toString().trim());
		maps.put("image_url", imageUrls.toString());
		ApiRequests.feedBack(maps, FeedBackResponseListener.create(this), FeedBackErrorListener.create());
	}

	/**
	 * Any response that reaches this listener opens the confirmation dialog; the response body is
	 * not read.
	 */
	static void onFeedBackResponse(FeedBackActivity activity, FeedBackResponse response) {
		activity.showSendDialog();
	}

	/**
	 * On failure the form stays as it is, and submitFeedback has already re-enabled the send
	 * button, so the user can tap again.
	 */
	static void onFeedBackError(VolleyError error) {
		ToastUtil.showToast("提交失败");
	}

	/**
	 * Index into pendingItems of the picture being uploaded; it moves past a picture whether its
	 * upload succeeded or failed.
	 */
	int uploadIndex = 0;
	private void uploadImage() {
		HashMap<String, Object> maps = new HashMap<>();
		maps.put("user_id", AppPrefs.getUserId());
		// The bitmap is turned into a string and sent as a form value, rather than read from its
		// file path.
		maps.put("bitmap", ImageUtils.bitmapToString(BitmapLoader.pendingItems.get(uploadIndex).getBitmap()));
		ApiRequests.uploadMap(maps, FeedBackAvatarResponseListener.create(this), FeedBackVolleyErrorListener.create(this));
	}

	void onUploadImageResponse(UpAvatarResponse response) {
		uploadIndex++;
		// Only a status equal to AppConfig.code4000 adds a URL; any other status skips that
		// picture but the chain goes on.
		if (response.getStatus().equals(AppConfig.code4000)) {
			imageUrls += response.getPhoto() + "#";
            LogUtil.info("imgUrl = " + imageUrls);
		}
		uploadNextOrSubmit();
	}

	/**
	 * A failed request is logged and skipped the same way, so one bad upload does not stop the
	 * feedback from being sent.
	 */
	final void onUploadImageError(VolleyError error) {
		LogUtil.error("upFeedbackImage error = " + error.toString());
		uploadIndex++;
		uploadNextOrSubmit();
	}

	// Images are uploaded one at a time; the feedback is submitted after the last one.
	private void uploadNextOrSubmit() {
		// With 3 pictures, uploads run for indexes 0, 1 and 2; once uploadIndex reaches 3 the
		// feedback is submitted.
		if (BitmapLoader.pendingItems.size() > uploadIndex) {
			uploadImage();
		} else {
			submitFeedback();
		}
	}

	public void showPickerSheet() {
		// The action-sheet style is applied to the activity theme before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true)
				.setListener(
						new ActionSheet.ActionSheetListener() {

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet,
													int index) {
								switch (index) {
									case 0:
										// Request code 1: the camera returns a small bitmap in the
										// result's "data" extra, handled in onActivityResult.
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										startActivityForResult(intent, 1);
										break;
									case 1:
										// Request code 2: the picker starts from the current paths
										// and allows five; its result replaces the whole
										// selection.
										PhotoPicker.create()
												.showCamera(true)
												.count(5)
												.multi()
												.origin(imagePaths)
												.start(FeedBackActivity.this, 2);

										 break;

									default:
										break;
								}

							}

							@Override
							public void onDismiss(ActionSheet actionSheet,
													boolean isCancel) {
							}
						}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
                    // Camera shots beyond the fifth are ignored; each shot is saved to a file
                    // named by the current time in milliseconds, giving the preview a path, while
                    // the bitmap goes into pendingItems.
                    if (BitmapLoader.pendingItems.size() < 5) {
                        String imgName = String.valueOf(System.currentTimeMillis());
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String imagePath = ImageUtil.saveImageWithType(bitmap, imgName, 0, "jpg", this);
                        ContactItem contactItem = new ContactItem();
                        contactItem.setBitmap(bitmap);
                        BitmapLoader.pendingItems.add(contactItem);
                        imagePaths.add(imagePath);
                    }
					break;
				case 2:
					imagePaths.clear();
					if (data != null) {
						imagePaths.addAll(data.getStringArrayListExtra("select_result"));
					}
					// The grid and the upload read pendingItems, so it is rebuilt from the picked
					// paths; a picture that cannot be read is dropped from both lists.
					BitmapLoader.pendingItems.clear();
					// Iterator.remove drops an unreadable path while looping without a
					// ConcurrentModificationException.
					for (Iterator<String> paths = imagePaths.iterator(); paths.hasNext(); ) {
						String path = paths.next();
						try {
							ContactItem item = new ContactItem();
							item.setImagePath(path);
							item.setBitmap(BitmapLoader.decodeSampledBitmap(path));
							BitmapLoader.pendingItems.add(item);
						} catch (Exception e) {
							LogUtil.error("picked image error = " + e.toString());
							paths.remove();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onRestart() {
		// Reloads the grid whenever the activity comes back into view, such as after the camera or
		// the picker.
		gridAdapter.refreshGrid();
		super.onRestart();
	}

	/**
	 * Grid adapter over BitmapLoader.pendingItems plus one add-picture cell; reloading runs on a
	 * new thread and the redraw goes through a handler.
	 */
	@SuppressLint("HandlerLeak")
	@NBSInstrumented
	public class GridAdapter extends BaseAdapter {

		public class ViewHolder {
			public ImageView thumbView;
		}

		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		private int pendingPosition = -1;

		public void refreshGrid() {
			loadImagesAsync();
		}

		@Override
		public int getCount() {
			// 3 pictures give 4 cells, the last being the add cell; 5 pictures give exactly 5
			// thumbnail cells and no add cell, which caps the grid at five.
			return BitmapLoader.pendingItems.size() != 5 ? BitmapLoader.pendingItems.size() + 1 : 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Cells are recycled: a view is inflated only when none is passed in, and its holder
			// is kept in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grid,
						parent, false);
				holder = new ViewHolder();

				holder.thumbView = (ImageView) convertView
						.findViewById(R.id.item_grid_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell is decoded from a resource each time, while thumbnails come from the
			// stored bitmaps.
			if (position == BitmapLoader.pendingItems.size()) {
				holder.thumbView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.feedback_add_pic));
				if(position == 5){
					holder.thumbView.setVisibility(View.GONE);
				}
			} else {
				holder.thumbView.setImageBitmap(BitmapLoader.pendingItems.get(position).getBitmap());
			}

			return convertView;
		}

		/**
		 * Created when the adapter is built in initViews, so it runs on the main thread's looper
		 * and notifyDataSetChanged happens there even when refresh is called from another thread.
		 */
		Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						gridAdapter.notifyDataSetChanged();
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		public void loadImagesAsync() {
			// Each call starts its own thread; calls are not merged.
			new Thread(FeedBackRunnable.create(this)).start();
		}

		final void refresh() {
			Message message = new Message();
			message.what = 1;
			uiHandler.sendMessage(message);
		}

	}

	@Override
	public void onLongPress() {
		hidePreview();
	}

	/**
	 * The pager shows imagePaths from the tapped index: tapping the second of four pictures shows
	 * "2/4". The grid scales up from 90% and fades in from 10% opacity over 200 ms, around its own
	 * centre.
	 */
	private void showPreview(int currentgridindex) {
		boolean visibility = true;
		pagerView.setVisibility(View.VISIBLE);
		albumPager.setAdapter(albumPager.new LocalViewPagerAdapter(imagePaths));
		albumPager.setCurrentItem(currentgridindex);
		pageCountView.setText((currentgridindex + 1) + "/"
				+ BitmapLoader.pendingItems.size());

		AnimationSet animationSet = new AnimationSet(visibility);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f,
				1.0f, Animation.ABSOLUTE, imageGrid.getWidth() / 2,
				Animation.ABSOLUTE, imageGrid.getHeight() / 2);
		scaleAnimation.setDuration(200);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		imageGrid.startAnimation(animationSet);

	}

	private void hidePreview() {
		// Hides the pager, runs a shrink-and-fade animation on it, then reloads the grid since
		// pictures may have been deleted in the preview.
		pagerView.setVisibility(View.GONE);
		boolean visibility = true;
		AnimationSet animationSet = new AnimationSet(visibility);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f,
				0.9f, Animation.ABSOLUTE, imageGrid.getWidth() / 2,
				Animation.ABSOLUTE, imageGrid.getHeight() / 2);
		scaleAnimation.setDuration(200);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		pagerView.startAnimation(animationSet);

		gridAdapter.refreshGrid();
	}

	/**
	 * Page index read after a delete in the preview.
	 */
	private int currentIndex = 0;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			NBSEventTraceEngine.onPageSelectedEnter(index, this);
			// The counter reads the adapter's count; with no adapter set it shows 0/0.
			if (albumPager.getAdapter() != null) {
				String text = (index + 1) + "/"
						+ albumPager.getAdapter().getCount();
				pageCountView.setText(text);
			} else {
				pageCountView.setText("0/0");
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A first Back press while the preview is open only closes the preview; super is not
			// called, so the activity stays.
			if(pagerView.getVisibility() == View.VISIBLE){
				hidePreview();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static list so the pictures do not carry over to the next screen that reads
		// it.
		BitmapLoader.pendingItems.clear();
		super.onDestroy();
	}
}
