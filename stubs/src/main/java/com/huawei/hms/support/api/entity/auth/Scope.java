// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served): names a sign-in scope.
package com.huawei.hms.support.api.entity.auth;

public class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
