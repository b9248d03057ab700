/*
 * Turns the report answer into a result for the report request. The raw JSON is only logged, and
 * an empty ResultJson is returned whatever the text is.
 */
package com.lecloud.skin.actionlive;

import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.LiveInfo;

/**
 * Reads the report answer. It carries nothing the center uses, so the result holds no data; its
 * arrival alone makes LiveInfoCallback show the success dialog.
 */
class ReportActivityParser extends BaseJsonParser<LiveInfo> {

	/**
	 * The center argument is not kept.
	 */
	ReportActivityParser(MultLivePlayCenter playCenter) {
	}

	@Override
	protected ResultJson<LiveInfo> parseModel(String json) {
		Logger.d("MultLivePlayCenter", "report answer:" + json);
		return new ResultJson<LiveInfo>();
	}

}
