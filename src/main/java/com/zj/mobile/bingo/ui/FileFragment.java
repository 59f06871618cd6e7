/*
 * Lists the files under the attachment directory for one tab, and lets the user open, select and
 * delete them. It reports selection and deletion to the hosting screen through EventBus tags.
 * onCreateView binds the views, builds the adapter and registers for events, and lazyLoad scans
 * once the page is both created and visible. scanFiles walks the directory tree on an IO thread
 * through listFiles, which keeps the files matching the static fileTypeFilter, and replaces the
 * adapter data on the main thread. Because the filter is static, every instance shares the value
 * that the latest "fileType" event set.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.library.listener.OnRecyclerItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.mobile.bingo.adapter.FileAdapter;
import com.zj.mobile.bingo.base.BaseFragment;
import com.zj.mobile.bingo.bean.FileInfo;
import com.zj.mobile.bingo.util.FileUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class FileFragment extends BaseFragment {

    private FileAdapter adapter;
    /**
     * Files currently ticked in edit mode; the check listener keeps duplicates out, and the list
     * is cleared after each delete or type change.
     */
    private List<FileInfo> checkedFiles = new ArrayList<>();
    private List<FileInfo> fileList = new ArrayList<>();
    private List<String> selectedPaths = null;
    /**
     * Root of every scan; nothing in this class changes it.
     */
    private String rootPath = ImageUtil.attachmentDir;
    /**
     * Filled by a scan's onNext calls and handed to the adapter on completion; cleared at the
     * start of each scan.
     */
    private List<FileInfo> scannedFiles = new ArrayList<>();

    /**
     * Matched by FileUtil.hasAnySuffix against the absolute path; allSuffixes is the union of the
     * other two lists and picks out the remaining files.
     */
    private static String[] documentSuffixes = new String[]{"xls", "xlsx", "doc", "docx", "ppt", "pptx", "pdf", "txt"};
    private static String[] imageSuffixes = new String[]{"gif", "jpg", "png"};
    private static String[] allSuffixes = new String[]{"xls", "xlsx", "doc", "docx", "ppt", "pptx", "pdf", "txt", "gif", "jpg", "png"};
    /**
     * Read on the IO thread by listFiles' filter; being static, a change made through one page
     * affects every page's next scan.
     */
    private static int fileTypeFilter;
    @BindView(R.id.rv_down_file)
    RecyclerView rvDownFile;
    @BindView(R.id.tv_no_file)
    TextView tvNoFile;
    @BindView(R.id.tv_del)
    TextView tvDel;
    private View rootView;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The time from here to the end of view setup is logged below.
        long start = System.currentTimeMillis();
        rootView = inflater.inflate(R.layout.fragment_file, container, false);
        // Binding must come before initFileList, which uses rvDownFile and tvDel.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with unregister in onDestroyView so that events stop reaching this fragment once
        // its views are cleared.
        EventBus.getDefault().register(this);

        initFileList();
        //用来记录父fragment的类型 0:全部，1：文档，2:图片，3:其他
        // Reset only by a page's first view, when the screen opens on 全部; a view made again later
        // keeps the filter the selected tab set.
        if (!isViewCreated) fileTypeFilter = 0;
        isViewCreated = true;// fragment中view加载完成
        lazyLoad();

        long time = System.currentTimeMillis() - start;
        LogUtil.info("filefragement_initLogic--->" + time);
        return rootView;
    }

    //懒加载实现方法
    @Override
    protected void lazyLoad() {
        // All three flags must allow loading: the view exists, the page is visible, and no earlier
        // delayed load has finished; after one has run, later calls return here.
        if (!isViewCreated || !isVisibleToUser || isDataLoaded) {
            return;
        }
        showLoading();
        // The scan starts 300 ms later on the main thread's Handler. The hideLoading below runs
        // right after scanFiles subscribes, and onCompleted calls it again when the results
        // arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanFiles();//过滤文件
                hideLoading();
                isDataLoaded = true;
            }
        }, 300);
    }

    private void initFileList() {
        adapter = new FileAdapter(getActivity(), fileList, R.layout.item_downloaded_file);
        adapter.openLoadAnimation(false);
        adapter.createLoadMoreHolder(createSelectionListener());
        adapter.setOnItemClickListener(new FileAdapter.OnFileCheckListener() {
            @Override
            public void onFileCheck(final FileInfo fileInfo, boolean isChecked) {
                if (isChecked) {//选中
                    // contains and remove rely on FileInfo equality, and the contains checks keep
                    // each entry in the list at most once.
                    if (!checkedFiles.contains(fileInfo)) checkedFiles.add(fileInfo);
                } else {//取消选中
                    if (checkedFiles.contains(fileInfo)) checkedFiles.remove(fileInfo);
                }
                //设置标题
                String choosed = getResources().getString(R.string.choosed_file);
                // The count is turned into a string for the choosed_file format; with three
                // checked files, that resource's text is shown with 3 in its placeholder.
                String title = String.format(choosed, checkedFiles.size() + "");

                // A non-empty selection enables delete in red and posts the count title. An empty
                // one disables and greys the button and posts the default title, both on the
                // "title" tag that FileManageActivity shows.
                if (checkedFiles.size() > 0) {
                    tvDel.setEnabled(true);
                    tvDel.setTextColor(getResources().getColor(custom.R.color.red));
                    EventBus.getDefault().post(title, "title");
                } else {
                    tvDel.setEnabled(false);
                    tvDel.setTextColor(getResources().getColor(R.color.light_grey));
                    EventBus.getDefault().post("文件下载管理", "title");
                }

            }
        });
        rvDownFile.setAdapter(adapter);
        rvDownFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the adapter's current data, which each finished scan replaces;
                // taps on directories do nothing.
                FileInfo fileInfo = (FileInfo) (adapter.getData().get(position));
                File file = new File(fileInfo.getFilePath());
                if (!file.isDirectory()) {
                    openFile(file);
                }
            }

        });

        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Files leave the disk before the rescan so they drop out of the list, and the
                // selection is cleared so no deleted entry stays counted; "onDel" makes the
                // activity leave edit mode.
                deleteFiles(checkedFiles);
                checkedFiles.clear();
                EventBus.getDefault().post("", "onDel");
                scanFiles();
                tvDel.setEnabled(false);
                tvDel.setVisibility(View.GONE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Deletes each entry that is a regular file and skips directories and missing paths. Each
     * result is only logged, so the caller gets no report of a failed delete.
     */
    public static void deleteFiles(List<FileInfo> checkedFiles) {
        for (FileInfo fileInfo : checkedFiles) {
            File file = new File(fileInfo.getFilePath());
            if (file.isFile()) {
                boolean deleted = file.delete();
                LogUtil.error("删除结果：" + file.getName() + "--" + deleted);
            }
        }
    }

    @Subscriber(tag = "ShowCheckBox")
    void setShowCheckBox(boolean showCheckBox) {
        if (adapter != null) {
            adapter.setEditMode(showCheckBox);
            if (showCheckBox) {
                if (checkedFiles.size() > 0) {
                    tvDel.setEnabled(true);
                    tvDel.setTextColor(getResources().getColor(custom.R.color.red));
                } else {
                    tvDel.setEnabled(false);
                    tvDel.setTextColor(getResources().getColor(R.color.light_grey));
                }
                tvDel.setVisibility(View.VISIBLE);
            } else {
                tvDel.setEnabled(false);
                tvDel.setVisibility(View.GONE);
            }
        }
    }

    private void scanFiles() {
        // Cleared before the new scan so results of the previous scan are not mixed in.
        scannedFiles.clear();

        List<File> rootList = new ArrayList<>();//默认搜索根目录
        rootList.add(new File(rootPath));
        //展开树形目录结构
        Observable.from(rootList)
                .flatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(File file) {
                        return listFiles(file);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                        // The view may already be destroyed when a pending scan completes.
                        if (tvNoFile == null) {
                            return;
                        }
                        // Each completed scan shows the list without checkboxes.
                        adapter.setEditMode(false);
                        adapter.setData(scannedFiles);

                        //判断有无数据
                        if (fileList.size() > 0) {
                            tvNoFile.setVisibility(View.GONE);
                            rvDownFile.setVisibility(View.VISIBLE);
                        } else {
                            tvNoFile.setVisibility(View.VISIBLE);
                            rvDownFile.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the previous adapter data stays in place and only the spinner
                        // is hidden.
                        hideLoading();
                        LogUtil.error("扫描文件失败：" + throwable);
                    }

                    @Override
                    public void onNext(File file) {
                        addFile(file);
                    }

                    public void addFile(File file) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileName(file.getName());
                        fileInfo.setTime(file.lastModified());
                        fileInfo.setFileSize(file.length());
                        fileInfo.setFilePath(file.getAbsolutePath());
                        fileInfo.setIsCheck(false);//默认为未选中的
                        String name = file.getName();
                        // The suffix is the text after the last dot, lower-cased: "Report.PDF"
                        // gives "pdf". A name with no dot, or whose only dot is the first
                        // character (index 0), gets no suffix.
                        int index = name.lastIndexOf(".");
                        if (index > 0) {
                            fileInfo.setSuffix(name.substring(index + 1).toLowerCase());
                        }
                        LogUtil.info("文件路径 = " + fileInfo.getFilePath());
                        scannedFiles.add(fileInfo);
                    }
                });
    }

    /**
     * Recursively emits the regular files under file and applies the type filter to files only;
     * directories are never emitted. A missing path, or a directory whose listFiles returns null,
     * yields an empty stream instead of an error.
     */
    public static Observable<File> listFiles(final File file) {
        if (!file.exists()) {
            return Observable.empty();
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return Observable.empty();
            }
            return Observable.from(children)
                    .flatMap(new Func1<File, Observable<File>>() {
                        @Override
                        public Observable<File> call(File file) {
                            return listFiles(file);
                        }
                    });
        }

        return Observable.just(file)
                .filter(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        // fileTypeFilter is read as each file is tested, so a change during a
                        // running scan applies to the files not yet tested.
                        if (fileTypeFilter == 0) {
                            return true;
                        } else if (1 == fileTypeFilter) {
                            return file.exists() && file.canRead() && FileUtil.hasAnySuffix(file.getAbsolutePath(), documentSuffixes);
                        } else if (2 == fileTypeFilter) {
                            return file.exists() && file.canRead() && FileUtil.hasAnySuffix(file.getAbsolutePath(), imageSuffixes);
                        } else {
                            // For example "a.zip" passes here, while "b.pdf" does not because pdf
                            // is in allSuffixes.
                            return file.exists() && file.canRead() && !FileUtil.hasAnySuffix(file.getAbsolutePath(), allSuffixes);
                        }
                    }
                });
    }

    @NonNull
    private FileAdapter.OnFileClickListener createSelectionListener() {
        return FileFragmentItemSelectListener.create(this);
    }


    /**
     * Shows an action sheet for one item: button 0 opens the file in another app, and button 1
     * deletes it and rescans. The theme is set on the activity before the sheet is built.
     */
    void onFileSelected(final FileInfo fileInfo) {
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("使用其他应用打开", "删除")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet dialog, int whichButton) {
                        File file = new File(fileInfo.getFilePath());
                        switch (whichButton) {
                            case 0:
                                openFile(file);
                                break;
                            case 1:
                                // Unlike the edit-mode delete, this also removes a directory with
                                // its contents; the selection is then cleared and "onDel" posted,
                                // as the delete button does.
                                FileUtil.deleteRecursively(file);
                                checkedFiles.clear();
                                EventBus.getDefault().post("", "onDel");
                                scanFiles();
                                break;

                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Builds an ACTION_VIEW intent with a file URI and the type from FileUtil.getMimeType.
     * resolveActivity is checked first, so a missing handler shows a toast instead of failing, and
     * any exception raised while building or starting the intent also ends in a toast.
     */
    private void openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = FileUtil.getMimeType(file);
            intent.setDataAndType(Uri.fromFile(file), type);

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtil.showToast("没有合适的程序打开此类型附件");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("无法打开此文件");
        }
    }

    @Subscriber(tag = "fileType")
    public void setType(int currentType) {
        fileTypeFilter = currentType;
        checkedFiles.clear();
        tvDel.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanFiles();
                FileManageActivity.fileListChanged = false;
            }
        }, 100);

        if (FileManageActivity.fileListChanged) {

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind stops events from reaching handlers that use tvDel after it
        // is nulled; a scan that is still pending ends in onCompleted's null check.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
