/*
 * Handles the response to a fresh report sent by ActionTracker.sendReport. Success is only logged,
 * while a failure stores the report's parameter map through PlayRecordDao, so
 * ActionTracker.retryCachedReports can send it again later.
 */
package com.braroto.sdk.bi;

import android.util.Log;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.play.db.PlayRecordDao;

import java.util.Map;

class ActionReportCallback implements BaseCallback {

    final ActionTracker actionTracker;
    private final Map params;


    ActionReportCallback(ActionTracker actionTracker, Map params) {
        this.actionTracker = actionTracker;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is expected to be a ResultJson; any other type throws ClassCastException
        // here.
        handleResult((com.lecloud.common.base.net.json.ResultJson) result);
    }

    /**
     * stores the failed report so that it can be sent again later
     */
    @Override
    public void onFail(VolleyError error) {
        Log.e("ActionTracker", " ====failed message："
                + error.getMessage());
        // The map given here is the same object that was passed to the request, so what gets
        // stored matches what was sent.
        if (params != null) {
            PlayRecordDao.getInstance(actionTracker.context).saveActionTracker(params);
        }
    }

    public void handleResult(ResultJson<Object> response) {
        Log.e("ActionTracker", "=======ok!!!!!!!");
    }
}
