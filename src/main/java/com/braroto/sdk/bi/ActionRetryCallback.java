/*
 * Handles the response when ActionTracker.retryCachedReports sends a stored report again. On
 * success the report is deleted from the same PlayRecordDao it was read from. On failure only a
 * log line is written, so the report stays stored and a later retry can pick it up.
 */
package com.braroto.sdk.bi;

import android.util.Log;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.play.db.PlayRecordDao;

import java.util.Map;

class ActionRetryCallback implements BaseCallback {

    final ActionTracker tracker;
    private final PlayRecordDao pendingStore;
    private final Map params;


    ActionRetryCallback(ActionTracker tracker, PlayRecordDao dao,
                               Map params) {
        this.tracker = tracker;
        this.pendingStore = dao;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a ResultJson throws ClassCastException here, and then handleResult
        // never runs and the report is not deleted.
        handleResult((com.lecloud.common.base.net.json.ResultJson) result);
    }

    @Override
    public void onFail(VolleyError error) {
        Log.e("ActionTracker", "retry ====== failed message："
                + error.getMessage());
    }

    /**
     * removes the resent report from the store
     */
    public void handleResult(ResultJson<Object> response) {
        pendingStore.deleteActionTracker(params);
        Log.v("ActionTracker", "retry ======= ok!!!!!!!");
    }
}
