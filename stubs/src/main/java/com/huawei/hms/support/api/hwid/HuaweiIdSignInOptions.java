// Stand-in for the Huawei HMS SDK's HuaweiIdSignInOptions (com.huawei.hms, not served): DEFAULT_SIGN_IN
// and a Builder that starts from given options.
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {

        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
