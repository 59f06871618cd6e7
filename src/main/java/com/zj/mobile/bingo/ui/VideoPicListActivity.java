/*
 * Grid screen showing thumbnails of the files in the app's photo or video directory, chosen by the
 * showType intent extra (1 photos, 2 videos). initLogic shows a progress dialog and starts a
 * background thread that builds a fresh list of thumbnail entries. That list goes to the handler,
 * which closes the dialog and either appends the entries to the adapter or shows a toast when none
 * were found. addInfo and onDestroy share the activity's lock and the destroyed flag, so bitmaps
 * produced after destruction are recycled as they arrive.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.library.BaseViewHolder;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.FileVideoPicInfo;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ImageUtil2;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.phonemeeting.layoutmanager.FullyGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频列表和 图片列表 访问
 * 
 */
public class VideoPicListActivity extends BaseActivity {
	@BindView(R.id.rv_show)
	RecyclerView rvShow;

	private com.github.library.BaseRecyclerAdapter<FileVideoPicInfo> adapter;
	private List<FileVideoPicInfo> fileVideoPicInfos;
	private int showType;// 显示类型，1-图片，2-视频
	/**
	 * Set under the activity lock in onDestroy and read in addInfo under the same lock, so a
	 * loader thread still running sees it.
	 */
	private boolean destroyed;
	/**
	 * Built with no looper argument while the activity is constructed, so messages are handled on
	 * that creating thread, and the loader thread sends its results here.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed for every message, before what is checked.
			closeProgressDialog();
			if (msg.what == 0) {
				List<FileVideoPicInfo> newInfos = (List<FileVideoPicInfo>) msg.obj;
				// An empty list, for example from a missing directory, shows the no-more toast for
				// the current type; a showType other than 1 or 2 shows nothing.
				if (newInfos.size() > 0) {
					adapter.addData(newInfos);
				} else {
					if (showType == 1) {
						ToastUtil.showToast("沒有更多照片");
					} else if (showType == 2) {
						ToastUtil.showToast("沒有更多视频");
					}
				}
			}
		};

	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_video_pic);
		ButterKnife.bind(this);
		// Four columns per row.
		FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 4);
		rvShow.setLayoutManager(gridLayoutManager);
		rvShow.addItemDecoration(new com.github.library.decoration.DividerItemDecoration());
		((DefaultItemAnimator) rvShow.getItemAnimator()).setSupportsChangeAnimations(false);
		// Starts with no data; rows arrive later through addData from the handler.
		adapter = new com.github.library.BaseRecyclerAdapter<FileVideoPicInfo>(this, null, R.layout.video_pic_list_item) {

			@Override
			protected void convert(BaseViewHolder viewHolder, FileVideoPicInfo item, int position) {
				// Any failure while binding a row is logged and the row is left as it is.
				try {
					ImageView imageView = viewHolder.getView(R.id.iv_file);
					imageView.setImageBitmap(item.getBitmap());
				} catch (Exception e) {
					LogUtil.error("convet error" + e.toString());
				}
			}
		};
		rvShow.setAdapter(adapter);
		adapter.openLoadAnimation(false);
		adapter.setOnRecyclerItemClickListener(new com.github.library.listener.OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View v, int pos) {
				// item clicks are ignored
			}
		});

	}

	@Override
	public void initLogic() {
		// Defaults to 0 when the extra is missing; only 1 and 2 start a load, and with any other
		// value no message is sent, so the dialog stays open.
		showType = getIntent().getIntExtra("showType", 0);
		showProgressDialog();
		// Decoding and thumbnail extraction run off the main thread; results reach the views only
		// through messageHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (showType == 1) {
					loadPics();
				} else if (showType == 2) {
					loadVideos();
				}
			}
		}).start();

	}

	private void loadPics() {
		fileVideoPicInfos = new ArrayList<FileVideoPicInfo>();
		// listFiles returns null when the path is missing or not a directory; the guard then skips
		// the loop and an empty list is still sent.
		File[] fileArr = new File(ImageUtil.photoDir).listFiles();
		if (fileArr != null && fileArr.length > 0) {
			for (int i = 0; i < fileArr.length; i++) {
				FileVideoPicInfo fileVideoPicInfo = new FileVideoPicInfo();
				// Each file is decoded through ImageUtil2 with 200 as its size argument, and its
				// path is kept alongside the bitmap.
				fileVideoPicInfo.setBitmap(ImageUtil2.decodeScaledFile(fileArr[i].getPath(), 200));
				fileVideoPicInfo.setFilePath(fileArr[i].getPath());
				addInfo(fileVideoPicInfo);
			}
			LogUtil.info("loadPics fileVideoPicInfos = " + fileVideoPicInfos.size());
		}
		// what 0 is the only code the handler acts on, and obj carries the list object itself.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = fileVideoPicInfos;
		messageHandler.sendMessage(msg);
	}

	private void loadVideos() {
		fileVideoPicInfos = new ArrayList<FileVideoPicInfo>();
		File[] fileArr = new File(ImageUtil.videoDir).listFiles();
		if (fileArr != null && fileArr.length > 0) {
			for (int i = 0; i < fileArr.length; i++) {
				FileVideoPicInfo fileVideoPicInfo = new FileVideoPicInfo();
				fileVideoPicInfo.setBitmap(createVideoThumbnail(fileArr[i].getPath(), 200, 200, MediaStore.Images.Thumbnails.MICRO_KIND));
				fileVideoPicInfo.setFilePath(fileArr[i].getPath());
				addInfo(fileVideoPicInfo);
			}
			LogUtil.info("loadVideos fileVideoPicInfos = " + fileVideoPicInfos.size());
		}
		Message msg = new Message();
		msg.what = 0;
		msg.obj = fileVideoPicInfos;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Synchronized on the activity, the same lock onDestroy takes. Once onDestroy has run, its
	 * recycle loop is over, so a new bitmap is recycled here instead; the entry is still added to
	 * the list.
	 */
	private synchronized void addInfo(FileVideoPicInfo info) {
		if (destroyed && info.getBitmap() != null) {
			info.getBitmap().recycle();
		}
		fileVideoPicInfos.add(info);
	}

	private Bitmap createVideoThumbnail(String url, int width, int height, int kind) {
		Bitmap bitmap;
		// Grabs a full-size frame of the given kind, then center-crops and scales it to width by
		// height. OPTIONS_RECYCLE_INPUT frees the full frame once the smaller copy exists.
		bitmap = ThumbnailUtils.createVideoThumbnail(url, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收 bitmap 占用的空间
		synchronized (this) {
			destroyed = true;
			if (fileVideoPicInfos != null && fileVideoPicInfos.size() > 0) {
				for (int i = 0; i < fileVideoPicInfos.size(); i++) {
					if (fileVideoPicInfos.get(i).getBitmap() != null) {
						fileVideoPicInfos.get(i).getBitmap().recycle();
					}
				}
			}
		}
	}

}
