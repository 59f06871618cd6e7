/*
 * Sets the background of one chat to an album picture or back to the default, then returns to the
 * caller. initViews wires the back, album and default entries to onClick, and initLogic reads the
 * chat id they all rely on. The album entry opens the picker, and onActivityResult passes the
 * first chosen path to saveBackground. The default entry calls saveBackground with an empty path.
 * saveBackground stores the path through ChatBase, then either shows a toast and stays open, or
 * sets the result and finishes.
 */
package com.zj.mobile.bingo.im;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.chat.ChatBase;
import com.calvodor.chat.demo.util.FileUtils;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.ui.PhotoPicker;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * Background of one chat (extra "intent_key_chatid"): a picture from the album, or back to the
 * plain default. Returns "intent_returnkey_setok" = true once the chat's background is stored.
 */
public class RKCloudChatSetMsgBgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the picker, checked again in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;

    private String chatId;

    @Override
    public void initViews() {
        setContentView(R.layout.rkcloud_chat_set_msgbg);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.rkcloud_chat_setbg_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_select_album).setOnClickListener(this);
        findViewById(R.id.layout_default_bg).setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        chatId = getIntent().getStringExtra("intent_key_chatid");
        // Without a chat id no background can be stored, so the screen closes at once.
        if (TextUtils.isEmpty(chatId)) {
            onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            onFinish();
        } else if (R.id.layout_select_album == id) {
            // Single choice, with no camera entry, so at most one path is expected back.
            PhotoPicker.create().showCamera(false).single().start(this, REQUEST_PICK);
        } else if (R.id.layout_default_bg == id) {
            // An empty path stands for the plain default background.
            saveBackground("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing intent is ignored.
        if (REQUEST_PICK == requestCode && RESULT_OK == resultCode && data != null) {
            List<String> paths = data.getStringArrayListExtra(PhotoPicker.EXTRA_RESULT);
            if (paths != null && !paths.isEmpty()) {
                saveBackground(paths.get(0));
            }
        }
    }

    private void saveBackground(String path) {
        ChatBase chatBase = ChatBase.getInstance(this);
        // A missing ChatBase or a count of 0 or less counts as failure, and the screen stays open
        // for another try.
        if (chatBase == null || chatBase.updateBackgroundImageInChat(chatId, path) <= 0) {
            FileUtils.showToast(getString(R.string.rkcloud_chat_operation_failed));
            return;
        }
        Intent result = new Intent();
        result.putExtra("intent_returnkey_setok", true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void processResult(Message msg) {
    }
}
