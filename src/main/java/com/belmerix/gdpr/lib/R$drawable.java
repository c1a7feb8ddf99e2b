/*
 * Holds 131 drawable resource IDs as static final int constants in a final class that cannot be
 * instantiated. Every value starts with 0x7f08, which keeps it apart from the sibling classes' IDs
 * at 0x7f01, 0x7f04, 0x7f06 and 0x7f07, so no drawable ID equals one of theirs. The fields are
 * listed in name order with strictly rising values, but the numbering has four holes, so a field's
 * place in the list does not give its ID. Being compile-time constants, the values are copied into
 * reading classes when those compile, and callers see a change only after recompiling.
 */
package com.belmerix.gdpr.lib;

public final class R$drawable {
  /**
   * Lowest drawable ID, 0x7f080504; the first thirteen fields run from here to 0x7f080510 one step
   * at a time.
   */
  public static final int mbridge_banner_close = 0x7f080504;

  public static final int mbridge_bottom_media_control = 0x7f080505;

  public static final int mbridge_cm_alertview_bg = 0x7f080506;

  public static final int mbridge_cm_alertview_cancel_bg = 0x7f080507;

  public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f080508;

  public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f080509;

  public static final int mbridge_cm_alertview_confirm_bg = 0x7f08050a;

  public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f08050b;

  public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f08050c;

  public static final int mbridge_cm_backward = 0x7f08050d;

  public static final int mbridge_cm_backward_disabled = 0x7f08050e;

  public static final int mbridge_cm_backward_nor = 0x7f08050f;

  public static final int mbridge_cm_backward_selected = 0x7f080510;

  /**
   * First hole: 0x7f080511 is skipped, so this 14th field holds 0x7f080512, one more than
   * 0x7f080504 plus 13.
   */
  public static final int mbridge_cm_circle_50black = 0x7f080512;

  public static final int mbridge_cm_end_animation = 0x7f080513;

  public static final int mbridge_cm_exits = 0x7f080514;

  public static final int mbridge_cm_exits_nor = 0x7f080515;

  public static final int mbridge_cm_exits_selected = 0x7f080516;

  public static final int mbridge_cm_feedback_btn_bg = 0x7f080517;

  public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f080518;

  public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f080519;

  public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f08051a;

  public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f08051b;

  public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f08051c;

  public static final int mbridge_cm_forward = 0x7f08051d;

  public static final int mbridge_cm_forward_disabled = 0x7f08051e;

  public static final int mbridge_cm_forward_nor = 0x7f08051f;

  public static final int mbridge_cm_forward_selected = 0x7f080520;

  public static final int mbridge_cm_head = 0x7f080521;

  public static final int mbridge_cm_highlight = 0x7f080522;

  public static final int mbridge_cm_progress = 0x7f080523;

  public static final int mbridge_cm_progress_drawable = 0x7f080524;

  public static final int mbridge_cm_progress_icon = 0x7f080525;

  public static final int mbridge_cm_refresh = 0x7f080526;

  public static final int mbridge_cm_refresh_nor = 0x7f080527;

  public static final int mbridge_cm_refresh_selected = 0x7f080528;

  public static final int mbridge_cm_tail = 0x7f080529;

  public static final int mbridge_demo_star_nor = 0x7f08052a;

  public static final int mbridge_demo_star_sel = 0x7f08052b;

  public static final int mbridge_download_message_dialog_star_sel = 0x7f08052c;

  public static final int mbridge_download_message_dilaog_star_nor = 0x7f08052d;

  public static final int mbridge_finger_media_control = 0x7f08052e;

  public static final int mbridge_icon_click_circle = 0x7f08052f;

  public static final int mbridge_icon_click_hand = 0x7f080530;

  public static final int mbridge_icon_play_bg = 0x7f080531;

  /**
   * Like every field here this is a bare int, so nothing stops it being passed where a colour or
   * dimension ID is expected; only the name tells the kinds apart.
   */
  public static final int mbridge_interstitial_close = 0x7f080532;

