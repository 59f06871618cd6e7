/*
 * Contract for native handlers the bridge calls: getActions names the actions handled, execute
 * runs one, and getId is the request code matched against activity results.
 */
package net.lanvevan.decision.bridge;

import android.content.Intent;
import android.support.annotation.Keep;

import org.json.JSONArray;

/**
 * Android与JS通信插件接口
 */

@Keep
public interface BridgePlugin {
    String[] getActions();

    int getId();

    void execute(String action, JSONArray args, CallbackDispatcher callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
