// Stand-in for the China Mobile one-key sign-in SDK (com.cmic.cmccssolibrary, not served): the callback
// that receives a result JSON ("resultCode", "resultDesc", and "token" on success).
package com.cmic.cmccssolibrary.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
