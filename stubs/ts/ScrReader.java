// Stand-in for the media library's MPEG-2 pack header SCR reader.
package ts;

import util.ByteCursor;

public final class ScrReader {
    // Peeks the 33-bit SCR base (90 kHz) at the cursor without moving it; unset when short or markers are wrong.
    public static long readScr(ByteCursor input) {
        if (input.bytesLeft() < 6) {
            return -9223372036854775807L;
        }
        byte[] d = input.data;
        int p = input.position;
        if ((d[p] & 0xC4) != 0x44 || (d[p + 2] & 4) != 4 || (d[p + 4] & 4) != 4 || (d[p + 5] & 1) != 1) {
            return -9223372036854775807L;
        }
        return (d[p] & 0x38L) << 27 | (d[p] & 3L) << 28 | (d[p + 1] & 0xFFL) << 20 | (d[p + 2] & 0xF8L) << 12
                | (d[p + 2] & 3L) << 13 | (d[p + 3] & 0xFFL) << 5 | (d[p + 4] & 0xF8L) >> 3;
    }
}
