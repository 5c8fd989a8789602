// Stand-in for the JC SDK's JCResult (vendor SDK, not in any registry): what an MtcEngine request
// answers: whether the engine took it, the operation number its notification will carry, and a value
// (the transfer session id of a file request).
package com.zenrimex.cloud;

class JCResult {
    boolean succ;
    int cookie;
    long longValue;

    JCResult(boolean succ, int cookie) {
        this.succ = succ;
        this.cookie = cookie;
    }
}
