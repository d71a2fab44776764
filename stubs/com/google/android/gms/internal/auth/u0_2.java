// Stand-in for the libraries' small helpers: the reply wrapper, the UDP DataSpec builder and quiet close.
package com.google.android.gms.internal.auth;

import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import upstream.DataSpec;

public final class u0_2 {
    public static List x(Object value) {
        return Collections.singletonList(value);
    }

    public static DataSpec v(int port) {
        return new DataSpec(Uri.parse("rtp://127.0.0.1:" + port));
    }

    public static void g(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
