/*
 * Tests the fetch methods that run a command on each cluster node and collect their answers. Both
 * homes list this machine as their only node, and grid carries the cluster crsctl stub. The tests
 * cover finding the nodes that hold a home, the check and delete modes for a CRS session init
 * file, per-node stack status and rejected input. Two collector classes are also started in child
 * JVMs; each writes its result to a file that FileUtility reads back.
 */
package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader.ClusterStatus;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoaderTest;
import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriverException;
import oracle.dbsysmodel.driver.sdk.util.FileUtility;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every node's command runs on this machine, so each node answers with this machine's
 * inventory and host name.
 */
public class RemoteNodeDataTest
{
  @TempDir
  Path dir;

  Path grid;
  Path db;
  /**
   * The form of this machine's name that the fetch methods are expected to return for each node.
   */
  String host = OUIDriver.extractHostName(OsysUtility.getHostname());

  @BeforeEach
  public void inventory() throws Exception
  {
    TestInventory inventory = new TestInventory(dir);
    // Unlike ClusterInformationLoaderTest, grid here gets no crsctl.bin.
    grid = inventory.addHome("grid", true, "19.0.0.0.0", host);
    db = inventory.addHome("db", false, "19.3.0.0.0", host);
    TestInventory.script(grid.resolve("bin/crsctl"), ClusterInformationLoaderTest.CLUSTER);
    inventory.use(grid);
  }

  @Test
  public void findsTheNodesThatHoldAHome() throws Exception
  {
    // Two nodes are asked and each answers with this machine's name, so the host appears twice.
    assertArrayEquals(new String[] { host, host },
                      OUIDriver.fetchNodeNamesfor122(db.toString(), new String[] { "localhost", host }, grid.toString()));

    // A home listed only in a second inventory that the JVM is not pointed at; with a null mode
    // the node's name is still expected back.
    Path other = new TestInventory(Files.createDirectory(dir.resolve("x"))).addHome("other", false, "19.3.0.0.0");
    assertArrayEquals(new String[] { host },
                      OUIDriver.fetchRemoteNodeData(other.toString(), new String[] { "localhost" }, grid.toString(), null));
  }

  @Test
  public void checksAndDeletesTheCrsSessionInitFile() throws Exception
  {
    String[] nodes = { "localhost" };
    // In check mode, with no init file present, no node is returned.
    assertEquals(0, OUIDriver.fetchRemoteNodeData(db.toString(), nodes, grid.toString(), "check").length);

    // The file is named crsSessionInit_ plus the host name, under grid's
    // OPatch/auto/dbsessioninfo.
    Path initFile = grid.resolve("OPatch/auto/dbsessioninfo/crsSessionInit_" + host);
    Files.createDirectories(initFile.getParent());
    Files.createFile(initFile);
    assertArrayEquals(new String[] { host }, OUIDriver.fetchRemoteNodeData(db.toString(), nodes, grid.toString(), "check"));
    // The nodes asked are expected to be saved for grid, here just "localhost".
    assertEquals(Arrays.asList("localhost"), RemoteNodes.getSerializedInstance(grid.toString()).getRemoteNodes());

    assertArrayEquals(new String[] { host }, OUIDriver.fetchRemoteNodeData(db.toString(), nodes, grid.toString(), "delete"));
    // Delete mode reports the node and removes the file.
    assertFalse(Files.exists(initFile));
  }

  @Test
  public void readsTheStackStatusOfEachNode()
  {
    // The stub's check cluster succeeds for localhost and fails for node2, and check crs reports
    // the local stack online.
    HostData hostData = OUIDriver.fetchRemoteHostData(db.toString(), new String[] { "localhost", "node2" },
                                                      grid.toString(), "crs_status");
    assertTrue(hostData.isLocalCRSUp());
    assertEquals(Map.of("localhost", ClusterStatus.CRS_RUNNING, "node2", ClusterStatus.CRS_NOT_RUNNING),
                 hostData.getRemoteNodesStatus());
  }

  /**
   * Runs "java <class> <args>" with stderr merged into stdout and discarded, so the child cannot
   * block on a full pipe, and returns its exit code.
   */
  private int run(String className, String... args) throws Exception
  {
    // Two extra slots for "java" and the class name; for 8 arguments the command has 10 elements.
    String[] command = new String[args.length + 2];
    command[0] = "java";
    command[1] = className;
    System.arraycopy(args, 0, command, 2, args.length);
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start().waitFor();
  }

  @Test
  public void commandLineClassesWriteTheirResult() throws Exception
  {
    Path objLoc = dir.resolve("out/hostdata.obj");
    // An unreachable node makes the collector exit with 7, yet it still writes its result, with
    // that node in the connection failure map.
    assertEquals(7, run(HostDataCollector.class.getName(), "-oh", db.toString(), "-GRID_HOME", grid.toString(),
                        "-CLUSTERNODES", "nosuch.invalid", "-OBJECTLOC", objLoc.toString()));
    HostData hostData = (HostData) FileUtility.deserializeDataObj(objLoc.toString());
    assertEquals(Collections.singleton("nosuch.invalid"), hostData.getConnectionFailureMap().keySet());

    // The same output file is overwritten, now with the homes in inventory order: grid first, then
    // db, each with its path at index 0.
    assertEquals(0, run(RemoteDataCollector.class.getName(), "-GRID_HOME", grid.toString(),
                        "-OBJECTLOC", objLoc.toString()));
    HostHomesResult homes = (HostHomesResult) FileUtility.deserializeDataObj(objLoc.toString());
    assertEquals(grid.toString(), homes.getOracleHomes().get(0)[0]);
    assertEquals(db.toString(), homes.getOracleHomes().get(1)[0]);
  }

  @Test
  public void mistakesTheCodeChecksFor() throws Exception
  {
    String[] nodes = { "localhost" };
    // A null grid home and an empty node array are both rejected.
    assertThrows(ProductDriverException.class, () -> OUIDriver.fetchRemoteNodeData(db.toString(), nodes, null, null));
    assertThrows(ProductDriverException.class,
                 () -> OUIDriver.fetchRemoteNodeData(db.toString(), new String[0], grid.toString(), null));

    ProductDriverException e = assertThrows(ProductDriverException.class, () -> OUIDriver
      .fetchRemoteNodeData(db.toString(), new String[] { "nosuch.invalid" }, grid.toString(), null));
    // An unresolvable node's failure names that host at the start of the message.
    assertTrue(e.getMessage().startsWith("Execution failed for host nosuch.invalid"), e.getMessage());

    // The rest runs only with root access.
    assumeTrue(OsysUtility.isRootAccess());
    // Without RemoteHostExecutor.pl in db's OPatch the call fails as a wrong OPatch installation.
    Files.delete(db.resolve("OPatch/auto/database/bin/RemoteHostExecutor.pl"));
    e = assertThrows(ProductDriverException.class, () -> OUIDriver
      .fetchRemoteNodeData(db.toString(), nodes, grid.toString(), null));
    assertEquals(ProductDriverException.Type.WrongOpatchInstallation, e.getType());
  }
}
