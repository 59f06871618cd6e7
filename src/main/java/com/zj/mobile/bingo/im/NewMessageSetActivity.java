/*
 * Lets the user switch four new-message notification preferences: notification, message content,
 * sound and vibration. Each preference is shown as a selected or unselected image toggle.
 * initLogic reads the four flags from PrefsStore with true as the default and mirrors them onto
 * the toggles. Each click flips one flag, updates its image and writes the flag back. Turning
 * notifications off hides the three detail rows and also stores sound and vibration as false.
 */
package com.zj.mobile.bingo.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.storage.PrefsStore;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.util.AppUtil;
import com.zj.mobile.chat.R;

@NBSInstrumented
public class NewMessageSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout layoutNotice;
    private ImageView noticeToggle;
    private LinearLayout layoutVoice;
    private ImageView voiceToggle;
    private LinearLayout layoutVibrate;
    private ImageView vibrateToggle;
    private LinearLayout layoutNoticeDetail;
    private ImageView detailToggle;
    private TextView line;
    private PrefsStore chatConfig;
    /**
     * All flags start true, so they match the read defaults even before initLogic runs.
     */
    private boolean noticeEnabled = true;
    private boolean msgContentEnabled = true;
    private boolean soundEnabled = true;
    private boolean vibrationEnabled = true;

    @Override
    public void initViews() {
        setTranslateStatusBar(this);
        setContentView(R.layout.activity_new_message_notice);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("新消息提醒");
        layoutNotice = (LinearLayout) findViewById(R.id.layout_notice);
        noticeToggle = (ImageView) findViewById(R.id.notice_toggle);
        layoutVoice = (LinearLayout) findViewById(R.id.layout_voice);
        voiceToggle = (ImageView) findViewById(R.id.voice_toggle);
        layoutVibrate = (LinearLayout) findViewById(R.id.layout_vibrate);
        vibrateToggle = (ImageView) findViewById(R.id.vibrate_toggle);
        layoutNoticeDetail = (LinearLayout) findViewById(R.id.layout_notice_detail);
        detailToggle = (ImageView) findViewById(R.id.detail_toggle);
        line = (TextView) findViewById(R.id.line);
        noticeToggle.setOnClickListener(this);
        detailToggle.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        vibrateToggle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        chatConfig = PrefsStore.getInstance(this);
        // With no store, each flag falls back to true, the same value passed as the default to
        // getBoolean.
        noticeEnabled = (chatConfig != null) ? chatConfig
                .getBoolean("chat.newmsg.notice.enable", true) : true;
        msgContentEnabled = (chatConfig != null) ? chatConfig
                .getBoolean("chat.newmsg.notice.msgcontent", true) : true;
        soundEnabled = (chatConfig != null) ? chatConfig
                .getBoolean("chat.newmsg.notice.sound", true) : true;
        vibrationEnabled = (chatConfig != null) ? chatConfig
                .getBoolean("chat.newmsg.notice.vibration", true) : true;
        noticeToggle.setSelected(noticeEnabled);
        detailToggle.setSelected(msgContentEnabled);
        voiceToggle.setSelected(soundEnabled);
        vibrateToggle.setSelected(vibrationEnabled);
        // Runs after noticeEnabled is read, so the detail rows start hidden whenever notifications
        // are stored as off.
        updateDetailVisibility();
    }

    /**
     * 更新详细设置的可见性
     */
    private void updateDetailVisibility() {
        // The detail, sound and vibration rows and the divider line are visible only while
        // notifications are on.
        if (noticeEnabled) {
            layoutNoticeDetail.setVisibility(View.VISIBLE);
            layoutVoice.setVisibility(View.VISIBLE);
            layoutVibrate.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            layoutNoticeDetail.setVisibility(View.GONE);
            layoutVoice.setVisibility(View.GONE);
            layoutVibrate.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.notice_toggle:
            // Each toggle does nothing until AppUtil.checkInit() passes; the early return still
            // ends the click trace started above, keeping enter and exit paired.
            if (!AppUtil.checkInit()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
                noticeEnabled = !noticeEnabled;
                noticeToggle.setSelected(noticeEnabled);
                updateDetailVisibility();
                // Only this toggle re-fetches the store when it is null, so the notification
                // switch itself is always written.
                if (chatConfig == null) {
                    chatConfig = PrefsStore.getInstance(this);
                }
                chatConfig.putBoolean("chat.newmsg.notice.enable", noticeEnabled);
                // Switching off also writes false for sound and vibration, but soundEnabled,
                // vibrationEnabled and their toggle images are left unchanged here, and switching
                // back on does not restore those stored values.
                if (!noticeEnabled) {
                    chatConfig.putBoolean("chat.newmsg.notice.sound", false);
                    chatConfig.putBoolean("chat.newmsg.notice.vibration", false);
                }
                break;
            case R.id.detail_toggle:
            if (!AppUtil.checkInit()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
                msgContentEnabled = !msgContentEnabled;
                detailToggle.setSelected(msgContentEnabled);
                // The content, sound and vibration toggles skip the write when the store is null,
                // so the change then lives only in the field and the image.
                if (chatConfig != null) {
                    chatConfig.putBoolean(
                            "chat.newmsg.notice.msgcontent", msgContentEnabled);
                }
                break;
            case R.id.voice_toggle:
            if (!AppUtil.checkInit()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
                soundEnabled = !soundEnabled;
                voiceToggle.setSelected(soundEnabled);
                if (chatConfig != null) {
                    chatConfig.putBoolean("chat.newmsg.notice.sound", soundEnabled);
                }
                break;
            case R.id.vibrate_toggle:
            if (!AppUtil.checkInit()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
                vibrationEnabled = !vibrationEnabled;
                vibrateToggle.setSelected(vibrationEnabled);
                if (chatConfig != null) {
                    chatConfig.putBoolean(
                            "chat.newmsg.notice.vibration", vibrationEnabled);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();

    }
}
