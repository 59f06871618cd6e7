/*
 * Settings screen with rows for back, new-message notification settings, contact update, logout
 * and cache clearing. initViews inflates the layout and binds the views, and initLogic then starts
 * an RxJava pipeline that measures cache size off the main thread. It also subscribes to throttled
 * clicks on the clear-cache row. A click opens a confirm dialog, whose positive button starts a
 * second pipeline that deletes the collected files, trims the "Data" preferences and resets the
 * size label. The cacheFiles list links the two pipelines: the measuring step fills it and the
 * deleting step empties its files from disk, with both locking on the list.
 */
package com.zj.mobile.bingo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvodor.chat.demo.ui.base.CustomDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.im.NewMessageSetActivity;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
@NBSInstrumented
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_logout) TextView tvLogout;
    @BindView(R.id.rl_msg_notice) RelativeLayout rlMsgNotice;
    @BindView(R.id.rl_contact_update) RelativeLayout rlContactUpdate;
    @BindView(R.id.rl_clear_cache) RelativeLayout rlClearCache;
    @BindView(R.id.rl_clear_cache_content) TextView clearCacheTv;
    @BindView(R.id.rl_clear_cache_progressbar) ProgressBar clearCacheProgressBar;

	/**
	 * Filled during size calculation and read during deletion, always inside
	 * synchronized(cacheFiles), so deletion only touches files that a calculation has already
	 * listed.
	 */
	private List<File> cacheFiles = new ArrayList<>();

    @Override
    public void initViews() {
		// 沉浸式
		setTranslateStatusBar(this);

        // The layout has to be set before ButterKnife.bind, because the binder finds each view in
        // the inflated content and fails if it is missing.
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        tvTitle.setText("设置");
        ivBack.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
		rlMsgNotice.setOnClickListener(this);
		// In restricted mode the contact-update row is hidden and never gets a click listener.
		if (AppPrefs.isRestrictedMode()) {
			rlContactUpdate.setVisibility(View.GONE);
		} else {
			rlContactUpdate.setOnClickListener(this);
		}
    }

    @Override
    public void initLogic() {
		clearCacheTv.setText("正在计算...");
		clearCacheProgressBar.setVisibility(View.VISIBLE);

		// subscribeOn moves the source work to an io thread, and observeOn plus delay deliver each
		// result and the completion on the main thread two seconds later.
		Observable.create(SettingLoadAction.create(this))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.delay(2L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
			.subscribe(SettingResultAction.create(this), SettingErrorAction.getInstance(), SettingCleanupAction.getInstance());

		// 2秒内重复点击只响应一次
		RxView.clicks(rlClearCache)
			.throttleFirst(2L, TimeUnit.SECONDS)
			.subscribe(SettingClearAction.create(this));
	}

	/**
	 * Gathers files from five sources into the shared list, adds up their lengths and emits one
	 * string made of FileUtil.convertFileSize(totalBytes, 3) followed by "MB", then completes.
	 */
	void calculateCacheSize(Subscriber<? super Object> subscriber) {
		long totalBytes = 0;
		synchronized (cacheFiles) {
			cacheFiles.addAll(collectCacheFiles());
			cacheFiles.addAll(collectMediaFiles());
			cacheFiles.addAll(collectTempFiles());
			cacheFiles.addAll(collectExternalCacheFiles());
			cacheFiles.addAll(collectInternalFiles(getFilesDir()));

			// The non-recursive collectors can also return subdirectory entries, and their
			// File.length values are counted as well.
			for (File file : cacheFiles) {
				totalBytes += file.length();
			}
		}

		subscriber.onNext(FileUtil.convertFileSize(totalBytes, 3) + "MB");
		subscriber.onCompleted();
	}

	/**
	 * Runs on the main thread: it shows the emitted text and hides the spinner.
	 */
	void showCacheSize(Object sizeMb) {
		clearCacheTv.setText(sizeMb.toString());
		clearCacheProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Empty on purpose: if the calculation fails, the label stays at "正在计算..." and the spinner
	 * stays visible.
	 */
	static void ignoreCalcError(Throwable throwable) {
	}

	static void ignoreCalcCompleted() {
	}

	/**
	 * The click value is unused. Cancel has a null listener, so it only dismisses the dialog.
	 */
	void showClearConfirmDialog(Void click) {
		new CustomDialog.Builder(SettingActivity.this)
			.setTitle(null)
			.setMessage("确定清除缓存吗?")
			.setNegativeButton(R.string.rkcloud_chat_btn_cancel, null)
			.setPositiveButton(R.string.rkcloud_chat_btn_confirm, SettingDialogClickListener.create(this))
			.create()
			.show();
	}

	/**
	 * Uses the same threading as the size pipeline: deletion runs on io and the result arrives on
	 * the main thread after two seconds.
	 */
	void onClearConfirmed(DialogInterface dialog, int which) {
		Observable.create(SettingDataAction.create(this))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.delay(2L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
			.subscribe(SettingUpdateAction.create(this), SettingFailureAction.getInstance(), SettingRefreshAction.getInstance());
	}

	void deleteCacheFiles(Subscriber<? super Object> subscriber) {
		// View.post queues the task on the UI thread, so it can be scheduled from the worker
		// thread that runs this method.
		rlClearCache.post(SettingUpdateTask.create(this));

		synchronized (cacheFiles) {
			for (File file : cacheFiles) {
				// Only existing regular files are deleted; directories stay, and the result of
				// delete is not checked.
				if (file != null && file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}

		// Preferences are trimmed after the files are deleted, and then true is emitted for
		// onCacheCleared.
		clearPreferences();
		subscriber.onNext(true);
		subscriber.onCompleted();
	}

	void showClearingProgress() {
		clearCacheTv.setText("正在清理...");
		clearCacheProgressBar.setVisibility(View.VISIBLE);
	}

	static void ignoreClearError(Throwable throwable) {
	}

	static void ignoreClearCompleted() {
	}

	/**
	 * The label is reset only when the emitted value's text is "true"; any other value leaves the
	 * screen as it is.
	 */
	void onCacheCleared(Object success) {
		if (Boolean.parseBoolean(success.toString())) {
			ToastUtil.showToast("清理完成");
			clearCacheTv.setText("0MB");
			clearCacheProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads only the top level of each directory. listFiles returns null when the path is not a
	 * readable directory, which is why every loop is guarded.
	 */
	private List<File> collectCacheFiles() {
		List<File> cacheFiles = new ArrayList<>();

		// 图片加载框架的磁盘缓存
		File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
		if (null != cacheDir.listFiles()) {
			for (File item : cacheDir.listFiles()) {
				cacheFiles.add(item);
			}
		}

		File imgCacheDir = new File(ImageUtil.imageDir);
		if (null != imgCacheDir.listFiles()) {
			for (File item : imgCacheDir.listFiles()) {
				cacheFiles.add(item);
			}
		}

		// 图片及统计SDK留下的文件
		File compressFiles = new File(ChatApplication.getInstance().getStoragePath());
		// The match ignores case, so "Photo.JPG" and "nbs_log" are taken, while "a.jpeg" is not.
		File[] imgs = compressFiles.listFiles((dir, name) ->
			name.toLowerCase().endsWith(".jpg") || name.toLowerCase().contains("nbs") || name.toLowerCase().contains("mobclick"));
		if (null != imgs) {
			for (File item : imgs) {
				cacheFiles.add(item);
			}
		}

		return cacheFiles;
	}

	private List<File> collectMediaFiles() {
		List<File> mediaFiles = new ArrayList<>();

		File audioFiles = new File(ImageUtil.attachmentDir);
		if (null != audioFiles.listFiles()) {
			for (File item : audioFiles.listFiles()) {
				mediaFiles.add(item);
			}
		}

		return mediaFiles;
	}

	private List<File> collectTempFiles() {
		List<File> removeableFiles = new ArrayList<>();

		File logCacheDir = new File(ImageUtil.logDir);
		if (null != logCacheDir.listFiles()) {
			for (File i : logCacheDir.listFiles()) {
				removeableFiles.add(i);
			}
		}

		File apkCacheDir = new File(ImageUtil.apkDir);
		if (null != apkCacheDir.listFiles()) {
			for (File i : apkCacheDir.listFiles()) {
				removeableFiles.add(i);
			}
		}

		return removeableFiles;
	}

	/**
	 * Keys in the "Data" preferences that survive a cache clear; clearPreferences removes every
	 * other key.
	 */
	private static final String[] preservedKeys = new String[] {"oaToken","portalToken",
			"imPwd","myName","sex","myPhoto","myUserId","rootOfficeId",
			"officeName","myDeptId","account","myPhone","myCompanyId",
			"myCompanyName","myMobile","myPosition","myEmail","pwd","version","myDeptName"
	};
	private void clearPreferences() {
		SharedPreferences sp = getSharedPreferences("Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		List<String> preservedKeysList = Arrays.asList(preservedKeys);
		// Each key missing from preservedKeys is removed and committed one at a time, while
		// "oaToken" or "myUserId", for example, stay.
		for (String key : sp.getAll().keySet()) {
			if (!preservedKeysList.contains(key)) {
				editor.remove(key);
				editor.commit();
			}
		}
	}

	/**
	 * Walks the parent of the external cache directory, so sibling folders next to the cache are
	 * collected too. Nothing is collected when external storage is unavailable.
	 */
	private List<File> collectExternalCacheFiles() {
		ArrayList<File> item = new ArrayList<>();
		File externalCacheDir = getExternalCacheDir();
		if (externalCacheDir != null) {
			collectFilesRecursively(externalCacheDir.getParentFile(), item);
		}
		return item;
	}

	/**
	 * Collects every regular file under filesDir, at any depth, except the Realm databases: the
	 * top-level entries whose name contains "realm" and whatever lies under them.
	 */
	private List<File> collectInternalFiles(File filesDir) {
		ArrayList<File> item = new ArrayList<>();
		// Only top-level names are tested, and the list is taken before the recursive walk runs.
		String[] realmFiles = filesDir.list((dir, filename) -> TextUtils.indexOf(filename, "realm") >= 0);

		collectFilesRecursively(filesDir, item);
		if (realmFiles != null) {
			for (String name : realmFiles) {
				String realmPath = new File(filesDir, name).getPath();
				// Matching is by path prefix: for "default.realm" it drops both
				// files/default.realm and files/default.realm.management/x.
				item.removeIf(file -> file.getPath().startsWith(realmPath));
			}
		}

		return item;
	}

	/**
	 * Depth-first walk that adds only non-directory files. An empty or unreadable directory adds
	 * nothing, and a root that is not a directory adds nothing as well.
	 */
	private void collectFilesRecursively(File cacheParentDir, List<File> item) {
		if (cacheParentDir.isDirectory()) {
			File[] files = cacheParentDir.listFiles();
			if (files != null && files.length != 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						collectFilesRecursively(f, item);
					} else {
						item.add(f);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The trace calls at entry and exit wrap the whole switch, so every branch has to reach
		// the end of the method.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.iv_back:
				onFinish();
				break;
			case R.id.rl_msg_notice: {
				MobclickAgent.onEvent(this,"xinxiaoxitongzhi");
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, NewMessageSetActivity.class);
				skipPage(intent, false);
			}
				break;
			case R.id.rl_contact_update:
				MobclickAgent.onEvent(this,"jiancegengxin");
				// Only sets the stored flag with these arguments; no reload is started from this
				// screen.
				AppPrefs.setLoadDataFlag(false, 2);
				break;
			case R.id.tv_logout:
				MobclickAgent.onEvent(this,"tuichudenglu");
				logout();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
