/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * the inventory entry of a component installed in a home of another node.
 */
package oracle.sysman.oii.oiii;

public class OiiiInstallCompInvEntry
{
  private final OiiiCompInstallID compInstallID;

  public OiiiInstallCompInvEntry(OiiiCompInstallID compInstallID)
  {
    this.compInstallID = compInstallID;
  }

  public OiiiVersion getVersion()
  {
    return compInstallID.getVersion();
  }

  public OiiiCompInstallID getCompInstallID()
  {
    return compInstallID;
  }
}
