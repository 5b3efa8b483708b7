/*
 * Callback that casts its result to a List and then discards it; a non-List result throws
 * ClassCastException.
 */
package app.callback;

import java.util.List;

import com.tonyodev.fetch2core.Func;

public final class NoOpListCallbackB implements Func {
    public static final NoOpListCallbackB INSTANCE = new NoOpListCallbackB();

    private NoOpListCallbackB() {
    }

    @Override
    public final void call(Object result) {
        List list = (List) result;
    }
}
