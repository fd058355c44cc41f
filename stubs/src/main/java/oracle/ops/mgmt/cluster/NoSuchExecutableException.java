/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.ops.mgmt.cluster):
 * the grid home has no crsctl.
 */
package oracle.ops.mgmt.cluster;

import oracle.cluster.install.InstallException;

public class NoSuchExecutableException extends InstallException
{
  public NoSuchExecutableException(String message)
  {
    super(message);
  }
}
