package com.google.android.gms.common.api;

/** Stand-in for a Play services API key such as LocationServices.API. */
public final class Api<O> {
    public interface ApiOptions {
        final class NoOptions {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
