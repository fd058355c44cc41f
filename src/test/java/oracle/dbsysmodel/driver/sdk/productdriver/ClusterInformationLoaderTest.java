/*
 * Tests the cluster information loader against a two-home inventory. Only grid gets a crsctl.bin
 * and a crsctl shell stub, whose reply depends on its first two arguments. Each test may swap the
 * stub's body before or after building a loader. This simulates a configured cluster, Oracle
 * Restart or a failing crsctl, and checks the detected type, stack status and versions.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader.ClusterStatus;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader.CrsType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ClusterInformationLoaderTest
{
  /** crsctl of a configured cluster whose stack runs here and on node1. */
  public static final String CLUSTER = "case \"$1 $2\" in\n"
    + " 'query crs') echo \"Oracle Clusterware $3 on the cluster is [19.3.0.0.0]\" ;;\n"
    + " 'check crs') echo 'CRS-4537: Cluster Ready Services is online' ;;\n"
    + " 'check cluster') [ \"$4\" = node1 ] || [ \"$4\" = localhost ] ;;\n"
    + " *) exit 1 ;;\nesac";

  /** crsctl of an Oracle Restart home. */
  static final String RESTART = "case \"$1 $2\" in\n"
    + " 'query has') echo 'Oracle High Availability Services release version on the local node is [19.0.0.0.0]' ;;\n"
    + " 'check has') true ;;\n"
    + " *) exit 1 ;;\nesac";

  /**
   * A new folder per test, so each test starts from a fresh inventory built by inventory().
   */
  @TempDir
  Path dir;

  Path grid;
  Path db;

  /**
   * Grid is a CRS home at 19.0.0.0.0 and db a plain home at 19.3.0.0.0; the tests expect grid, and
   * not db, to count as a grid home.
   */
  @BeforeEach
  public void inventory() throws Exception
  {
    TestInventory inventory = new TestInventory(dir);
    grid = inventory.addHome("grid", true, "19.0.0.0.0");
    db = inventory.addHome("db", false, "19.3.0.0.0");
    Files.createDirectories(grid.resolve("bin"));
    // Empty file, so only its presence can matter to the loader.
    Files.createFile(grid.resolve("bin/crsctl.bin"));
    TestInventory.script(grid.resolve("bin/crsctl"), CLUSTER);
    // Sets the ORACLE_HOME property to grid and the JVM's inventory pointer to this inventory.
    inventory.use(grid);
  }

  @Test
  public void findsTheGridHome()
  {
    // getInstance(null) is called and its result dropped before the no-argument form. As
    // noGridHomeAtAll shows, it must not throw even where no grid home exists; only getInstance()
    // is expected to find one or fail.
    ClusterInformationLoader.getInstance(null);
    assertEquals(grid.toString(), ClusterInformationLoader.getInstance().getGridHome());
    assertTrue(ClusterInformationLoader.isGridHome(grid.toString()));
    assertFalse(ClusterInformationLoader.isGridHome(db.toString()));
  }

  @Test
  public void noGridHomeAtAll() throws Exception
  {
    // A second inventory with only a non-CRS home; use() repoints the JVM at it, so the first
    // inventory's grid home is no longer listed.
    TestInventory other = new TestInventory(Files.createDirectory(dir.resolve("other")));
    other.use(other.addHome("db", false, "19.3.0.0.0"));
    ClusterInformationLoader.getInstance(null);
    ProductDriverException e = assertThrows(ProductDriverException.class, ClusterInformationLoader::getInstance);
    // The exact message is checked, so changing its text breaks this test.
    assertEquals("Cannot detect any valid Grid Infrastructure setup.", e.getMessage());
  }

  @Test
  public void readsAConfiguredCluster() throws Exception
  {
    ClusterInformationLoader loader = ClusterInformationLoader.getInstance(grid.toString());
    assertEquals(CrsType.CRS, loader.getCRSType());
    assertTrue(loader.isGridEnv());
    // The stub's check cluster succeeds only for node1 or localhost, so node1 reads as running and
    // node2 as not running.
    assertEquals(ClusterStatus.CRS_RUNNING, loader.isStackRunningOnRemote("node1"));
    assertEquals(ClusterStatus.CRS_NOT_RUNNING, loader.isStackRunningOnRemote("node2"));
    assertEquals("19.3.0.0.0", loader.getCrsVersion(true));
    // With false the test expects 19.0.0.0.0, the version the inventory lists for grid's
    // component, not the 19.3.0.0.0 that the stub prints.
    assertEquals("19.0.0.0.0", loader.getCrsVersion(false));

    assertTrue(loader.isStackRunning());
    TestInventory.script(grid.resolve("bin/crsctl"), "exit 1");
    // After crsctl starts failing, the earlier true answer is still expected from the same loader.
    assertTrue(loader.isStackRunning());
    // db has no bin/crsctl, so a loader for it reports the stack as down.
    assertFalse(ClusterInformationLoader.getInstance(db.toString()).isStackRunning());
  }

  @Test
  public void readsAnOracleRestartHome() throws Exception
  {
    // The stub is swapped before the loader is built, so it answers the has queries that Oracle
    // Restart uses.
    TestInventory.script(grid.resolve("bin/crsctl"), RESTART);
    ClusterInformationLoader loader = ClusterInformationLoader.getInstance(grid.toString());
    assertEquals(CrsType.SIHA, loader.getCRSType());
    assertEquals("19.0.0.0.0", loader.getCrsVersion(true));
  }

  @Test
  public void gridHomeWithoutCrsctl()
  {
    ClusterInformationLoader loader = ClusterInformationLoader.getInstance(db.toString());
    assertEquals(CrsType.NONE, loader.getCRSType());
    assertFalse(loader.isGridEnv());
    // Without crsctl the remote status is unknown, not "not running".
    assertEquals(ClusterStatus.CRS_STATUS_UNKNOWN, loader.isStackRunningOnRemote("node1"));
    ProductDriverException e = assertThrows(ProductDriverException.class, () -> loader.getCrsVersion(true));
    assertEquals(ProductDriverException.Type.ProductApiException, e.getType());
  }

  @Test
  public void gridHomeNeitherCrsNorSihaNorSoftwareOnly() throws Exception
  {
    // crsctl exists but every call fails while the inventory marks grid as CRS. The test expects
    // this combination to be rejected. In SoftwareOnlyGridTest the same stub on a non-CRS home
    // yields SOFTWARE_INSTALLATION_ONLY instead.
    TestInventory.script(grid.resolve("bin/crsctl"), "exit 1");
    ClusterInformationLoader loader = ClusterInformationLoader.getInstance(grid.toString());
    ProductDriverException e = assertThrows(ProductDriverException.class, loader::getCRSType);
    assertEquals(ProductDriverException.Type.ConfigurationNotSupported, e.getType());
  }
}
