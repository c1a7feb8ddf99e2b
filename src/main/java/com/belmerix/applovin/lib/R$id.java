/*
 * Holds Android view-id constants as static final ints, so callers can look up views by a fixed
 * number without creating any object. The prefixed entries form one block numbered in name order,
 * one apart, while the sharedIdSlot entries carry scattered values outside that block. Each field
 * is a compile-time constant, so Java copies its value into every class that reads it. An edited
 * value therefore reaches callers only after they are recompiled. Each value must also keep
 * matching the id the packaged resource table gives that view, or lookups will fail or resolve to
 * a different view.
 */
package com.belmerix.applovin.lib;

/**
 * Final, so no subclass can add or shadow members. Every constant is read through this class name.
 */
public final class R$id {
    /**
     * First of the consecutive block: each later prefixed id is one greater than the entry above
     * it. For example, mbridge_bottom_finger_bg is 2131428324 + 1 = 2131428325. The block ends at
     * mbridge_windwv_content_rl, 155 past this value, for 156 ids in all.
     */
    public static final int mbridge_animation_click_view = 2131428324;
    /**
     * The bottom_ entries have top_ counterparts with the same suffixes further down, such as
     * mbridge_top_finger_bg at 2131428438. The two differ by 2131428438 - 2131428325 = 113 only
     * because of where their names fall alphabetically, so code should refer to each one by name
     * rather than by an offset.
     */
    public static final int mbridge_bottom_finger_bg = 2131428325;
    public static final int mbridge_bottom_icon_iv = 2131428326;
    public static final int mbridge_bottom_item_rl = 2131428327;
    public static final int mbridge_bottom_iv = 2131428328;
    public static final int mbridge_bottom_play_bg = 2131428329;
    public static final int mbridge_bottom_ration = 2131428330;
    public static final int mbridge_bottom_title_tv = 2131428331;
    /**
     * Shares its name with R$layout.mbridge_bt_container, but the values differ: 2131428332 here
     * versus 2131624325 there. Passing the layout constant where a view id is expected, or the
     * reverse, would look up an unrelated resource.
     */
    public static final int mbridge_bt_container = 2131428332;
    public static final int mbridge_bt_container_root = 2131428333;
    public static final int mbridge_center_view = 2131428334;
    public static final int mbridge_choice_frl = 2131428335;
    public static final int mbridge_choice_one_countdown_tv = 2131428336;
    public static final int mbridge_cta_layout = 2131428337;
    public static final int mbridge_ec_layout_center = 2131428338;
    public static final int mbridge_ec_layout_top = 2131428339;
    /**
     * The full_ entries run unbroken from 2131428340 to 2131428352, thirteen ids, because name
     * ordering keeps their shared prefix together.
     */
    public static final int mbridge_full_animation_content = 2131428340;
    public static final int mbridge_full_animation_player = 2131428341;
    public static final int mbridge_full_iv_close = 2131428342;
    public static final int mbridge_full_pb_loading = 2131428343;
    public static final int mbridge_full_player_parent = 2131428344;
    public static final int mbridge_full_rl_close = 2131428345;
    public static final int mbridge_full_rl_playcontainer = 2131428346;
    public static final int mbridge_full_tv_display_content = 2131428347;
    public static final int mbridge_full_tv_display_description = 2131428348;
    public static final int mbridge_full_tv_display_icon = 2131428349;
    public static final int mbridge_full_tv_display_title = 2131428350;
    public static final int mbridge_full_tv_feeds_star = 2131428351;
    public static final int mbridge_full_tv_install = 2131428352;
    /**
     * Three consecutive ids, 2131428353 to 2131428355, for the interstitial-prefixed names.
     */
    public static final int mbridge_interstitial_iv_close = 2131428353;
    public static final int mbridge_interstitial_pb = 2131428354;
    public static final int mbridge_interstitial_wv = 2131428355;
    /**
     * The iv_ entries occupy sixteen consecutive ids, 2131428356 through 2131428371.
     */
    public static final int mbridge_iv_adbanner = 2131428356;
    public static final int mbridge_iv_adbanner_bg = 2131428357;
    public static final int mbridge_iv_appicon = 2131428358;
    public static final int mbridge_iv_close = 2131428359;
    public static final int mbridge_iv_flag = 2131428360;
    public static final int mbridge_iv_icon = 2131428361;
    public static final int mbridge_iv_iconbg = 2131428362;
    public static final int mbridge_iv_link = 2131428363;
    public static final int mbridge_iv_logo = 2131428364;
    public static final int mbridge_iv_pause = 2131428365;
    public static final int mbridge_iv_play = 2131428366;
    public static final int mbridge_iv_playend_pic = 2131428367;
    public static final int mbridge_iv_sound = 2131428368;
    public static final int mbridge_iv_sound_animation = 2131428369;
    public static final int mbridge_iv_vastclose = 2131428370;
    public static final int mbridge_iv_vastok = 2131428371;
    /**
     * Placed between mbridge_iv_vastok and mbridge_ll_loading because ordering compares names
     * character by character, and the part after the prefix starts with "la".
     */
    public static final int mbridge_layout_bottomLayout = 2131428372;
    public static final int mbridge_ll_loading = 2131428373;
    public static final int mbridge_ll_playerview_container = 2131428374;
    /**
     * The lv_ entries occupy ten consecutive ids, 2131428375 through 2131428384.
     */
    public static final int mbridge_lv_desc_tv = 2131428375;
    public static final int mbridge_lv_icon_iv = 2131428376;
    public static final int mbridge_lv_item_rl = 2131428377;
    public static final int mbridge_lv_iv = 2131428378;
    public static final int mbridge_lv_iv_bg = 2131428379;
    public static final int mbridge_lv_iv_burl = 2131428380;
    public static final int mbridge_lv_iv_cover = 2131428381;
    public static final int mbridge_lv_sv_starlevel = 2131428382;
    public static final int mbridge_lv_title_tv = 2131428383;
    public static final int mbridge_lv_tv_install = 2131428384;
    public static final int mbridge_more_offer_ll_item = 2131428385;
    public static final int mbridge_moreoffer_hls = 2131428386;
    public static final int mbridge_my_big_img = 2131428387;
    /**
     * The native_ entries take eight ids, 2131428388 to 2131428395. The two nativex_ entries
     * follow directly because "native_" sorts before "nativex".
     */
    public static final int mbridge_native_ec_controller = 2131428388;
    public static final int mbridge_native_ec_layer_layout = 2131428389;
    public static final int mbridge_native_ec_layout = 2131428390;
    public static final int mbridge_native_endcard_feed_btn = 2131428391;
    public static final int mbridge_native_order_camp_controller = 2131428392;
    public static final int mbridge_native_order_camp_feed_btn = 2131428393;
    public static final int mbridge_native_pb = 2131428394;
    public static final int mbridge_native_rl_root = 2131428395;
    public static final int mbridge_nativex_webview_layout = 2131428396;
    public static final int mbridge_nativex_webview_layout_webview = 2131428397;
    public static final int mbridge_order_view_h_lv = 2131428398;
    public static final int mbridge_order_view_iv_close = 2131428399;
    public static final int mbridge_order_view_lv = 2131428400;
    public static final int mbridge_order_viewed_tv = 2131428401;
    public static final int mbridge_playercommon_ll_loading = 2131428402;
    public static final int mbridge_playercommon_ll_sur_container = 2131428403;
    public static final int mbridge_playercommon_rl_root = 2131428404;
    /**
     * Three separate ids, 2131428405, 2131428406 and 2131428407, despite the near-identical names.
     * Swapping one for another compiles without error but targets a different view.
     */
    public static final int mbridge_progress = 2131428405;
    public static final int mbridge_progressBar = 2131428406;
    public static final int mbridge_progressBar1 = 2131428407;
    /**
     * The reward_ entries span seventeen consecutive ids, 2131428408 to 2131428424.
     */
    public static final int mbridge_reward_bottom_widget = 2131428408;
    public static final int mbridge_reward_choice_one_like_iv = 2131428409;
    public static final int mbridge_reward_click_tv = 2131428410;
    public static final int mbridge_reward_cta_layout = 2131428411;
    public static final int mbridge_reward_desc_tv = 2131428412;
    public static final int mbridge_reward_end_card_item_iv = 2131428413;
    public static final int mbridge_reward_end_card_item_title_tv = 2131428414;
    public static final int mbridge_reward_end_card_like_tv = 2131428415;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131428416;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131428417;
    public static final int mbridge_reward_icon_riv = 2131428418;
    public static final int mbridge_reward_logo_iv = 2131428419;
    public static final int mbridge_reward_popview = 2131428420;
    public static final int mbridge_reward_root_container = 2131428421;
    public static final int mbridge_reward_segment_progressbar = 2131428422;
    public static final int mbridge_reward_stars_mllv = 2131428423;
    public static final int mbridge_reward_title_tv = 2131428424;
    public static final int mbridge_rl_content = 2131428425;
    public static final int mbridge_rl_mediaview_root = 2131428426;
    public static final int mbridge_rl_playing_close = 2131428427;
    public static final int mbridge_sound_switch = 2131428428;
    public static final int mbridge_sv_starlevel = 2131428429;
    public static final int mbridge_tag_icon = 2131428430;
    public static final int mbridge_tag_title = 2131428431;
    public static final int mbridge_temp_container = 2131428432;
    /**
     * mbridge_textView (2131428433) comes before mbridge_text_layout (2131428434) because ordering
     * follows character codes: 'V' (86) is lower than '_' (95).
     */
    public static final int mbridge_textView = 2131428433;
    public static final int mbridge_text_layout = 2131428434;
    public static final int mbridge_textureview = 2131428435;
    public static final int mbridge_title_layout = 2131428436;
    /**
     * The top_ entries run from 2131428437 to 2131428444 and mirror the bottom_ names near the
     * start of the block.
     */
    public static final int mbridge_top_control = 2131428437;
    public static final int mbridge_top_finger_bg = 2131428438;
    public static final int mbridge_top_icon_iv = 2131428439;
    public static final int mbridge_top_item_rl = 2131428440;
    public static final int mbridge_top_iv = 2131428441;
    public static final int mbridge_top_play_bg = 2131428442;
    public static final int mbridge_top_ration = 2131428443;
    public static final int mbridge_top_title_tv = 2131428444;
    /**
     * The tv_ entries take twelve ids, 2131428445 through 2131428456.
     */
    public static final int mbridge_tv_appdesc = 2131428445;
    public static final int mbridge_tv_apptitle = 2131428446;
    public static final int mbridge_tv_count = 2131428447;
    public static final int mbridge_tv_cta = 2131428448;
    public static final int mbridge_tv_desc = 2131428449;
    public static final int mbridge_tv_install = 2131428450;
    public static final int mbridge_tv_number = 2131428451;
    public static final int mbridge_tv_number_layout = 2131428452;
    public static final int mbridge_tv_reward_status = 2131428453;
    public static final int mbridge_tv_title = 2131428454;
    public static final int mbridge_tv_vasttag = 2131428455;
    public static final int mbridge_tv_vasttitle = 2131428456;
    public static final int mbridge_vec_btn = 2131428457;
    public static final int mbridge_vec_iv_close = 2131428458;
    public static final int mbridge_vec_iv_icon = 2131428459;
    public static final int mbridge_vec_tv_desc = 2131428460;
    public static final int mbridge_vec_tv_title = 2131428461;
    public static final int mbridge_vfpv = 2131428462;
    public static final int mbridge_vfpv_fl = 2131428463;
    /**
     * Six consecutive ids, 2131428464 to 2131428469, share the video_common_alertview prefix.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 2131428464;
    public static final int mbridge_video_common_alertview_confirm_button = 2131428465;
    public static final int mbridge_video_common_alertview_contentview = 2131428466;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131428467;
    public static final int mbridge_video_common_alertview_line = 2131428468;
    public static final int mbridge_video_common_alertview_titleview = 2131428469;
    public static final int mbridge_video_progress_bar = 2131428470;
    public static final int mbridge_video_templete_container = 2131428471;
    public static final int mbridge_video_templete_progressbar = 2131428472;
    public static final int mbridge_video_templete_videoview = 2131428473;
    public static final int mbridge_video_templete_webview_parent = 2131428474;
    public static final int mbridge_videoview_bg = 2131428475;
    public static final int mbridge_view_cover = 2131428476;
    public static final int mbridge_viewgroup_ctaroot = 2131428477;
    /**
     * mbridge_windwv_close and mbridge_windwv_content_rl (2131428479) close the consecutive block.
     */
    public static final int mbridge_windwv_close = 2131428478;
    public static final int mbridge_windwv_content_rl = 2131428479;
    /**
     * The sharedIdSlot constants are listed alphabetically by their spelled-out number, not by
     * slot order or value. Their values lie outside the 2131428324–2131428479 block: some are
     * below it, such as sharedIdSlotOne at 2131427421, and some above, such as sharedIdSlotTwelve
     * at 2131428750. All twelve values differ from one another.
     */
    public static final int sharedIdSlotEight = 2131428602;
    public static final int sharedIdSlotEleven = 2131428607;
    public static final int sharedIdSlotFive = 2131428597;
    /**
     * Lies below the prefixed block at 2131427787, unlike its neighbours Five through Eleven,
     * which sit just above it between 2131428597 and 2131428607.
     */
    public static final int sharedIdSlotFour = 2131427787;
    public static final int sharedIdSlotNine = 2131428604;
    public static final int sharedIdSlotOne = 2131427421;
    public static final int sharedIdSlotSeven = 2131428601;
    public static final int sharedIdSlotSix = 2131428598;
    public static final int sharedIdSlotTen = 2131428605;
    public static final int sharedIdSlotThree = 2131427545;
    public static final int sharedIdSlotTwelve = 2131428750;
    public static final int sharedIdSlotTwo = 2131427427;

    /**
     * Private and empty, so no instance can be made and the class serves only as a namespace.
     */
    private R$id() {
    }
}
