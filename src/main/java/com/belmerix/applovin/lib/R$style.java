/*
 * Holds four Android style ids as compile-time int constants, numbered consecutively from
 * 2132018331 to 2132018334 in name order.
 */
package com.belmerix.applovin.lib;

public final class R$style {
    public static final int mbridge_common_activity_style = 2132018331;
    public static final int mbridge_reward_theme = 2132018332;
    public static final int mbridge_transparent_common_activity_style = 2132018333;
    public static final int mbridge_transparent_theme = 2132018334;

    private R$style() {
    }
}
