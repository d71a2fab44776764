// Stand-in for the Kotlin standard library's ByteArray.joinToString; flags mark the defaulted prefix, postfix, limit and truncated.
package arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class BytesFormatter {
    public static String join(byte[] bytes, CharSequence separator, Function1<? super Byte, ? extends CharSequence> transform, int flags) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
