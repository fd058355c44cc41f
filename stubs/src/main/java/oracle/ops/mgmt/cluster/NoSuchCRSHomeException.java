/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.ops.mgmt.cluster):
 * the grid home does not exist.
 */
package oracle.ops.mgmt.cluster;

import oracle.cluster.install.InstallException;

public class NoSuchCRSHomeException extends InstallException
{
  public NoSuchCRSHomeException(String message)
  {
    super(message);
  }
}
