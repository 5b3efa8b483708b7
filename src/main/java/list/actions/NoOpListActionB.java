package list.actions;

import java.util.List;

import k.h.b.m_2;

/**
 * Callback that casts its argument to a List and discards it; a non-List argument throws
 * ClassCastException.
 */
public final class NoOpListActionB implements m_2 {
    public static final NoOpListActionB INSTANCE = new NoOpListActionB();

    private NoOpListActionB() {
    }

    @Override
    public final void call(Object result) {
        List<?> it = (List) result;
    }
}
