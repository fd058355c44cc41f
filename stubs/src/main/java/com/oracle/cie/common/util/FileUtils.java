/*
 * Stand-in for Oracle's common installer library (com.oracle.cie.common): files.
 */
package com.oracle.cie.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtils
{
  /**
   * @return the canonical file of that path, else its absolute file
   */
  public static File getFile(String path)
  {
    try
    {
      return new File(path).getCanonicalFile();
    }
    catch (IOException e)
    {
      return new File(path).getAbsoluteFile();
    }
  }
}
