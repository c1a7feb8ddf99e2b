/*
 * Immutable value for one crystal ball colour: its name, description and whether it is locked,
 * with package-private fields that the adapter reads directly.
 */
package com.belmerix.launcher3.crystalball;

import androidx.annotation.NonNull;

public class CrystalBallItem {
    /**
     * Used both as the row title and, lowercased, as the asset folder name for the colour's image.
     */
    final String colorName;
    final String description;
    final boolean locked;

    public CrystalBallItem(String colorName, String description, boolean locked) {
        this.colorName = colorName;
        this.description = description;
        this.locked = locked;
    }

    @NonNull
    @Override
    public String toString() {
        return "CrystalBallColorItem{" +
                "mColorName='" + colorName + '\'' +
                ", mDescription='" + description + '\'' +
                ", mLocked=" + locked +
                '}';
    }
}
