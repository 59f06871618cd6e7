// Stand-in for the Huawei HMS SDK's TokenResult (com.huawei.hms, not served): the answer to a token
// request.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
