/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * thrown when the files of a home can't be read.
 */
package oracle.sysman.oii.oiii;

public class OiiiInstallInventoryReadException extends Exception
{
  public OiiiInstallInventoryReadException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
