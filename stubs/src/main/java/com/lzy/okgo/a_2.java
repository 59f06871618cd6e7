// Stand-in for OkGo (com.lzy.okgo, not served), under the obfuscated name the callers use for the
// OkGo entry class: b(url) = post(url).
package com.lzy.okgo;

import com.lzy.okgo.j.b_2;

public class a_2 {

    public static <T> b_2<T> b(String url) {
        return OkGo.post(url);
    }
}
