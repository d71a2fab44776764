// Stand-in for the media library's timestamp adjuster: 90 kHz ticks to microseconds, offset to the first sample time.
package util;

public final class TimeAdjuster {
    public long firstSampleTimestampUs;
    public long offsetUs;
    public long lastTicks = -1;

    public TimeAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long adjustTimestamp(long ticks) {
        if (lastTicks != -1) {
            // Undoes 33-bit wraparound by taking the candidate nearest the last timestamp.
            long wrap = 1L << 33, below = ticks + (lastTicks + wrap / 2) / wrap * wrap - wrap, above = below + wrap;
            ticks = Math.abs(below - lastTicks) < Math.abs(above - lastTicks) ? below : above;
        }
        long us = ticks * 1000000L / 90000L;
        if (lastTicks == -1) {
            offsetUs = firstSampleTimestampUs - us;
        }
        lastTicks = ticks;
        return us + offsetUs;
    }
}
