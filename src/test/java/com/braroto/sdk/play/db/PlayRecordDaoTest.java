/*
 * Checks PlayRecordDao's resume records: one row per user and video holding the latest seek and
 * definition, and a trim that empties the table once it holds more than twenty rows, then keeps
 * the new row. rows counts every row through an unfiltered query.
 */
package com.braroto.sdk.play.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braroto.sdk.play.entity.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayRecordDaoTest {

	@Test
	public void keepsOnePositionPerVideoAndClearsAllPastTwentyRows() {
		PlayRecordDao dao = PlayRecordDao.getInstance(RuntimeEnvironment.getApplication());
		// the dao outlives a test: save until the trim rule has emptied the table and left one row
		int n = 0;
		// Stops only when a save leaves a single row after at least two saves, that is, right
		// after the trim ran; the first save into an empty table also leaves one row, which n == 1
		// excludes.
		do {
			dao.saveVideoConfig("u", "fill" + n, n, "13");
			n++;
		} while (rows(dao) != 1 || n == 1);
		dao.saveVideoConfig("u", "v0", 30, "13");
		dao.saveVideoConfig("u", "v0", 42, "16");
		// Saving v0 twice replaced its row, leaving the fill row plus v0.
		assertEquals(2, rows(dao));
		Config config = dao.getVideoConfig("u", "v0");
		assertEquals(42, config.getSeek());
		assertEquals("16", config.getDefination());
		assertNull(dao.getVideoConfig("other", "v0"));

		for (int i = 1; i <= 19; i++) {
			dao.saveVideoConfig("u", "v" + i, i, "13");
		}
		// With 21 rows stored, the next save clears them all and keeps only the new row, so v0 is
		// gone.
		assertEquals(21, rows(dao));
		dao.saveVideoConfig("u", "v21", 7, "13");
		assertEquals(1, rows(dao));
		assertNull(dao.getVideoConfig("u", "v0"));
		assertEquals(7, dao.getVideoConfig("u", "v21").getSeek());
	}

	private static int rows(PlayRecordDao dao) {
		return dao.queryConfigs(null, null, null, null).size();
	}
}
