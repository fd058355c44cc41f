/*
 * Stand-in for Oracle's common installer library (com.oracle.cie.common): the platform.
 */
package com.oracle.cie.common.comdev;

public class ComdevHelper
{
  public static boolean isWindows()
  {
    return System.getProperty("os.name").toLowerCase().startsWith("win");
  }
}
