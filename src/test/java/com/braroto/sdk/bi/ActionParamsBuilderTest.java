/*
 * Pins down ActionParamsBuilder's value rules and which fields each action keeps. normalize maps
 * null and empty to a dash and trims other values. buildParams leaves out block, session and cost
 * fields according to the action and returns keys in ActionTrackerKeys.ACTION_KEYS order. builder
 * gives each case a fresh instance with the Robolectric application as context.
 */
package com.braroto.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braroto.sdk.play.ActionTrackerKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActionParamsBuilderTest {

	@Test
	public void normalizesValuesAndAddsActionAndTypeFieldsByTheirRules() {
		ActionParamsBuilder time = builder();
		assertEquals("-", time.normalize(null));
		assertEquals("-", time.normalize(""));
		assertEquals("abc", time.normalize("  abc "));
		// A blank string trims to empty rather than a dash, yet a blank url still becomes a dash
		// in the built map, as the url assertion below shows.
		assertEquals("", time.normalize("   "));

		Map<String, String> params = time.setAction("time").setPlayTime(" 42 ").setChannel("c1")
				.setUrl("   ").setBlockTime("5").setTimeCost("9").setSessionId("s").buildParams();
		assertEquals("42", params.get("pt"));
		assertEquals("c1", params.get("ch"));
		assertEquals("-", params.get("url"));
		assertEquals("-", params.get("lid"));
		// For a time action, block time, time cost and session id are left out even though they
		// were set.
		for (String key : new String[] { "bt", "tc", "sid" }) {
			assertFalse(key, params.containsKey(key));
		}
		List<String> inKeyOrder = Arrays.stream(ActionTrackerKeys.ACTION_KEYS)
				.filter(params::containsKey).collect(Collectors.toList());
		// Comparing against ACTION_KEYS filtered to the present keys proves the map keeps that
		// order rather than the order of the setters.
		assertEquals(inKeyOrder, new ArrayList<>(params.keySet()));

		Map<String, String> block = builder().setAction("block").setType("1").setBlockTime("4")
				.setSessionId("s1").setPlayTime("42").buildParams();
		assertEquals("4", block.get("bt"));
		assertEquals("s1", block.get("sid"));
		// No channel was set, so the channel field is the bcloud_ prefix followed by the dash
		// placeholder.
		assertEquals("bcloud_-", block.get("ch"));
		assertFalse(block.containsKey("pt"));
		assertFalse(block.containsKey("tc"));

		// Time cost is kept for a play action.
		assertEquals("9", builder().setAction("play").setTimeCost("9").buildParams().get("tc"));
	}

	private static ActionParamsBuilder builder() {
		ActionParamsBuilder builder = new ActionParamsBuilder();
		builder.setContext(RuntimeEnvironment.getApplication());
		return builder;
	}
}
