/*
 * Body for posting a moment. type is a string here, while Thing.type is read as an int.
 */
package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建朋友圈的请求对象
 */
public
class NewMomentReq extends BaseReq {

    @Expose
    @SerializedName("stype")
    public String type;
    @Expose
    @SerializedName("txt")
    public String content;

    public NewMomentReq() {
    }
}
