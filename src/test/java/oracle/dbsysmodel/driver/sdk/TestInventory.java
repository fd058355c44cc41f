/*
 * Builds a throwaway central inventory under a test's folder. The constructor writes an
 * oraInst.loc pointing at dir/inventory. Each addHome call lays out a home and rewrites
 * inventory.xml from every home added so far. use() then points this JVM at one home and that
 * pointer. Tests call them in that order: constructor, addHome for each home, then use.
 */
package oracle.dbsysmodel.driver.sdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.UUID;

import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

/**
 * Oracle homes in a folder of the test's, and the central inventory that lists them.
 */
public class TestInventory
{
  /**
   * Root that holds the inventory, every home, and the base folder named by each home's
   * ORACLE_BASE property; that base folder is never created.
   */
  public final Path dir;
  /**
   * Each home gets a copy of this pointer file, so the inventory is also reachable from inside a
   * home.
   */
  public final Path invPtr;
  /**
   * Holds the HOME elements so far; because inventory.xml is rebuilt from it whole, the file
   * always lists every home in the order added.
   */
  private final StringBuilder homes = new StringBuilder();
  private int index = 0;

  public TestInventory(Path dir) throws IOException
  {
    this.dir = dir;
    // Gives group and others read and traverse rights on the root, which the homes and inventory
    // below it sit under.
    Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxr-xr-x"));
    invPtr = dir.resolve("oraInst.loc");
    Files.createDirectories(dir.resolve("inventory/ContentsXML"));
    // Two newline-ended lines: inventory_loc with the absolute inventory folder, and the install
    // group.
    Files.writeString(invPtr, "inventory_loc=" + dir.resolve("inventory") + "\ninst_group=oinstall\n");
  }

  /**
   * Adds a home with its own oraInst.loc, RemoteHostExecutor.pl and perl, listed in the
   * inventory with one top-level component of that version, on those nodes.
   */
  public Path addHome(String name, boolean crs, String version, String... nodes) throws IOException
  {
    Path home = dir.resolve(name);
    Files.createDirectories(home.resolve("OPatch/auto/database/bin"));
    // Files.copy fails if the target exists, so adding the same home name twice to one inventory
    // throws here.
    Files.copy(invPtr, home.resolve("oraInst.loc"));
    // The stub path is relative, so it resolves against the working directory and the tests must
    // run from the project root.
    Files.copy(Paths.get("stubs/RemoteHostExecutor.pl"), home.resolve("OPatch/auto/database/bin/RemoteHostExecutor.pl"));
    Files.createDirectories(home.resolve("perl/bin"));
    // Links the home's perl to the path OsysUtility.which returns for perl.
    Files.createSymbolicLink(home.resolve("perl/bin/perl"), Paths.get(OsysUtility.which("perl")));
    // Incremented before use, so the first home gets IDX 1 and the second IDX 2.
    index++;
    // For addHome("db", false, ...) as the second home this writes IDX="2" CRS="false", a fresh
    // 36-character GUID and this machine's name as LOCAL_NODE.
    homes.append("<HOME NAME=\"").append(name).append("\" LOC=\"").append(home).append("\" TYPE=\"O\" IDX=\"")
      .append(index).append("\" CRS=\"").append(crs).append("\" ARU_ID=\"226\" ARU_ID_DESCRIPTION=\"Linux x86-64\" GUID=\"")
      .append(UUID.randomUUID()).append("\" LOCAL_NODE=\"").append(OsysUtility.getHostname()).append("\">\n<NODE_LIST>");
    // With no nodes given, NODE_LIST is left empty.
    for (String node : nodes)
    {
      homes.append("<NODE NAME=\"").append(node).append("\"/>");
    }
    // The one top-level component is oracle.crs for a CRS home and oracle.server otherwise, with
    // the version given.
    homes.append("</NODE_LIST>\n<TL_LIST><COMP NAME=\"").append(crs ? "oracle.crs" : "oracle.server").append("\" VER=\"")
      .append(version).append("\"/></TL_LIST>\n<PROPERTY_LIST><PROPERTY NAME=\"ORACLE_BASE\" VAL=\"")
      .append(dir.resolve("base")).append("\"/></PROPERTY_LIST>\n</HOME>\n");
    Files.writeString(dir.resolve("inventory/ContentsXML/inventory.xml"),
                      "<INVENTORY><HOME_LIST>\n" + homes + "</HOME_LIST></INVENTORY>\n");
    return home;
  }

  /**
   * Points ORACLE_HOME and the inventory pointer of this JVM at this inventory.
   */
  public void use(Path oracleHome)
  {
    // Sets a system property, not the process environment, so child processes do not see this
    // ORACLE_HOME.
    System.setProperty("ORACLE_HOME", oracleHome.toString());
    OUIDriver.setupEnvironment(oracleHome.toString(), invPtr.toString());
  }

  /**
   * Writes an executable shell script.
   */
  public static Path script(Path file, String body) throws IOException
  {
    // Creating parent folders lets a script land in a home's bin that does not yet exist.
    Files.createDirectories(file.getParent());
    Files.writeString(file, "#!/bin/sh\n" + body + "\n");
    Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-xr-x"));
    return file;
  }
}
