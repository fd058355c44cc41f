/*
 * Stand-in for the Oracle Universal Installer library (oracle.sysman.oii):
 * file system questions, answered by this machine's file systems.
 */
package oracle.sysman.oii.oiip.oiipg;

import com.oracle.cie.common.util.FileUtils;

import java.io.File;

public class OiipgFileSystem
{
  /**
   * @return true when both name the same canonical path
   */
  public boolean areLocsSame(String first, String second)
  {
    return FileUtils.getFile(first).equals(FileUtils.getFile(second));
  }

  /**
   * @return true when the file system holding the path has that many bytes free
   */
  public static boolean isSpaceAvailable(long requiredSize, String path)
  {
    return new File(path).getUsableSpace() >= requiredSize;
  }
}
