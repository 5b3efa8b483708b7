/*
 * Callback that casts its result to a List and then discards it; a non-List result throws
 * ClassCastException.
 */
package app.callback;

import java.util.List;

import com.tonyodev.fetch2core.Func;

public final class NoOpListCallbackE implements Func {
    public static final NoOpListCallbackE INSTANCE = new NoOpListCallbackE();

    private NoOpListCallbackE() {
    }

    @Override
    public final void call(Object result) {
        List list = (List) result;
    }
}
