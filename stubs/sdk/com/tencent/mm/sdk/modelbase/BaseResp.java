// Stand-in for the com.tencent.mm.sdk.modelbase.BaseResp SDK class: base of answers with an error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
