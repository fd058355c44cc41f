/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.ops.mgmt.cluster):
 * crsctl failed to answer a query.
 */
package oracle.ops.mgmt.cluster;

import oracle.cluster.install.InstallException;

public class ClusterInfoException extends InstallException
{
  public ClusterInfoException(String message)
  {
    super(message);
  }
}
