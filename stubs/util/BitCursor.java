// Stand-in for the media library's parsable bit array (reads bits most significant first).
package util;

public final class BitCursor {
    public byte[] data;
    public int limit;
    public int position;

    public BitCursor(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void setPosition(int bitPosition) {
        position = bitPosition;
    }

    public void skipBits(int count) {
        position += count;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, position++) {
            value = value << 1 | (data[position >> 3] >> (7 - (position & 7))) & 1;
        }
        return value;
    }
}
