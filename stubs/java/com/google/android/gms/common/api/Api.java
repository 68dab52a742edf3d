// Stand-in for Google Play services (a sign-in service not rebuilt here): names an API a client
// can use; O is the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
