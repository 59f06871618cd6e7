// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served): names an HMS API a client asks for.
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
