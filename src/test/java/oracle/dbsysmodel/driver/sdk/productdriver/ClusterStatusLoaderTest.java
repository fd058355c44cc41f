/*
 * Checks the status loader on a bare folder whose bin/crsctl stub is rewritten between calls. The
 * same loader is queried each time. A true stack status is expected to stick once it has been
 * answered.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterStatusLoader.ClusterStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClusterStatusLoaderTest
{
  @TempDir
  Path dir;

  @Test
  public void readsTheStackStatusOnceAnswered() throws Exception
  {
    // script() creates dir/bin first; the stub fails every call.
    Path crsctl = TestInventory.script(dir.resolve("bin/crsctl"), "exit 1");
    ClusterStatusLoader loader = ClusterStatusLoader.getInstance(dir.toString());
    assertEquals(dir.toString(), loader.getGridHome());
    assertFalse(loader.isStackRunning());

    TestInventory.script(crsctl, ClusterInformationLoaderTest.CLUSTER);
    // The same loader now sees the cluster stub's successful check crs.
    assertTrue(loader.isStackRunning());
    assertEquals(ClusterStatus.CRS_RUNNING, loader.isStackRunningOnRemote("node1"));
    assertEquals(ClusterStatus.CRS_NOT_RUNNING, loader.isStackRunningOnRemote("node2"));
    TestInventory.script(crsctl, "exit 1");
    // The failing stub no longer changes the answer once it was true.
    assertTrue(loader.isStackRunning());
    // A folder with no crsctl at all gives a stopped stack and an unknown remote status.
    ClusterStatusLoader none = ClusterStatusLoader.getInstance(dir.resolve("none").toString());
    assertFalse(none.isStackRunning());
    assertEquals(ClusterStatus.CRS_STATUS_UNKNOWN, none.isStackRunningOnRemote("node1"));
  }
}
