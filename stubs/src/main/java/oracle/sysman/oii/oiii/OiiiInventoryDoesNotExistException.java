/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * thrown when the inventory pointer or the inventory it names is missing.
 */
package oracle.sysman.oii.oiii;

public class OiiiInventoryDoesNotExistException extends Exception
{
  public OiiiInventoryDoesNotExistException(String message)
  {
    super(message);
  }
}
