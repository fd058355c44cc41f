/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * the install area of an inventory session, which hands out the inventory it read.
 */
package oracle.sysman.oii.oiii;

public class OiiiInstallAreaControl
{
  private final OiiiInstallInventory inventory;

  public OiiiInstallAreaControl(OiiiInstallInventory inventory)
  {
    this.inventory = inventory;
  }

  public OiiiInstallInventory getInstallInventory()
  {
    return inventory;
  }
}
