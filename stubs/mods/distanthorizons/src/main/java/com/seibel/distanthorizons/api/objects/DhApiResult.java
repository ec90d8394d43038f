// Stand-in for the Distant Horizons API: the answer to a request, with what it carries or why it failed.
package com.seibel.distanthorizons.api.objects;

public final class DhApiResult<T> {
    public final boolean success;
    public final String message;
    public final T payload;

    private DhApiResult(boolean success, String message, T payload) {
        this.success = success;
        this.message = message;
        this.payload = payload;
    }

    public static <T> DhApiResult<T> createSuccess(String message, T payload) {
        return new DhApiResult<>(true, message, payload);
    }

    public static <T> DhApiResult<T> createFail(String message) {
        return new DhApiResult<>(false, message, null);
    }
}
