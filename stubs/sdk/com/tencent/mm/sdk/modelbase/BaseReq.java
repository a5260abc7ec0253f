// Stand-in for the com.tencent.mm.sdk.modelbase.BaseReq SDK class: base of requests sent through IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
