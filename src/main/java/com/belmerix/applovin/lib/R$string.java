/*
 * Holds Android string-resource ids as compile-time int constants that Java copies into each
 * reading class. The prefixed entries take eighteen consecutive ids, 2131954201 to 2131954218, in
 * name order. The sharedStringSlot entries sit in a separate lower range.
 */
package com.belmerix.applovin.lib;

public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 2131954201;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131954202;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131954203;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131954204;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131954205;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131954206;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131954207;
    public static final int mbridge_cm_feedback_dialog_title = 2131954208;
    public static final int mbridge_reward_appdesc = 2131954209;
    public static final int mbridge_reward_apptitle = 2131954210;
    public static final int mbridge_reward_clickable_cta_btntext = 2131954211;
    public static final int mbridge_reward_endcard_ad = 2131954212;
    public static final int mbridge_reward_endcard_vast_notice = 2131954213;
    public static final int mbridge_reward_heat_count_unit = 2131954214;
    public static final int mbridge_reward_install = 2131954215;
    public static final int mbridge_reward_video_view_reward_time_complete = 2131954216;
    public static final int mbridge_reward_video_view_reward_time_left = 2131954217;
    public static final int mbridge_reward_viewed_text_str = 2131954218;
    /**
     * sharedStringSlotOne through Four are consecutive, 2131951711 to 2131951714, but Five is at
     * 2131951724, ten past Four, so slot values cannot be computed by adding the slot number to
     * One.
     */
    public static final int sharedStringSlotFive = 2131951724;
    public static final int sharedStringSlotFour = 2131951714;
    public static final int sharedStringSlotOne = 2131951711;
    public static final int sharedStringSlotThree = 2131951713;
    public static final int sharedStringSlotTwo = 2131951712;

    private R$string() {
    }
}
