/*
 * A file picker over external storage. It starts at the storage root and lists folders first, then
 * files, each group sorted by name without regard to case. Tapping the return entry or pressing
 * back moves to the parent folder, but never above the root. Tapping a file returns its absolute
 * path with RESULT_OK only if the file is readable, non-empty and within the size limit. The items
 * list is shared by showFiles, which fills it, and FileAdapter, which draws it; currentDir and
 * rootDir track where navigation is.
 */
package com.calvodor.chat.demo.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.util.FileUtils;
import com.calvodor.chat.demo.entity.SortableName;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择文件类
 *
 */
public class RKCloudChatSelectFileActivity extends BaseActivity {
	private TextView pathView;
	private ListView listView;

	private FileAdapter adapter;
	private List<SortableName> items = new ArrayList<SortableName>();

	private long maxFileSize;
	private File rootDir;
	private File currentDir;

	@Override
	public void initViews() {
		setContentView(R.layout.rkcloud_chat_selectfile);

		TextView title_tv = (TextView) findViewById(R.id.txt_title);
		title_tv.setText(R.string.rkcloud_chat_selectfile_title);
		title_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rkcloud_chat_img_back,0,0,0);
		title_tv.setOnClickListener(clickListener);

		pathView = (TextView) this.findViewById(R.id.filepath);

		listView = (ListView) this.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
				NBSEventTraceEngine.onItemClickEnter(v, position, this);
				String fileName = items.get(position).getName();
				// The return entry is recognised by its label text rather than by its position, so
				// any row whose name equals that label takes this branch.
				if (fileName.equals(RKCloudChatSelectFileActivity.this.getString(R.string.rkcloud_chat_selectfile_return))) {
					if (rootDir.equals(currentDir)) {
						FileUtils.showToast(getString(R.string.rkcloud_chat_selectfile_rootdir));
					} else {
						navigateTo(currentDir.getParentFile());
					}
				} else {
					// The child path is built from the current folder and the tapped name;
					// navigateTo then decides whether this is a folder to open or a file to pick.
					File file = new File(String.format("%s/%s", currentDir.getAbsolutePath(), fileName));

					if (null != file) {
						navigateTo(file);
					}
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}

	@Override
	public void initLogic() {
		initFileList();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If storage was not mounted, currentDir stays null, so this check lets back fall
			// through to the default behaviour instead of failing on a null folder.
			if (null != currentDir && !rootDir.equals(currentDir)) {
				navigateTo(currentDir.getParentFile());
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses listView and pathView, so initViews must have run first; it also reads the size limit
	 * each time it is called.
	 */
	private void initFileList() {
	    maxFileSize = ChatBase.getInstance(this).getMaxFileSize();
	    
		// 重置列表
		items = new ArrayList<SortableName>();

		// 重置适配器
		adapter = new FileAdapter();
		listView.setAdapter(adapter);

		// 判断SDcard是否正常挂载，并跳转到sdcard的根目录
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileUtils.showToast(getString(R.string.rkcloud_chat_sdcard_unvalid));
		} else {
			rootDir = Environment.getExternalStorageDirectory();
			navigateTo(rootDir);
		}
	}

	/**
	 * 文件列表跳转到对应的路径
	 */
	private void navigateTo(File newDir) {
		// 设置文件路径
		pathView.setText(newDir.getAbsolutePath());

		if (newDir.isDirectory()) {
			// 当前路径是文件夹
			File[] files = newDir.listFiles();
			// listFiles returns null when the folder cannot be read, and the view then stays on
			// the old listing.
			if (null == files) {
				FileUtils.showToast(getString(R.string.rkcloud_chat_selectfile_nopermission));
			} else {
				List<File> fileList = Arrays.asList(files);
				// currentDir changes only after a successful listing, so a failed open leaves
				// navigation in the previous folder.
				currentDir = newDir;

				// 排序：文件夹在前，文件在后
				Collections.sort(fileList, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						return compareFiles((File) object1, (File) object2);
					}

					public int compareFiles(File file1, File file2) {
						if ((file1.isDirectory()) && (file2.isFile()))
							return -1;
						if ((file1.isFile()) && (file2.isDirectory())) {
							return 1;
						}
						// Names that differ only in case compare as 0 and keep no defined order.
						return file1.getName().toLowerCase(Locale.US).compareTo(file2.getName().toLowerCase(Locale.US));
					}
				});

				showFiles(fileList);
			}
		} else {
			// A file can be picked only if it is readable. An unreadable file gets the no-permission
			// toast.
			if ((null == newDir) || !newDir.canRead()) {
				FileUtils.showToast(getString(R.string.rkcloud_chat_selectfile_nopermission));
			} else {
				// 选中的是文件,判断文件大小是否非空，并小于最大值
				if (0 == newDir.length()) {
					FileUtils.showToast(getString(R.string.rkcloud_chat_selectfile_emptyfile));
				} else if (FileUtils.getFileSize(newDir.getAbsolutePath()) > maxFileSize) {
					// The limit is shown in whole megabytes through integer division: 20971520
					// gives 20, and 1500000 gives 1.
					FileUtils.showToast(getString(R.string.rkcloud_chat_selectfile_beyond_filesize, maxFileSize / 1024 / 1024));
				} else {
					Intent intent = new Intent();
					// The caller reads the chosen path from this extra.
					intent.putExtra("intent_return_filepath", newDir.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * 在列表中显示当前目录下的内容
	 */
	private void showFiles(List<File> files) {
		items.clear();

		// 设置返回键
		if ((!currentDir.equals(rootDir)) && (null != currentDir.getParent())) {
			SortableName fileItem = new SortableName(RKCloudChatSelectFileActivity.this.getString(R.string.rkcloud_chat_selectfile_return), R.drawable.rkcloud_chat_img_return);
			fileItem.setPinned(true);
			items.add(fileItem);
		}

		// 将当前目录下的文件和目录按类型分类
		List<SortableName> fileItems = new ArrayList<SortableName>();
		// Folders go straight into items and files are collected apart and appended after them, so
		// folders stay first and each group keeps its sorted order.
		for (File file : files) {
			if (file.isDirectory()) {
				items.add(new SortableName(file.getName(), R.drawable.rkcloud_chat_img_selectfile_folder));
			} else {
				fileItems.add(new SortableName(file.getName(), R.drawable.rkcloud_chat_img_selectfile_file));
			}
		}
		items.addAll(fileItems);

		// 通知列表更新
		adapter.notifyDataSetChanged();
	}

	/**
	 * 列表适配器类
	 */
	private class FileAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int item) {
			return items.get(item);
		}

		public long getItemId(int id) {
			// The position itself serves as the row id.
			return id;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rkcloud_chat_selectfile_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For these items the index field holds a drawable resource id: the folder, file or
			// return icon.
			holder.iconView.setBackgroundResource(items.get(position).getIndex());
			holder.nameView.setText(items.get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			ImageView iconView;
			TextView nameView;

			public ViewHolder(View view) {
				iconView = (ImageView) view.findViewById(R.id.file_icon);
				nameView = (TextView) view.findViewById(R.id.file_name);
			}
		}
	}
}
