package net.lanvevan.decision.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.decision.IWebViewCallback;
import net.lanvevan.decision.bridge.doodle.DoodleBridgePlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Android与JS通信插件管理器
 */
@NBSInstrumented
public class BridgeManager {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static BridgeManager instance;
    /**
     * Plugins waiting for an activity result; each one is removed once its result arrives.
     */
    private List<BridgePlugin> activePlugins;
    /**
     * Plugins searched by action name for any action other than "doodle_base64"; the first plugin
     * that lists the action wins.
     */
    private List<BridgePlugin> plugins;

    private BridgeManager() {
        activePlugins = new ArrayList<>();
        plugins = new ArrayList<>();
    }

    public static BridgeManager getInstance() {
        if (instance == null) {
            instance = new BridgeManager();
        }

        return instance;
    }

    /**
     * 处理形如"decision://"协议格式的URL
     */
    public boolean handleUrl(Activity activity, IWebViewCallback callback, String url) {
        boolean result = false;
        // URLs with any other scheme return false, leaving them to normal loading.
        if (url.startsWith("decision://")) {
            Uri uri = Uri.parse(url);
            // "name" is read with Uri's own decoding parser, while data and the callback names
            // come from getQueryParameter below, which returns values still percent-encoded as
            // they appear in the raw query.
            String action = uri.getQueryParameter("name");
            String query = uri.getEncodedQuery();
            String dataString = getQueryParameter("data", query);
            String successCallbackName = getQueryParameter("successCallback", query);
            String errorCallbackName = getQueryParameter("errorCallback", query);

            Log.i("BridgeManager", "#shouldOverrideUrlLoading successCallback = " + successCallbackName);
            if (!TextUtils.isEmpty(action)) {
                JSONArray data = null;
                try {
                    // A parse failure is only logged; data stays null and the plugin still runs,
                    // so plugins must cope with null arguments.
                    data = NBSJSONArrayInstrumentation.init(dataString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CallbackDispatcher dispatcher = new CallbackDispatcher(activity, callback, successCallbackName, errorCallbackName);
                if ("doodle_base64".equals(action)) {
                    DoodleBridgePlugin doodleBridgePlugin = new DoodleBridgePlugin(activity);
                    doodleBridgePlugin.execute(action, data, dispatcher);
                    // Kept so that onActivityResult can route the result back to this instance by
                    // its request code.
                    activePlugins.add(doodleBridgePlugin);
                    result = true;
                } else {
                    // The flag check after the inner loop also ends the outer loop, so only the
                    // first matching plugin runs.
                    for (BridgePlugin plugin : plugins) {
                        String[] actions = plugin.getActions();
                        for (String currAction : actions) {
                            if (action.equals(currAction)) {
                                plugin.execute(action, data, dispatcher);
                                result = true;
                                break;
                            }
                        }

                        if (result) {
                            break;
                        }
                    }
                }
            }
        }

        // False when the scheme differs, the action is empty, or no plugin lists the action.
        return result;
    }

    /**
     * 分发ActivityResult到请求这次Activity的Plugin
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BridgeManager", "#onActivityResult mPlugins.size = " + (activePlugins == null ? null : activePlugins.size()));
        if (activePlugins != null && !activePlugins.isEmpty()) {
            for (BridgePlugin plugin : activePlugins) {
                // Plugins are matched only by getId; a result with any other request code is
                // ignored and leaves the list unchanged.
                if (requestCode == plugin.getId()) {
                    plugin.onActivityResult(requestCode, resultCode, data);
                    // The remove inside the for-each is followed straight by break, so the
                    // iterator is never advanced after the list changes.
                    activePlugins.remove(plugin);
                    break;
                }
            }
        }
    }

    /**
     * 获取URL中的查询参数
     */
    public String getQueryParameter(String key, String query) {
        // Scans the raw query one "&"-separated segment at a time, taking as the key the text
        // before the first "=" in the segment, or the whole segment if it has none. For
        // "name=a&data=x&flag", key "data" returns "x", key "flag" returns an empty string, and
        // key "other" returns null after the last segment.
        if (key == null) {
            throw new NullPointerException("key");
        }
        if (query == null) {
            return null;
        }
        int callbackIndex = query.indexOf("successCallback");
        Log.i("BridgeManager", "#getQueryParameter query " + (callbackIndex == -1 ? query : query.substring(callbackIndex)));
        // The query is still encoded, so the key is encoded the same way before comparing.
        String encodedKey = Uri.encode(key, null);
        int queryLength = query.length();

        int keyStart = 0;

        while (true) {
            // Search the query string for a match with the key.
            int ampersandIndex = query.indexOf('&', keyStart);
            int end = ampersandIndex != -1 ? ampersandIndex : queryLength;
            int keyEnd = query.indexOf('=', keyStart);
            // An "=" found past the next "&" belongs to a later segment, so this segment has no
            // value.
            if (keyEnd > end || keyEnd == -1) {
                keyEnd = end;
            }

            // Check if the match is equal to the key and get a substring
            // of the value if it is.
            if (keyEnd - keyStart == encodedKey.length()
                    && query.regionMatches(keyStart, encodedKey, 0, encodedKey.length())) {
                // The value is returned exactly as it appears in the query, without decoding.
                return keyEnd == end ? "" : query.substring(keyEnd + 1, end);
            }

            if (ampersandIndex == -1) {
                return null;
            }

            keyStart = ampersandIndex + 1;
        }
    }
}
