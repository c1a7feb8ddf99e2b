/*
 * Holds one integer resource id, a, in a class that cannot be instantiated.
 */
package coil.base;

public final class R$id {
  public static final int a = 2131427751;
  
  private R$id() {}
}
