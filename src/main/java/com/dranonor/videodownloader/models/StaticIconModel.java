/*
 * Holds a grid label and the int resource id of its icon, both given to the constructor; the
 * fields are public and not final, so they can still be changed.
 */
package com.dranonor.videodownloader.models;

/**
 * A home grid entry: its name and icon.
 */
public class StaticIconModel {
    public String iconName;
    public int iconResourceId;

    public StaticIconModel(String iconName, int iconResourceId) {
        this.iconName = iconName;
        this.iconResourceId = iconResourceId;
    }

    public String getIconName() {
        return iconName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
