/*
 * Formats a millisecond duration as a sign followed by units, such as +1d2h3m4s5ms, into one
 * shared static 24-char buffer and prints it. printDuration holds a static lock around both
 * formatting and printing because every call reuses that buffer.
 */
package utils.pool;

import java.io.PrintWriter;

public final class TimeUtils {

	private static final Object LOCK = new Object();
	private static char[] sBuf = new char[24];

	public static void printDuration(long duration, PrintWriter pw) {
		synchronized(LOCK) {
			int len = formatDuration(duration);
			pw.print(new String(sBuf, 0, len));
		}
	}

	private static int formatDuration(long duration) {
		int prefix = 0; // 前缀

		// Zero prints just "0", with no sign and no units.
		if(duration == 0) {
			final int N = sBuf.length;
			if(N < 0) {
				sBuf = new char[0];
			}
			sBuf[0] = '0';
			return 1;
		}

		if(duration > 0) {
			prefix = '+';
		} else {
			prefix = '-';
			duration = -duration;
		}

		int millis, seconds, days, hours, minutes;

		millis = (int) (duration % 1000);
		duration /= 1000;

		days = hours = minutes = 0;
		seconds = (int) Math.floor(duration);

		if(seconds >= 24 * 60 * 60) {
			days = seconds / (24 * 60 * 60);
			seconds -= days * (24 * 60 * 60);
		}

		if(seconds >= 60 * 60) {
			hours = seconds / (60 * 60);
			seconds -= hours * (60 * 60);
		}

		if(seconds >= 60) {
			minutes = seconds / 60;
			seconds -= minutes * 60;
		}

		int pos = 0;
		sBuf[pos++] = (char) prefix;
		pos = appendValueAndUnit(sBuf, days, 'd', pos, false, 0);
		// pos != 1 means a larger unit was already written, so this unit is written even when
		// zero: 86400000 ms gives +1d0h0m0s0ms.
		pos = appendValueAndUnit(sBuf, hours, 'h', pos, pos != 1, 0);
		pos = appendValueAndUnit(sBuf, minutes, 'm', pos, pos != 1, 0);
		pos = appendValueAndUnit(sBuf, seconds, 's', pos, pos != 1, 0);
		// Milliseconds are always written, and the 's' appended after their 'm' makes them read
		// "ms": 1500 gives +1s500ms.
		pos = appendValueAndUnit(sBuf, millis, 'm', pos, true, 0);
		sBuf[pos++] = 's';

		return pos;
	}

	private static int appendValueAndUnit(char[] sBuf, int value, char unit, int pos,
										  boolean partial, int zeropad) {
		if(partial || value > 0) {
			final int startPos = pos;
			// zeropad is 0 at every call, so only the value decides the digit count.
			if((partial && zeropad >= 3) || value > 99) {
				int dig = value / 100;
				sBuf[pos] = (char) (dig + '0');
				pos++;
				value -= dig * 100;
			}
			// startPos != pos forces a tens digit after a hundreds digit, so 500 is written as 5,
			// 0, 0.
			if((partial && zeropad >= 2) || value > 9 || startPos != pos) {
				int dig = value / 10;
				sBuf[pos] = (char) (dig + '0');
				pos++;
				value -= dig * 10;
			}

			sBuf[pos] = (char) (value + '0');
			pos++;
			sBuf[pos] = unit;
			pos++;
		}
		return pos;
	}
}
