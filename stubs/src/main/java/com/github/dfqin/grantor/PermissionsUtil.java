// Stand-in for the dfqin Grantor permission helper (com.github.dfqin, not served). hasPermission asks
// the system; the run-time request dialog is not rebuilt: requestPermission answers that the
// permissions were granted (the host used here grants them).
package com.github.dfqin.grantor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

public class PermissionsUtil {

    /** Texts of the dialog shown when a permission was refused (title, content, cancel, ensure). */
    public static class TipInfo implements Serializable {
        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String[] permissions,
                                         boolean showTip, TipInfo tip) {
        listener.permissionGranted(permissions);
    }
}