  public static final int mbridge_interstitial_over = 0x7f080533;

  public static final int mbridge_native_bg_loading_camera = 0x7f080534;

  public static final int mbridge_nativex_close = 0x7f080535;

  public static final int mbridge_nativex_cta_land_nor = 0x7f080536;

  public static final int mbridge_nativex_cta_land_pre = 0x7f080537;

  public static final int mbridge_nativex_cta_por_nor = 0x7f080538;

  public static final int mbridge_nativex_cta_por_pre = 0x7f080539;

  public static final int mbridge_nativex_full_land_close = 0x7f08053a;

  public static final int mbridge_nativex_full_protial_close = 0x7f08053b;

  public static final int mbridge_nativex_fullview_background = 0x7f08053c;

  public static final int mbridge_nativex_pause = 0x7f08053d;

  public static final int mbridge_nativex_play = 0x7f08053e;

  public static final int mbridge_nativex_play_bg = 0x7f08053f;

  public static final int mbridge_nativex_play_progress = 0x7f080540;

  /**
   * sound1 to sound8 sit on eight consecutive IDs, 0x7f080541 to 0x7f080548, so sound1 + 7 equals
   * sound8 here; code that steps through them by adding to the first ID depends on that run
   * staying unbroken.
   */
  public static final int mbridge_nativex_sound1 = 0x7f080541;

  public static final int mbridge_nativex_sound2 = 0x7f080542;

  public static final int mbridge_nativex_sound3 = 0x7f080543;

  public static final int mbridge_nativex_sound4 = 0x7f080544;

  public static final int mbridge_nativex_sound5 = 0x7f080545;

  public static final int mbridge_nativex_sound6 = 0x7f080546;

  public static final int mbridge_nativex_sound7 = 0x7f080547;

  public static final int mbridge_nativex_sound8 = 0x7f080548;

  /**
   * Follows sound8 on the next ID, 0x7f080549, so a loop from sound1 up to but not including this
   * field covers exactly the eight numbered sound fields.
   */
  public static final int mbridge_nativex_sound_animation = 0x7f080549;

  public static final int mbridge_nativex_sound_bg = 0x7f08054a;

  public static final int mbridge_nativex_sound_close = 0x7f08054b;

  public static final int mbridge_nativex_sound_open = 0x7f08054c;

  /**
   * Fields with other stems are placed purely by name order, so this one lands between the nativex
   * and reward groups at 0x7f08054d.
   */
  public static final int mbridge_order_layout_list_bg = 0x7f08054d;

  public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f08054e;

  public static final int mbridge_reward_close = 0x7f08054f;

  public static final int mbridge_reward_close_ec = 0x7f080550;

  public static final int mbridge_reward_end_close_shape_oval = 0x7f080551;

  public static final int mbridge_reward_end_land_shape = 0x7f080552;

  public static final int mbridge_reward_end_pager_logo = 0x7f080553;

  public static final int mbridge_reward_end_shape_oval = 0x7f080554;

  public static final int mbridge_reward_flag_cn = 0x7f080555;

  public static final int mbridge_reward_flag_en = 0x7f080556;

  public static final int mbridge_reward_more_offer_default_bg = 0x7f080557;

  public static final int mbridge_reward_notice = 0x7f080558;

  /**
   * Second hole: 0x7f080559 has no field, so the IDs go from 0x7f080558 straight to 0x7f08055a.
   */
  public static final int mbridge_reward_shape_choice = 0x7f08055a;

  public static final int mbridge_reward_shape_choice_rl = 0x7f08055b;

  public static final int mbridge_reward_shape_end_pager = 0x7f08055c;

  public static final int mbridge_reward_shape_mf_selector = 0x7f08055d;

  public static final int mbridge_reward_shape_mof_like_normal = 0x7f08055e;

  public static final int mbridge_reward_shape_mof_like_pressed = 0x7f08055f;

