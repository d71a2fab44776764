// Stand-in for the credential manager's base credential: a holds the type, b the data bundle.
package com.google.android.gms.internal.firebase_auth_api;

public class f0_2 {
    public final Object a;
    public final Object b;

    public f0_2(Object type, Object data) {
        this.a = type;
        this.b = data;
    }
}
