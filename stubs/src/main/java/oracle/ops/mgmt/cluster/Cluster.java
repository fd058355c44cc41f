/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.ops.mgmt.cluster):
 * a path is shared by the nodes when it lies on a network or cluster file system.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class Cluster
{
  private static final List<String> SHARED_TYPES = Arrays.asList("nfs", "nfs4", "cifs", "acfs", "ocfs2", "gpfs");

  public static boolean isSharedPath(String path, String[] nodes) throws IOException
  {
    return SHARED_TYPES.contains(Files.getFileStore(Paths.get(path)).type());
  }
}
