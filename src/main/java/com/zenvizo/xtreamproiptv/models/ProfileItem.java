/*
 * Mutable holder for one entry's icon, position and label, set and read through plain accessors
 * with no checks beyond the label's.
 */
package com.zenvizo.xtreamproiptv.models;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileItem {

    @Nullable
    private Drawable icon;
    private int position;

    @NotNull
    private String label = "";

    @Nullable
    public final Drawable getIcon() {
        return this.icon;
    }

    public final void setIcon(@Nullable Drawable drawable) {
        this.icon = drawable;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @NotNull
    public final String getLabel() {
        return this.label;
    }

    /**
     * Rejects null with an exception before assigning; since the field also starts as an empty
     * string, getLabel never returns null.
     */
    public final void setLabel(@NotNull String label) {
        Intrinsics.checkParameterIsNotNull(label, "<set-?>");
        this.label = label;
    }
}
