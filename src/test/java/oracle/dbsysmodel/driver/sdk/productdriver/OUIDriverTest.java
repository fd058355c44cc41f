/*
 * Tests the inventory driver against three homes. Grid is a CRS home on node2 and this machine. Db
 * has an OPatch stub reporting 12.2.0.1.45. Noinvptr has lost its own oraInst.loc. The JVM is
 * pointed at grid before each test. The tests cover listing homes with their details, inventory
 * queries, version comparison, per-home facts and input the driver rejects. Calls that open the
 * shared inventory session are checked, by reflection on the static driver, to leave its osis
 * field null.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import dbmodel.common.OracleHome;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class OUIDriverTest
{
  @TempDir
  Path dir;

  TestInventory inventory;
  Path grid;
  Path db;
  String host = OsysUtility.getHostname();

  @BeforeEach
  public void inventory() throws Exception
  {
    inventory = new TestInventory(dir);
    grid = inventory.addHome("grid", true, "19.0.0.0.0", "node2", host);
    db = inventory.addHome("db", false, "19.3.0.0.0");
    // The copied pointer file is deleted, so this home is the one expected to drop out of the
    // local home list.
    Files.delete(inventory.addHome("noinvptr", false, "19.3.0.0.0").resolve("oraInst.loc"));
    // Prints the version only for "opatch version"; for any other first argument the &&
    // short-circuits and the script exits non-zero.
    TestInventory.script(db.resolve("OPatch/opatch"), "[ \"$1\" = version ] && echo 'OPatch Version: 12.2.0.1.45'");
    inventory.use(grid);
  }

  @Test
  public void listsTheLocalHomes()
  {
    // Three homes are in the inventory but two are expected; they come in inventory order, grid
    // then db.
    List<OracleHome> homes = OUIDriver.getLocalInfo();
    assertEquals(2, homes.size());
    OracleHome home = homes.get(1);
    assertEquals(db.toString(), home.getPath());
    assertEquals("db", home.getName());
    assertEquals("226", home.getARUId());
    // 36 is the length of a UUID string with its hyphens, as TestInventory writes it.
    assertEquals(36, home.getHomeGuid().length());
    assertEquals("oracle.server", home.getTopLevelOUI().get(0).getName());
    assertEquals("19.3.0.0.0", home.getTopLevelOUI().get(0).getVersion());
    // Expected to be the inventory folder named by inventory_loc, not the path of oraInst.loc.
    assertEquals(dir.resolve("inventory").toString(), home.getCentralInvPtr());
    assertEquals("12.2.0.1.45", home.getVersionOPatch());
    // Grid has no OPatch/opatch script, so its OPatch version is null.
    assertNull(homes.get(0).getVersionOPatch());
    assertEquals(dir.resolve("base").toString(), home.getOracleBaseLocation());
    // The test created the homes, so the owner is the user running the JVM.
    assertEquals(System.getProperty("user.name"), home.getOwner());

    // Restricting to one path, written with a trailing "/.", still yields just the db home.
    homes = OUIDriver.getLocalInfo(Collections.singletonList(db + "/."));
    assertEquals(1, homes.size());
    assertEquals("db", homes.get(0).getName());
  }

  @Test
  public void queriesTheInventory() throws Exception
  {
    Map<String, String> flags = new HashMap<String, String>();
    // Each entry holds the home path at index 0 and its CRS flag at index 1.
    for (String[] home : OUIDriver.getHomesList())
    {
      flags.put(home[0], home[1]);
    }
    assertEquals("IS_CRS_HOME", flags.get(grid.toString()));
    assertEquals("IS_NOT_CRS_HOME", flags.get(db.toString()));
    assertStdSessionEnded();

    // The inventory lists node2 before this host, yet the local host is expected first; db has an
    // empty node list and still yields this host.
    assertArrayEquals(new String[] { host, "node2" }, OUIDriver.fetchNodeNames(grid.toString()));
    assertArrayEquals(new String[] { host }, OUIDriver.fetchNodeNames(db.toString()));

    Object[] comp = OUIDriver.getTopLevelCompOfOracleHome(grid.toString());
    assertEquals("oracle.crs", comp[0]);
    String[] nodes = { host, "node2" };
    // When every listed node holds the home, the result has no IS_HOME_ON_REMOTE_NODE key at all;
    // a node outside the list, or db's component value paired with grid's name, gives "NO".
    assertFalse(OUIDriver.isHomeOnRemoteNode(nodes, grid.toString(), comp[0], comp[1]).containsKey("IS_HOME_ON_REMOTE_NODE"));
    assertEquals("NO", OUIDriver.isHomeOnRemoteNode(new String[] { "node3" }, grid.toString(), comp[0], comp[1])
      .get("IS_HOME_ON_REMOTE_NODE"));
    Object[] dbComp = OUIDriver.getTopLevelCompOfOracleHome(db.toString());
    assertEquals("NO", OUIDriver.isHomeOnRemoteNode(nodes, grid.toString(), comp[0], dbComp[1]).get("IS_HOME_ON_REMOTE_NODE"));

    long size = OUIDriver.getOracleHomeSize(Collections.singleton(db.toString())).get(db.toString());
    Files.createDirectories(db.resolve("lib"));
    Files.write(db.resolve("lib/data"), new byte[1000]);
    // Writing 1000 bytes into the home must raise the reported size by exactly 1000.
    assertEquals(size + 1000, OUIDriver.getOracleHomeSize(Collections.singleton(db.toString())).get(db.toString()));
    assertStdSessionEnded();
    // The test folder itself is not an inventory home, so sizing it fails, and the session is
    // expected to be ended even on that failure.
    assertThrows(ProductDriverException.class, () -> OUIDriver.getOracleHomeSize(Collections.singleton(dir.toString())));
    assertStdSessionEnded();

    assertTrue(OUIDriver.isSpaceAvailable(1, db.toString()));
    // Long.MAX_VALUE bytes can never be free, so this must be false.
    assertFalse(OUIDriver.isSpaceAvailable(Long.MAX_VALUE, db.toString()));
    // A path through grid/.. names the same folder as db.
    assertTrue(OUIDriver.areLocationsSame(db.toString(), dir + "/grid/../db"));
    assertFalse(OUIDriver.areLocationsSame(db.toString(), grid.toString()));
    assertTrue(OUIDriver.getOUIVersion().matches("\\d+(\\.\\d+)+"));

    OUIDriver.setEnv("DBSYSMODEL_TEST", "set here");
    assertEquals("set here", OUIDriver.getEnv("DBSYSMODEL_TEST"));
    // A name not set through setEnv falls back to the process environment.
    assertEquals(System.getenv("PATH"), OUIDriver.getEnv("PATH"));
  }

  /**
   * The calls that open the shared inventory session end it before they return.
   */
  private static void assertStdSessionEnded() throws Exception
  {
    // ouiDriver is a private static field, so reflection is needed to reach the shared driver and
    // its session field.
    Field driver = OUIDriver.class.getDeclaredField("ouiDriver");
    driver.setAccessible(true);
    assertNull(((OUIDriver) driver.get(null)).osis);
  }

  @Test
  public void comparesVersions()
  {
    // Components compare as numbers, so 10 beats 9 even though "10" sorts before "9" as text;
    // results are 1, -1 and 0.
    assertEquals(1, OUIDriver.compareOPatchVersion("12.2.0.1.10", "12.2.0.1.9"));
    assertEquals(-1, OUIDriver.compareOPatchVersion("12.2.0.1.9", "12.2.0.1.10"));
    assertEquals(0, OUIDriver.compareOPatchVersion("12.2.0.1.9", "12.2.0.1.9"));
    assertTrue(OUIDriver.firstVersionLaterThanSecond("19.10.0.0.0", "19.9.0.0.0"));
    // Equal versions do not count as later.
    assertFalse(OUIDriver.firstVersionLaterThanSecond("12.2.0.1.9", "12.2.0.1.9"));
    // Of the three, 12.2.0.1.10 is the greatest when components compare as numbers.
    assertEquals("12.2.0.1.10", OUIDriver.getMaxMinVersion(Arrays.asList("12.2.0.1.9", "12.2.0.1.10", "12.1.0.2.0")));
  }

  @Test
  public void readsTheFactsOfAHome() throws Exception
  {
    assertEquals(dir.resolve("inventory").toString(), OUIDriver.readCentralInventoryLocation(db.resolve("oraInst.loc").toFile()));
    assertEquals("12.2.0.1.45", OUIDriver.checkOpatchVersion(db.toString()));
    assertNull(OUIDriver.checkOpatchVersion(grid.toString()));
    // Db has no bin/orabase, so its ORACLE_BASE comes from the inventory property, dir/base.
    assertEquals(dir.resolve("base").toString(), OUIDriver.checkOracleBase(db.toString()));

    Path other = dir.resolve("other");
    TestInventory.script(other.resolve("bin/orabase"), "echo /u01/app/other");
    // A folder outside the inventory with a bin/orabase script gets that script's output; a folder
    // with neither gives null.
    assertEquals("/u01/app/other", OUIDriver.checkOracleBase(other.toString()));
    assertNull(OUIDriver.checkOracleBase(dir.resolve("none").toString()));

    File invPtr = db.resolve("oraInst.loc").toFile();
    assertEquals(Files.getOwner(invPtr.toPath()).getName(), OUIDriver.checkFileOwner(invPtr));
    assertEquals(Files.readAttributes(invPtr.toPath(), java.nio.file.attribute.PosixFileAttributes.class).group().getName(),
                 OUIDriver.checkFileGroup(invPtr));
    ProductDriverException e = assertThrows(ProductDriverException.class,
                                            () -> OUIDriver.checkFileGroup(dir.resolve("none").toFile()));
    // A missing file is reported with this type rather than a raw I/O error.
    assertEquals(ProductDriverException.Type.UnableToCollectKnownInformation, e.getType());
  }

  @Test
  public void mistakesTheCodeChecksFor() throws Exception
  {
    // Only the property can be cleared from inside the JVM, so the test is skipped when the
    // process environment sets ORACLE_HOME.
    assumeTrue(System.getenv("ORACLE_HOME") == null);
    System.clearProperty("ORACLE_HOME");
    ProductDriverException e = assertThrows(ProductDriverException.class, () -> OUIDriver.getLocalInfo());
    assertTrue(e.getMessage().contains("ORACLE_HOME"));

    // A pointer file without an inventory_loc line must be rejected.
    Path invPtr = Files.writeString(dir.resolve("bad.loc"), "inst_group=oinstall\n");
    e = assertThrows(ProductDriverException.class, () -> OUIDriver.readCentralInventoryLocation(invPtr.toFile()));
    assertEquals(ProductDriverException.Type.UnableToCollectKnownInformation, e.getType());
  }
}
