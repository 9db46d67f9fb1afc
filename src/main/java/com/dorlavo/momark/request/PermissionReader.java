/*
 * Lists the permissions requested in the app's manifest as one comma-separated string, which
 * callers search by substring.
 */
package com.dorlavo.momark.request;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionReader
{
  private static StringBuffer permissions = null;

  // Returns the app's requested permissions joined with commas.
  public static String getPermissions(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    String[] requestedPermissions = null;
    permissions = new StringBuffer();
    try
    {
      requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // The string is rebuilt on each call; if the package lookup fails or nothing is requested the
    // result is empty, and a non-empty result ends with a trailing comma, as in "A,B,".
    for (int i = 0; requestedPermissions != null && i < requestedPermissions.length; i++)
    {
      permissions.append(requestedPermissions[i]).append(",");
    }
    return permissions.toString();
  }
}
