/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * a session on the central inventory of this machine, which it reads from its files
 * (see OiiiInstallInventory) when the session starts.
 */
package oracle.sysman.oii.oiic;

import java.io.IOException;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;

public class OiicStandardInventorySession
{
  private OiiiInstallAreaControl installAreaControl;

  /**
   * @param name the name of the program that opens the session
   * @param version its version
   */
  public OiicStandardInventorySession(String name, String version)
  {
  }

  public void initSession(int mode)
    throws IOException, OiitTargetLockNotAvailableException, OiiiInventoryDoesNotExistException
  {
    installAreaControl = new OiiiInstallAreaControl(OiiiInstallInventory.load());
  }

  public OiiiInstallAreaControl getInstallAreaControl()
  {
    return installAreaControl;
  }

  public void endSession()
  {
    installAreaControl = null;
  }
}
