/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not on any registry: only the members this app calls. The licence check always refuses, so liveness detection never starts. */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
