package list.actions;

import java.util.List;

import k.h.b.m_2;

/**
 * Callback that casts its argument to a List and discards it; a non-List argument throws
 * ClassCastException.
 */
public final class NoOpListActionC implements m_2 {
    public static final NoOpListActionC INSTANCE = new NoOpListActionC();

    private NoOpListActionC() {
    }

    @Override
    public final void call(Object result) {
        List<?> it = (List) result;
    }
}
