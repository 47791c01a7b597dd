// Stand-in for the Live SDK's drive request: holds its JSON result and can be cancelled.
package com.microsoft.live;

import org.json.JSONObject;

public class LiveOperation {
    private volatile JSONObject result;
    volatile boolean cancelled;

    LiveOperation(JSONObject result) {
        this.result = result;
    }

    /** Never null: an empty object until an asynchronous request has its answer. */
    public JSONObject getResult() {
        return result;
    }

    void setResult(JSONObject result) {
        this.result = result;
    }

    /** A cancelled request calls none of its listener's methods any more. */
    public void cancel() {
        cancelled = true;
    }
}
