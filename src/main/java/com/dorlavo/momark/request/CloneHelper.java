/*
 * Gives a shallow field copy through Object.clone; the class holds no fields, and null is returned
 * only if cloning is refused.
 */
package com.dorlavo.momark.request;

public final class CloneHelper
  implements Cloneable
{
  @Override
  public final Object clone()
  {
    CloneHelper copy;
    try
    {
      copy = (CloneHelper)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
      copy = null;
    }
    return copy;
  }
}
