// Stand-in for the Huawei HMS SDK (com.huawei.hms, not served), under the obfuscated name the callers
// use for TokenResult.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
