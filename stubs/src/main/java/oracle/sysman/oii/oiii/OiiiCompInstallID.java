/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * a component installed in a home, as the inventory's TL_LIST names it.
 */
package oracle.sysman.oii.oiii;

public class OiiiCompInstallID
{
  private final String name;
  private final OiiiVersion version;

  public OiiiCompInstallID(String name, OiiiVersion version)
  {
    this.name = name;
    this.version = version;
  }

  public String getName()
  {
    return name;
  }

  public OiiiVersion getVersion()
  {
    return version;
  }
}
