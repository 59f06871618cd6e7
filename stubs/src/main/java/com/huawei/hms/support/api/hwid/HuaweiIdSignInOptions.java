// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for HuaweiIdSignInOptions: a = DEFAULT_SIGN_IN; a_2 = Builder (b() = build).
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions a = new HuaweiIdSignInOptions();

    public static class a_2 {

        public a_2(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions b() {
            return new HuaweiIdSignInOptions();
        }
    }
}
