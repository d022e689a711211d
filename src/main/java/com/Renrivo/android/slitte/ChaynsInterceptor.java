/*
 * Adapts SlitteActivity to the OkHttp interceptor interface. Each request passing through the
 * client chain is handed to the activity's onOnIntercept, and its response is returned as is.
 */
package com.Renrivo.android.slitte;

import okhttp3.Interceptor;
import okhttp3.Response;

final class ChaynsInterceptor implements Interceptor {
    private final SlitteActivity activity;

    private ChaynsInterceptor(SlitteActivity activity) {
        this.activity = activity;
    }

    public static Interceptor create(SlitteActivity activity) {
        return new ChaynsInterceptor(activity);
    }

    @Override
    public Response intercept(Chain chain) {
        try {
            return this.activity.onOnIntercept(chain);
        } catch (Throwable error) {
            // rethrow never returns. The throw keyword only satisfies the compiler, and whatever
            // error onOnIntercept raised leaves intercept unwrapped.
            throw ChaynsInterceptor.<RuntimeException>rethrow(error);
        }
    }

    // Rethrows the original throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException is possible.
        throw (T) thrown;
    }
}