  public static final int mbridge_reward_shape_order = 0x7f080560;

  public static final int mbridge_reward_shape_order_history = 0x7f080561;

  public static final int mbridge_reward_shape_progress = 0x7f080562;

  public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f080563;

  public static final int mbridge_reward_sound_close = 0x7f080564;

  public static final int mbridge_reward_sound_open = 0x7f080565;

  /**
   * The next fourteen fields form seven land/por pairs on adjacent IDs, 0x7f080566 to 0x7f080573,
   * each pair starting on an even value; the zh and zh_trad entries after them stand alone.
   */
  public static final int mbridge_reward_two_title_arabia_land = 0x7f080566;

  public static final int mbridge_reward_two_title_arabia_por = 0x7f080567;

  public static final int mbridge_reward_two_title_en_land = 0x7f080568;

  public static final int mbridge_reward_two_title_en_por = 0x7f080569;

  public static final int mbridge_reward_two_title_france_land = 0x7f08056a;

  public static final int mbridge_reward_two_title_france_por = 0x7f08056b;

  public static final int mbridge_reward_two_title_germany_land = 0x7f08056c;

  public static final int mbridge_reward_two_title_germany_por = 0x7f08056d;

  public static final int mbridge_reward_two_title_japan_land = 0x7f08056e;

  public static final int mbridge_reward_two_title_japan_por = 0x7f08056f;

  public static final int mbridge_reward_two_title_korea_land = 0x7f080570;

  public static final int mbridge_reward_two_title_korea_por = 0x7f080571;

  public static final int mbridge_reward_two_title_russian_land = 0x7f080572;

  public static final int mbridge_reward_two_title_russian_por = 0x7f080573;

  public static final int mbridge_reward_two_title_zh = 0x7f080574;

  public static final int mbridge_reward_two_title_zh_trad = 0x7f080575;

  public static final int mbridge_reward_user = 0x7f080576;

  public static final int mbridge_reward_vast_end_close = 0x7f080577;

  public static final int mbridge_reward_vast_end_ok = 0x7f080578;

  public static final int mbridge_reward_video_icon = 0x7f080579;

  public static final int mbridge_reward_video_progress_bg = 0x7f08057a;

  public static final int mbridge_reward_video_progressbar_bg = 0x7f08057b;

  public static final int mbridge_reward_video_time_count_num_bg = 0x7f08057c;

  public static final int mbridge_shape_btn = 0x7f08057d;

  public static final int mbridge_shape_line = 0x7f08057e;

  /**
   * Last ID before the final gap: 0x7f08057f is the 122nd field, at offset 123 from 0x7f080504.
   */
  public static final int mbridge_shape_splash_corners_14 = 0x7f08057f;

  /**
   * Two more numbers, 0x7f080580 and 0x7f080581, are skipped, making four holes in all; this 123rd
   * field is 0x7f080582, four above gap-free counting from 0x7f080504.
   */
  public static final int mbridge_splash_adchoice = 0x7f080582;

  public static final int mbridge_splash_button_bg_gray = 0x7f080583;

  public static final int mbridge_splash_button_bg_gray_55 = 0x7f080584;

  public static final int mbridge_splash_button_bg_green = 0x7f080585;

  public static final int mbridge_splash_close_bg = 0x7f080586;

  public static final int mbridge_splash_notice = 0x7f080587;

  /**
   * The remaining fields, 0x7f080588 to 0x7f08058a, are consecutive, as is everything after the
   * fourth hole.
   */
  public static final int mbridge_video_common_full_star = 0x7f080588;

  public static final int mbridge_video_common_full_while_star = 0x7f080589;

  /**
   * Highest drawable ID, 0x7f08058a: the 135 numbers from 0x7f080504 up to it hold 131 fields.
   */
  public static final int mbridge_video_common_half_star = 0x7f08058a;

  /**
   * Private constructor: the class only carries constants and is never instantiated.
   */
  private R$drawable() {}
}
