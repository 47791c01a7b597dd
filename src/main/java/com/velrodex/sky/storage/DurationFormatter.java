/*
 * Converts a millisecond count to a clock-style string and drops any leftover milliseconds.
 */
package com.velrodex.sky.storage;

import java.util.Locale;

/**
 * Formats a time in milliseconds as "m:ss", or "h:mm:ss" from one hour up.
 */
public final class DurationFormatter {

	public final String format(long milliseconds) {
		// Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so
		// "1:02:05"; 65000 ms gives "1:05".
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			// Locale.US keeps ASCII digits whatever the device locale is.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
