package com.zj.mobile.moments.model.entity.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 删除一篇朋友圈
 */
public class DelMomentReq extends BaseReq{



    /**
     * 需要删除的朋友圈id
     */
    @Expose
    @SerializedName("cthingsid")
    public String cthingsid;

}
