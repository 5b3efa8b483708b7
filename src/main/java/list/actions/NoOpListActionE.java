/*
 * A shared fetch2 Func that casts its result to a List and ignores it. A null result passes the
 * cast, and any non-List result throws ClassCastException.
 */
package list.actions;

import java.util.List;

import com.tonyodev.fetch2core.Func;

public final class NoOpListActionE implements Func {
    public static final NoOpListActionE INSTANCE = new NoOpListActionE();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private NoOpListActionE() {
    }

    @Override
    public final void call(Object result) {
        List<?> list = (List) result;
    }
}
