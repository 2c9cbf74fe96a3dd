/*
 * Holds the custom attribute arrays passed to obtainStyledAttributes, plus index constants for
 * reading each attribute from the resulting TypedArray.
 */
package cz.tordaren.uitoolkit;

public final class AttributeIds {
    public static final int[] GlowImageView = new int[] {
            R.attr.clickParentGlow,
            R.attr.parentCtrlGlow,
            R.attr.glowColor,
            R.attr.glowMargin
    };
    /**
     * Each index must equal its attribute's position in the array above, because the TypedArray
     * holds values in array order; reordering one without the other reads the wrong attribute.
     */
    public static final int GlowImageView_clickParentGlow = 0;
    public static final int GlowImageView_parentCtrlGlow = 1;
    public static final int GlowImageView_glowColor = 2;
    public static final int GlowImageView_glowMargin = 3;

    public static final int[] FilterImageView = new int[] {
            R.attr.clickParentFilter,
            R.attr.parentCtrlFilter,
            R.attr.filterColorValue,
            R.attr.filterColor
    };
    public static final int FilterImageView_clickParentFilter = 0;
    public static final int FilterImageView_parentCtrlFilter = 1;
    public static final int FilterImageView_filterColorValue = 2;
    public static final int FilterImageView_filterColor = 3;
}
