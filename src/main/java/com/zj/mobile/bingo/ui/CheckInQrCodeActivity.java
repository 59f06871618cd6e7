/*
 * Shows the check-in QR code of a group passed in the intent, next to a group avatar, and lets the
 * user save the code as an image. initLogic reads the group, refreshes the stored member hash and
 * asks AvatarLoader to draw the avatar into puzzleView. It also renders the group's qrcode string
 * into qrBitmap with the app logo. The right title button opens an action sheet whose second
 * option writes qrBitmap to storage under the group name.
 */
package com.zj.mobile.bingo.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calvodor.chat.demo.ChatManager;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.bingo.util.AppPrefs;
import com.zj.mobile.bingo.util.AvatarLoader;
import com.zj.mobile.bingo.util.DensityUtil;
import com.zj.mobile.bingo.util.DeviceUtil;
import com.zj.mobile.bingo.util.ImageUtil;
import com.zj.mobile.bingo.util.QrCodeGenerator;
import com.zj.mobile.bingo.util.ToastUtil;
import com.zj.mobile.bingo.view.ActionSheet;
import com.zj.mobile.chat.R;

import java.util.List;

/**
 * 显示签到二维码
 */
@NBSInstrumented
public class CheckInQrCodeActivity extends BaseActivity implements View.OnClickListener {
    private MyGroupInfo groupInfo;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private ImageView puzzleView;
    private ImageView qrCodeView;
    private TextView remindText;
    /**
     * Shared by initLogic, which renders it, and by the save option of the action sheet, which
     * writes it out. It stays null when the group has no qrcode or generation throws.
     */
    private Bitmap qrBitmap;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_checkin_qrcode);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        puzzleView = (ImageView) findViewById(R.id.PuzzleView);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrCode);
        remindText = (TextView) findViewById(R.id.tv_remind);
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void initLogic() {
        groupInfo = (MyGroupInfo) getIntent().getSerializableExtra("groupInfo");
        // Without a "groupInfo" extra, none of the views are filled in.
        if (groupInfo==null)
            return;
        titleText.setText(groupInfo.getGname());
        String gid = groupInfo.getGid();
        List<String> top30Members = ChatManager.getInstance().getGroupMembers(gid);
        // The member list is reduced to one string and compared, ignoring case, with the value
        // saved for this gid. On a mismatch the new string is stored, so isLatest is true only
        // when the string matches the saved one.
        String hash = DensityUtil.listToString(top30Members);
        boolean isLatest = hash.equalsIgnoreCase(AppPrefs.getGroupMemberHash(gid));
        if (!isLatest){
            AppPrefs.saveGroupMemberHash(gid ,hash);
        }
        // isLatest, the member list and the gid are handed to the loader together with the
        // QrCodeImageListener instance.
        new AvatarLoader()
                .loadGroupAvatar(puzzleView ,isLatest ,top30Members ,gid , QrCodeImageListener.getInstance());
        String qrcode = groupInfo.getQrcode();
        if (!TextUtils.isEmpty(qrcode)){
            Bitmap logoBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources() , R.drawable.app_logo);
            try {
                // The code is drawn 200 dp wide with the app logo. If generation throws, qrBitmap
                // keeps its previous value and that value is still set on the view.
                qrBitmap = QrCodeGenerator.generate(qrcode, logoBitmap, DensityUtil.dp2px(200.0F));
            }catch (Exception e){
                e.printStackTrace();
            }
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Static helper that puts a bitmap on a view without needing an activity instance.
     */
    static void setBitmap(ImageView imageView ,Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_right:
                // The sheet opens only when DeviceUtil does not report a fast repeated tap.
                if (!DeviceUtil.isFastDoubleClick()){
                    showActionSheet();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void showActionSheet() {
        // The ActionSheet theme is applied to this activity before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this ,this.getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("用邮件发送" ,"保存图片").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet ,boolean isCancel) throws UnsupportedOperationException {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet ,int index) {
                        // Index 0 only shows a toast. Index 1 saves qrBitmap as a PNG named after
                        // the group and reports success when saveImageWithType returns a non-empty
                        // string.
                        switch (index){
                            case 0:
                                ToastUtil.showToast("用邮件发送");
                                break;
                            case 1:
                                String tag = ImageUtil.saveImageWithType(qrBitmap ,groupInfo.getGname()
                                        ,1 , "png" ,CheckInQrCodeActivity.this);
                                if (TextUtils.isEmpty(tag)){
                                    ToastUtil.showToast("保存失败");
                                }else {
                                    ToastUtil.showToast("保存成功");
                                }
                                break;
                        }
                    }
                }).show();
    }
}
