/*
 * Holds Android layout-resource ids as compile-time int constants. Because Java inlines them into
 * reading classes, a changed value takes effect in callers only after recompilation. The prefixed
 * entries form a block numbered one apart in name order, and the sharedLayoutSlot entries form a
 * separate lower run.
 */
package com.belmerix.applovin.lib;

public final class R$layout {
    /**
     * Starts the block of 37 consecutive ids, 2131624325 through 2131624361. It uses the same name
     * as the view id R$id.mbridge_bt_container, but the two numbers differ, so the class qualifier
     * decides which resource is meant.
     */
    public static final int mbridge_bt_container = 2131624325;
    public static final int mbridge_cm_alertview = 2131624326;
    public static final int mbridge_cm_feedbackview = 2131624327;
    public static final int mbridge_cm_loading_layout = 2131624328;
    public static final int mbridge_interstitial_activity = 2131624329;
    public static final int mbridge_more_offer_activity = 2131624330;
    public static final int mbridge_nativex_fullbasescreen = 2131624331;
    public static final int mbridge_nativex_fullscreen_top = 2131624332;
    public static final int mbridge_nativex_mbmediaview = 2131624333;
    public static final int mbridge_nativex_playerview = 2131624334;
    public static final int mbridge_order_layout_item = 2131624335;
    /**
     * The landscape and portrait variants are separate ids, 2131624336 and 2131624337. Code
     * choosing a layout by orientation must pick the matching constant itself.
     */
    public static final int mbridge_order_layout_list_landscape = 2131624336;
    public static final int mbridge_order_layout_list_portrait = 2131624337;
    public static final int mbridge_playercommon_player_view = 2131624338;
    public static final int mbridge_reward_activity_video_templete = 2131624339;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131624340;
    public static final int mbridge_reward_clickable_cta = 2131624341;
    public static final int mbridge_reward_end_card_layout_landscape = 2131624342;
    public static final int mbridge_reward_end_card_layout_portrait = 2131624343;
    public static final int mbridge_reward_end_card_more_offer_item = 2131624344;
    public static final int mbridge_reward_endcard_h5 = 2131624345;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131624346;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131624347;
    public static final int mbridge_reward_endcard_native_hor = 2131624348;
    public static final int mbridge_reward_endcard_native_land = 2131624349;
    public static final int mbridge_reward_endcard_vast = 2131624350;
    /**
     * mbridge_reward_layer_floor (2131624351) sorts before its _302, _802, _904 and _bottom
     * variants, and the digit suffixes come before _bottom because digits have lower character
     * codes than letters.
     */
    public static final int mbridge_reward_layer_floor = 2131624351;
    public static final int mbridge_reward_layer_floor_302 = 2131624352;
    public static final int mbridge_reward_layer_floor_802 = 2131624353;
    public static final int mbridge_reward_layer_floor_904 = 2131624354;
    public static final int mbridge_reward_layer_floor_bottom = 2131624355;
    public static final int mbridge_reward_more_offer_view = 2131624356;
    public static final int mbridge_reward_videoend_cover = 2131624357;
    public static final int mbridge_reward_videoview_item = 2131624358;
    public static final int mbridge_reward_view_tag_item = 2131624359;
    public static final int mbridge_same_choice_one_layout_landscape = 2131624360;
    public static final int mbridge_same_choice_one_layout_portrait = 2131624361;
    /**
     * The six sharedLayoutSlot values are consecutive in slot order, from One at 2131624038 to Six
     * at 2131624043, even though they are listed alphabetically, and all lie below the prefixed
     * block.
     */
    public static final int sharedLayoutSlotFive = 2131624042;
    public static final int sharedLayoutSlotFour = 2131624041;
    public static final int sharedLayoutSlotOne = 2131624038;
    public static final int sharedLayoutSlotSix = 2131624043;
    public static final int sharedLayoutSlotThree = 2131624040;
    public static final int sharedLayoutSlotTwo = 2131624039;

    private R$layout() {
    }
}
