/*
 * Two int resource IDs for animations, kept as static final constants.
 */
package com.belmerix.gdpr.lib;

public final class R$anim {
  public static final int mbridge_reward_activity_open = 0x7f010026;

  public static final int mbridge_reward_activity_stay = 0x7f010027;

  private R$anim() {}
}
