/*
 * Dialog click handler for the image selector fragment that forwards the captured tag and which
 * value, along with the dialog and the button index, to MultiImageSelectorFragment.access$3400.
 */
package com.zj.mobile.bingo.ui;

import android.content.DialogInterface;

/**
 * an implementation of OnClickListener
 */
final class ImageSelectDialogClickListener implements DialogInterface.OnClickListener {
    private final MultiImageSelectorFragment fragment;
    private final String tag;
    private final int which;

    private ImageSelectDialogClickListener(MultiImageSelectorFragment fragment,
            String tag, int which) {
        this.fragment = fragment;
        this.tag = tag;
        this.which = which;
    }

    public static DialogInterface.OnClickListener create(
            MultiImageSelectorFragment fragment, String tag, int which) {
        return new ImageSelectDialogClickListener(fragment, tag, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Two indices reach the call: which was fixed when the listener was created, while i is
        // the index the dialog reports for this click.
        MultiImageSelectorFragment.access$3400(fragment, tag, which, dialog, i);
    }
}
