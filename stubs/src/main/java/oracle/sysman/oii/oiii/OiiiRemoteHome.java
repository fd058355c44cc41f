/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * a home as the inventory of another node of the cluster lists it.
 */
package oracle.sysman.oii.oiii;

import java.util.ArrayList;
import java.util.List;

public class OiiiRemoteHome
{
  private final OiiiOracleHomeInfo home;

  OiiiRemoteHome(OiiiOracleHomeInfo home)
  {
    this.home = home;
  }

  public List getTopLevelComps()
  {
    List<OiiiInstallCompInvEntry> comps = new ArrayList<OiiiInstallCompInvEntry>();
    for (OiiiCompInstallID comp : home.getTopLevelComps())
    {
      comps.add(new OiiiInstallCompInvEntry(comp));
    }
    return comps;
  }
}
