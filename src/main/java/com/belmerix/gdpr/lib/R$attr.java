/*
 * Seven attribute resource IDs as compile-time constants; the private constructor blocks
 * instances.
 */
package com.belmerix.gdpr.lib;

public final class R$attr {
  public static final int mbridge_click = 0x7f04044d;

  public static final int mbridge_data = 0x7f04044e;

  public static final int mbridge_effect = 0x7f04044f;

  public static final int mbridge_effect_strategy = 0x7f040450;

  public static final int mbridge_report = 0x7f040451;

  public static final int mbridge_strategy = 0x7f040452;

  /**
   * Declared last, yet its ID is the lowest of the seven.
   */
  public static final int styleAttr = 0x7f0401ec;

  private R$attr() {}
}
