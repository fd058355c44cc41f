/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.cluster):
 * a failure to ask the clusterware.
 */
package oracle.cluster.install;

public class InstallException extends Exception
{
  public InstallException(String message)
  {
    super(message);
  }

  public InstallException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
