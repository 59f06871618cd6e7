/*
 * Lets a web page hand over a base64 image, opens the doodle editor on it, and returns the edited
 * image to the page as a base64 data URL. execute stores the dispatcher and calls
 * startDoodleActivity, which decodes the image into a cache file and starts DoodleActivity with
 * this plugin's request code. The result comes back through BridgeManager.onActivityResult into
 * onActivityResult, which reads the saved file, encodes it and sends a success or error JSON
 * message through the same dispatcher.
 */
package net.lanvevan.decision.bridge.doodle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import net.lanvevan.decision.bean.DownloadBean;
import net.lanvevan.decision.bean.TipsMessage;
import net.lanvevan.decision.bridge.BridgePlugin;
import net.lanvevan.decision.bridge.CallbackDispatcher;
import net.lanvevan.doodle.DoodleActivity;
import net.lanvevan.doodle.DoodleParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦插件
 */
@NBSInstrumented
public class DoodleBridgePlugin implements BridgePlugin {
    /**
     * The 100 here is the fallback used when the hash-derived code is not positive.
     */
    private short requestCode = 100;
    /**
     * Set by execute and used later by onActivityResult, so execute must run first.
     */
    private CallbackDispatcher callback;
    private WeakReference<Activity> activityRef = null;

    public DoodleBridgePlugin(Activity activity) {
        activityRef = new WeakReference<>(activity);

        requestCode = generateRequestCode();
        Log.i("DoodleBridgePlugin", "#DoodleBridgePlugin mRequestCode = " + requestCode);
    }

    /**
     * 由hashCode生成正的requestCode
     */
    private short generateRequestCode() {
        // Keeps the low 16 bits of the hash, so hashCode 0x12345678 gives 0x5678, which is 22136.
        // Math.abs works on the int value, so -32768 becomes 32768, which casts back to -32768 and
        // falls back to 100, as 0 does.
        short temp = (short) this.hashCode();
        temp = (short) Math.abs(temp);
        return temp <= 0 ? requestCode : temp;
    }

    /**
     * Error messages carry code -1 with the text as the message and no data, serialized with Gson.
     */
    private void sendErrorMessage(CallbackDispatcher callback, String msg) {
        TipsMessage<String> message = new TipsMessage<>();
        message.setCode(-1);
        message.setMessage(msg);
        Gson gson = new Gson();
        callback.sendError(NBSGsonInstrumentation.toJson(gson, message));
    }

    @Override
    public String[] getActions() {
        return new String[]{"doodle_base64"};
    }

    @Override
    public int getId() {
        return requestCode;
    }

    @Override
    public void execute(String action, JSONArray args, CallbackDispatcher callback) {
        this.callback = callback;
        this.startDoodleActivity(args, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass; a cancelled edit or another request code sends nothing to the
        // page.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String imagePath = data.getStringExtra("image_path");
            String bizId = data.getStringExtra("id");

            Log.i("DoodleBridgePlugin", "#onActivityResult requestCode = " + requestCode + " and resultCode = " + resultCode + " and imagePath = " + imagePath);
            //data:image/png;base64
            String imageType = "png";
            String base64Temp = "data:image/";
            // The extension picks the MIME subtype: "png" gives png, "jpg" or "jpeg" gives jpeg,
            // and any other or no extension keeps png, so "/cache/a.jpg" yields the prefix
            // "data:image/jpeg;base64,".
            int index = imagePath.lastIndexOf(".");
            if (index != -1) {
                String imageTypeTemp = imagePath.substring(index + 1);
                if ("png".equals(imageTypeTemp)) {
                    imageType = "png";
                } else if ("jpg".equals(imageTypeTemp) || "jpeg".equals(imageTypeTemp)) {
                    imageType = "jpeg";
                }
            }
            base64Temp += imageType + ";base64,";

            String base64String = null;
            File image = new File(imagePath);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(image);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The whole file is read into memory in 4 KB chunks before encoding.
                byte[] cache = new byte[1024 * 4];
                int nRead;
                while (-1 != (nRead = fileInputStream.read(cache))) {
                    byteArrayOutputStream.write(cache, 0, nRead);
                }

                // Base64.DEFAULT breaks the encoded output into lines.
                base64String = base64Temp + Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sendErrorMessage(callback, "读取涂鸦图片失败");
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                sendErrorMessage(callback, "读取涂鸦图片失败");
                return;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The whole data URL is percent-encoded, and CallbackDispatcher decodes the full JSON
            // message before putting it into the script.
            base64String = Uri.encode(base64String);
            DownloadBean bean = new DownloadBean();
            // The success message has code 0 and a DownloadBean holding the file URL, the business
            // id echoed from the launch, and the encoded data URL as context.
            bean.setFilePath("file://" + imagePath);
            bean.setId(bizId);
            bean.setContext(base64String);

            TipsMessage<DownloadBean> message = new TipsMessage<>();
            message.setCode(0);
            message.setMessage("涂鸦完成");
            message.setData(bean);
            Gson gson = new Gson();
            String result = NBSGsonInstrumentation.toJson(gson, message);
            callback.sendSuccess(result);
            Log.i("DoodleBridgePlugin", "#onActivityResult message = " + result);
        }
    }

    private void startDoodleActivity(JSONArray data, CallbackDispatcher callback) {
        String bizId = null;
        String content = null;
        // Only the first array element is read. "businessId" is optional, while a missing
        // "content" throws, leaving content null so that the error below is sent.
        if (data != null && data.length() > 0) {
            try {
                JSONObject params = data.getJSONObject(0);
                bizId = params.optString("businessId", null);
                content = params.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(content)) {
            TipsMessage<String> message = new TipsMessage<>();
            message.setCode(-1);
            message.setMessage("缺少必要的参数content");
            Gson gson = new Gson();
            String result = NBSGsonInstrumentation.toJson(gson, message);
            callback.sendError(result);
            return;
        }

        Activity activity = activityRef.get();

        Log.i("DoodleBridgePlugin", "#startDoodleActivity content = " + content);
        // Drops everything up to the first comma, such as a "data:image/png;base64," prefix; with
        // no comma, indexOf gives -1 and the whole string is decoded.
        int startIndex = content.indexOf(",");
        String base64String = content.substring(startIndex + 1);
        Log.i("DoodleBridgePlugin", "#startDoodleActivity base64String = " + base64String);
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        // A random name keeps separate launches from overwriting each other's file; the ".jpg"
        // suffix is fixed whatever the real format is.
        File cacheFile = new File(activity.getCacheDir(), UUID.randomUUID().toString() + ".jpg");

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendErrorMessage(callback, "保存图片失败");
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            sendErrorMessage(callback, "保存图片失败");
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        DoodleParams params = new DoodleParams();
        params.imagePath = cacheFile.getAbsolutePath();
        Intent intent = new Intent(activity, DoodleActivity.class);
        intent.putExtra("doodle_params", params);
        intent.putExtra("id", bizId);
        // requestCode is the value BridgeManager.onActivityResult compares with getId to find this
        // instance again.
        activity.startActivityForResult(intent, requestCode);
    }
}
