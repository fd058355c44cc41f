/*
 * Stand-in for the Oracle Universal Installer library (oracle.sysman.oii):
 * the name of the folder that holds this platform's native libraries.
 */
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
  public static String getCurrentPlatformDirectoryName()
  {
    return System.getProperty("os.name").replace(" ", "") + "_" + System.getProperty("os.arch");
  }
}
