/*
 * Immutable data for one share grid cell: a title, a subtitle and two resource ids, all set in the
 * constructor and only read back through getters.
 */
package com.torrora.android.sdk.facebook.ui.item;

/**
 * A cell of the share grid.
 */
public class ShareGridItem {
    private final String title;
    private final String subtitle;
    /**
     * Both ids are plain ints here, unlike ShareListItem's nullable action icon.
     */
    private final int iconResId;
    private final int actionIconResId;

    public ShareGridItem(String title, String subtitle, int iconResId, int actionIconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.actionIconResId = actionIconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getActionIconResId() {
        return actionIconResId;
    }
}
