package app.tabs.ui;

import l.b.a.a.a;

/**
 * Holds a TabController reference for library code that expects this interface.
 */
public class OwnerHolder implements a {

    public final TabController owner;

    public OwnerHolder(TabController owner) {
        this.owner = owner;
    }
}
