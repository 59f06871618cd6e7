/*
 * Implements FileAdapter's click callback by passing the clicked FileInfo to onFileSelected on the
 * FileFragment given at creation.
 */
package com.zj.mobile.bingo.ui;

import com.zj.mobile.bingo.adapter.FileAdapter;
import com.zj.mobile.bingo.bean.FileInfo;

final class FileFragmentItemSelectListener implements FileAdapter.OnFileClickListener {
    private final FileFragment fragment;

    private FileFragmentItemSelectListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    public static FileAdapter.OnFileClickListener create(FileFragment fragment) {
        return new FileFragmentItemSelectListener(fragment);
    }

    @Override // com.zj.mobile.bingo.adapter.FileAdapter$OnFileClickListener
    public void onFileClick(FileInfo info) {
        // Info is not checked for null here, so the fragment receives whatever the adapter
        // reports.
        this.fragment.onFileSelected(info);
    }
}
