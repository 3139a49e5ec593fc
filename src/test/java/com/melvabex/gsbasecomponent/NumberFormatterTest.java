/*
 * Pins NumberFormatter's count text: values below ten thousand stay plain whole numbers, and
 * larger ones are shown in units of 万, or another suffix, with one decimal rounded up.
 */
package com.melvabex.gsbasecomponent;

import static org.junit.Assert.assertEquals;

import com.melvabex.gsbasecomponent.ui.NumberFormatter;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void tenThousandsRoundUpToOneDecimal() {
        // Traced: 0.5 gives "0" and 9999 stays "9999". 12345 is 1.2345 units and rounds up to
        // "1.3万". 99945 is 9.9945 and rounds up to "10万" with no decimal. The suffix form swaps 万
        // for "w".
        assertEquals("0", NumberFormatter.INSTANCE.formatCount(0.5f));
        assertEquals("9999", NumberFormatter.INSTANCE.formatCount(9999f));
        assertEquals("1.3万", NumberFormatter.INSTANCE.formatCount(12345f));
        assertEquals("10万", NumberFormatter.INSTANCE.formatCount(99945f));
        assertEquals("1.3w", NumberFormatter.INSTANCE.formatCountWithSuffix(12345f, "w"));
    }
}
