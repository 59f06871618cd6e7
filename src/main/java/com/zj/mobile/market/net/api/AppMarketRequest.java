/*
 * An empty BaseReq subtype that AppMarketService uses as its request body.
 */
package com.zj.mobile.market.net.api;

import com.zj.mobile.moments.model.entity.req.BaseReq;

public class AppMarketRequest
        extends BaseReq
{
}
