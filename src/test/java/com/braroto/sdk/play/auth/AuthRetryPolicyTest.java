/*
 * Drives AuthRetryPolicy through every LiveAuth host. Each retry rewrites the request URL to the
 * next host joined with LiveAuth.lastUrl, and one retry past the last host rethrows the same error
 * object. The retry count lives in LiveAuth's shared state, which is why it is reset first and why
 * resetting it zeroes this policy's count.
 */
package com.braroto.sdk.play.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRetryPolicyTest {

	@Test
	public void triesEachBackupHostOnceThenGivesUp() throws VolleyError {
		LiveAuth.resetRetryCount();
		LiveAuth.lastUrl = "/rtmp/getPlayUrl?liveId=L1";
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.live.example/x").build();
		AuthRetryPolicy policy = new AuthRetryPolicy("L1", null);
		VolleyError error = new VolleyError("down");
		for (int i = 0; i < LiveAuth.hosts.length; i++) {
			policy.retry(request, error);
			assertEquals(LiveAuth.hosts[i] + "/rtmp/getPlayUrl?liveId=L1", request.getUrl());
		}
		assertEquals(3, policy.getCurrentRetryCount());
		try {
			policy.retry(request, error);
			fail();
		} catch (VolleyError e) {
			assertSame(error, e);
		}
		LiveAuth.resetRetryCount();
		assertEquals(0, policy.getCurrentRetryCount());
	}
}
