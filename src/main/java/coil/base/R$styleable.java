/*
 * Holds eleven attribute-id arrays, a through k, in a class whose private constructor prevents
 * instances. Each array lists its ids in ascending order.
 */
package coil.base;

public final class R$styleable {
  /**
   * Arrays a and j hold the same six ids in the same order.
   */
  public static final int[] a = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  public static final int[] b = new int[] { 16842960, 16843161 };
  
  public static final int[] c = new int[] { 16843161, 16843849, 16843850, 16843851 };
  
  public static final int[] d = new int[] { 2130969906, 2130970025 };
  
  public static final int[] e = new int[] { 16843173, 16843551, 16844359, 2130968677, 2130969503 };
  
  /**
   * f holds seven consecutive ids, 2130969364 through 2130969370.
   */
  public static final int[] f = new int[] { 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370 };
  
  public static final int[] g = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969361, 2130969372, 2130969373, 2130969374, 2130970304 };
  
  /**
   * h is the longest array, with twelve ids.
   */
  public static final int[] h = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  
  public static final int[] i = new int[] { 16843173, 16844052 };
  
  public static final int[] j = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  /**
   * k holds a single id, which also opens c and closes b.
   */
  public static final int[] k = new int[] { 16843161 };
  
  private R$styleable() {}
}
