package com.zj.mobile.bingo.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zj.mobile.bingo.ui.QrScanActivity;
import com.zj.mobile.bingo.util.QrCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a picked image: the app's own QR code of a login link routes to the login confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aPickedImageWithALoginCodeOpensTheLoginConfirmation() throws Exception {
        String link = "http://127.0.0.1:18080/appservice/qrlogin?qrtype=login&token=t1";
        Bitmap code = QrCodeUtil.createQrCode(link, 300, 300, null);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getAbsolutePath());
        scan.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scan).getNextStartedActivity();
        }
        assertTrue("no screen opened", next != null);
        assertEquals(QrScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("qrCodeLink"));
    }
}
