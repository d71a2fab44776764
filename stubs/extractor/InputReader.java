// Stand-in for the media library's extractor input, over bytes in memory.
package extractor;

import java.io.EOFException;

public final class InputReader {
    public byte[] data;
    public long position;
    public long peekPosition;

    public InputReader(byte[] data, long position) {
        this.data = data;
        this.position = this.peekPosition = position;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Always the array length here; the media library's input may report its length as unknown.
     */
    public long getLength() {
        return data.length;
    }

    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        if (peekPosition + length > data.length) {
            throw new EOFException();
        }
        System.arraycopy(data, (int) peekPosition, target, offset, length);
        peekPosition += length;
    }
}
