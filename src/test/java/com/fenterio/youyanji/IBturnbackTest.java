/*
 * Checks that tobyteBit puts bit i at index i. 0x4a is 01001010, so indexes 1, 3 and 6 hold "1",
 * and -128 sets only index 7.
 */
package com.fenterio.youyanji;

import static org.junit.Assert.assertArrayEquals;

import com.fenterio.youyanji.utils.IBturnback;

import org.junit.Test;

public class IBturnbackTest {
	@Test
	public void bitIIsAtIndexI() {
		assertArrayEquals(new String[] { "0", "1", "0", "1", "0", "0", "1", "0" },
				IBturnback.tobyteBit((byte) 0x4a));
		// A failed query's -128 reads as everything off.
		assertArrayEquals(new String[] { "0", "0", "0", "0", "0", "0", "0", "1" },
				IBturnback.tobyteBit((byte) -128));
	}
}
