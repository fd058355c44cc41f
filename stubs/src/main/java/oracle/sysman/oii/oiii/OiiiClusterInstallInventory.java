/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * the inventories of the nodes of a cluster. Every node is read on this machine,
 * from the central inventory of this machine.
 */
package oracle.sysman.oii.oiii;

import java.io.IOException;

public class OiiiClusterInstallInventory
{
  private final OiiiInstallInventory inventory;

  public OiiiClusterInstallInventory(String[] nodes) throws IOException, OiiiInventoryDoesNotExistException
  {
    inventory = OiiiInstallInventory.load();
  }

  /**
   * @return the home at that location when its node list holds the node, else null
   */
  public OiiiRemoteHome getRemoteHome(String node, String location)
  {
    OiiiOracleHomeInfo home = inventory.getHomeWithLocation(location);
    if (home == null || !home.getNodeList().contains(node))
    {
      return null;
    }
    return new OiiiRemoteHome(home);
  }
}
