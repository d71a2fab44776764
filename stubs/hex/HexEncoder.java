// Stand-in for the Kotlin lambda { "%02x".format(it) } that turns one byte into two lowercase hex digits.
package hex;

import kotlin.jvm.functions.Function1;

public final class HexEncoder implements Function1<Byte, CharSequence> {
    public final int mode;

    public HexEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence invoke(Byte b) {
        return String.format("%02x", b);
    }
}
