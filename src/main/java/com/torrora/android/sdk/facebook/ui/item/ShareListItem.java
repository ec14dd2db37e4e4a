/*
 * Immutable data for one share list row: texts, an icon resource id, an optional action icon id, a
 * detail and a badge, all fixed by the constructor.
 */
package com.torrora.android.sdk.facebook.ui.item;

/**
 * A row of the share list; a null action icon shows the row's action layout instead.
 */
public class ShareListItem {
    private final String title;
    private final String subtitle;
    private final int iconResId;
    /**
     * Boxed so that null can stand for no icon.
     */
    private final Integer actionIconResId;
    private final String detail;
    private final String badge;

    public ShareListItem(String title, String subtitle, int iconResId, Integer actionIconResId, String detail, String badge) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.actionIconResId = actionIconResId;
        this.detail = detail;
        this.badge = badge;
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

    /**
     * Unboxing a null result into an int throws NullPointerException, so callers check for null
     * first.
     */
    public Integer getActionIconResId() {
        return actionIconResId;
    }

    public String getDetail() {
        return detail;
    }

    public String getBadge() {
        return badge;
    }
}
