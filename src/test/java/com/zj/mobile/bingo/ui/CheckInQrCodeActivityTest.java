package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zj.mobile.bingo.bean.MyGroupInfo;
import com.zj.mobile.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zj.mobile.bingo.ui.ApprovalFlowTest.loginAs;
import static org.junit.Assert.assertEquals;

/** A group's check-in QR code: the screen draws the group's code, and the drawing scans back to it. */
@RunWith(RobolectricTestRunner.class)
public class CheckInQrCodeActivityTest {

    @Test
    public void theGroupCheckInCodeScansBackToTheGroupsCode() throws Exception {
        loginAs("10001", "张三");
        MyGroupInfo group = new MyGroupInfo();
        group.setGid("g100");
        group.setGname("项目组");
        group.setQrcode("http://127.0.0.1:18080/appservice/checkin?gid=g100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInQrCodeActivity.class).putExtra("groupInfo", group);
        CheckInQrCodeActivity page = Robolectric.buildActivity(CheckInQrCodeActivity.class, intent).setup().get();

        assertEquals("项目组", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_qrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(group.getQrcode(), new QRCodeReader().decode(scanned).getText());
    }
}
