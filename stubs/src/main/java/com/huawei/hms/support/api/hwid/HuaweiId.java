// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for HuaweiId: a = the sign-in API, c = the base profile scope.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

public class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> a = new Api<>("HuaweiID.API");

    public static final Scope c = new Scope("https://www.huawei.com/auth/account/base.profile");
}
