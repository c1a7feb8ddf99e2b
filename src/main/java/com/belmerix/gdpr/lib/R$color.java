/*
 * Fifty colour resource IDs as static final int constants, in a final class with a private
 * constructor. Each field is a compile-time constant, so Java copies its value into every class
 * that reads it when that class compiles; changing a number here has no effect on such callers
 * until they are recompiled.
 */
package com.belmerix.gdpr.lib;

public final class R$color {
  /**
   * All fifty IDs share the upper half 0x7f06, and the fields run in name order with strictly
   * rising values, so no two are equal.
   */
  public static final int mbridge_black_alpha_50 = 0x7f0602a6;

  public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f0602a7;

  public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f0602a8;

  public static final int mbridge_color_999999 = 0x7f0602a9;

  public static final int mbridge_color_cc000000 = 0x7f0602aa;

  public static final int mbridge_common_white = 0x7f0602ab;

  public static final int mbridge_cpb_blue = 0x7f0602ac;

  public static final int mbridge_cpb_blue_dark = 0x7f0602ad;

  public static final int mbridge_cpb_green = 0x7f0602ae;

  public static final int mbridge_cpb_green_dark = 0x7f0602af;

  public static final int mbridge_cpb_grey = 0x7f0602b0;

  public static final int mbridge_cpb_red = 0x7f0602b1;

  public static final int mbridge_cpb_red_dark = 0x7f0602b2;

  public static final int mbridge_cpb_white = 0x7f0602b3;

  public static final int mbridge_dd_grey = 0x7f0602b4;

  public static final int mbridge_ee_grey = 0x7f0602b5;

  public static final int mbridge_interstitial_black = 0x7f0602b6;

  public static final int mbridge_interstitial_white = 0x7f0602b7;

  public static final int mbridge_more_offer_list_bg = 0x7f0602b8;

  public static final int mbridge_nativex_cta_txt_nor = 0x7f0602b9;

  public static final int mbridge_nativex_cta_txt_pre = 0x7f0602ba;

  public static final int mbridge_nativex_land_cta_bg_nor = 0x7f0602bb;

  public static final int mbridge_nativex_por_cta_bg_nor = 0x7f0602bc;

  public static final int mbridge_nativex_por_cta_bg_pre = 0x7f0602bd;

  public static final int mbridge_nativex_sound_bg = 0x7f0602be;

  /**
   * The values jump here from 0x7f0602be to 0x7f0602c2, skipping three numbers, so position in the
   * list does not predict an ID: this is the 26th field, but 0x7f0602a6 plus 25 would give
   * 0x7f0602bf.
   */
  public static final int mbridge_reward_black = 0x7f0602c2;

  public static final int mbridge_reward_cta_bg = 0x7f0602c3;

  public static final int mbridge_reward_desc_textcolor = 0x7f0602c4;

  public static final int mbridge_reward_endcard_hor_bg = 0x7f0602c5;

  public static final int mbridge_reward_endcard_land_bg = 0x7f0602c6;

  public static final int mbridge_reward_endcard_line_bg = 0x7f0602c7;

  public static final int mbridge_reward_endcard_vast_bg = 0x7f0602c8;

  public static final int mbridge_reward_kiloo_background = 0x7f0602c9;

  public static final int mbridge_reward_layer_text_bg = 0x7f0602ca;

  public static final int mbridge_reward_minicard_bg = 0x7f0602cb;

  public static final int mbridge_reward_six_black_transparent = 0x7f0602cc;

  public static final int mbridge_reward_six_black_transparent1 = 0x7f0602cd;

  public static final int mbridge_reward_six_black_transparent2 = 0x7f0602ce;

  public static final int mbridge_reward_title_textcolor = 0x7f0602cf;

  public static final int mbridge_reward_white = 0x7f0602d0;

  /**
   * A second jump, from 0x7f0602d0 to 0x7f0602d3, leaves two more numbers in this range without a
   * field.
   */
  public static final int mbridge_video_common_alertview_bg = 0x7f0602d3;

  public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f0602d4;

  public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f0602d5;

  public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f0602d6;

  public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f0602d7;

  public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f0602d8;

  public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f0602d9;

  public static final int mbridge_video_common_alertview_content_textcolor = 0x7f0602da;

  public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f0602db;

  /**
   * Highest colour ID, 0x7f0602dc; the 55 numbers from 0x7f0602a6 up to it hold 50 fields.
   */
  public static final int mbridge_video_common_alertview_title_textcolor = 0x7f0602dc;

  /**
   * Private so the class is never instantiated; it exposes nothing but its constants.
   */
  private R$color() {}
}
