/*
 * Stand-in for the Oracle Universal Installer library (oracle.sysman.oii): paths.
 */
package oracle.sysman.oii.oiix;

import java.io.File;

public class OiixPathOps
{
  public static String concatPath(String parent, String child)
  {
    return new File(parent, child).getPath();
  }

  /**
   * @return the path with this platform's separators
   */
  public static String getNativeForm(String path)
  {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
