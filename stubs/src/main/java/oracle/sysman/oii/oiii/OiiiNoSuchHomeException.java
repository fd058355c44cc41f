/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * thrown for a home the inventory does not list.
 */
package oracle.sysman.oii.oiii;

public class OiiiNoSuchHomeException extends Exception
{
  public OiiiNoSuchHomeException(String message)
  {
    super(message);
  }
}
