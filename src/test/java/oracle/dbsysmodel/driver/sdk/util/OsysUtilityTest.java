/*
 * Checks OsysUtility against real files and processes: whether a home is shared across nodes, the
 * error types for homes it cannot check, and the facts it reports about this host. homes() must
 * run before cluvfy(), because it sets the grid field that cluvfy() writes into. Tests that call
 * homes() are skipped unless they run as root, since the check runs as another user. Each test
 * gets a fresh temporary directory.
 */
package oracle.dbsysmodel.driver.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriverException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class OsysUtilityTest
{
  @TempDir
  Path dir;

  Path grid;
  Path oh;
  String[] nodes = { "node1", "node2" };

  /**
   * A grid home whose cluvfy, run as the home's owner oracle, prints these lines.
   */
  private void cluvfy(String output) throws Exception
  {
    // The script prints the given lines only when run as user oracle with the arguments "comp
    // ssa"; otherwise it prints nothing. Each \n in the output reaches printf as a backslash and
    // n, which printf turns into a line break.
    TestInventory.script(grid.resolve("bin/cluvfy"),
                         "[ \"$(id -un) $1 $2\" = 'oracle comp ssa' ] && printf '" + output + "\\n'");
  }

  /**
   * A grid home, and a home owned by oracle: run as root, the check runs as that owner.
   */
  private void homes() throws Exception
  {
    assumeTrue(OsysUtility.isRootAccess());
    // Lets other users, oracle included, enter the temporary directory and reach the homes below
    // it.
    Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxr-xr-x"));
    grid = Files.createDirectory(dir.resolve("grid"));
    Files.createSymbolicLink(grid.resolve("jdk"), Paths.get(System.getProperty("java.home")));
    oh = Files.createDirectory(dir.resolve("db"));
    Path invPtr = Files.createFile(oh.resolve("oraInst.loc"));
    // The owner of oraInst.loc is what makes oracle this home's owner.
    Files.setOwner(invPtr, invPtr.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("oracle"));
  }

  @Test
  public void tellsWhetherAHomeIsShared() throws Exception
  {
    homes();
    // Here bin/cluvfy does not exist yet, so a single node gives false without any check being
    // run.
    assertFalse(OsysUtility.isSharedPath(grid.toString(), oh.toString(), new String[] { "node1" }, false, null));
    cluvfy("Verifying Software home: OK\\nOVERALL_STATUS: SUCCESSFUL");
    // An OVERALL_STATUS of SUCCESSFUL means the home is shared.
    assertTrue(OsysUtility.isSharedPath(grid.toString(), oh.toString(), nodes, false, null));
    cluvfy("node2: VFAIL\\nOVERALL_STATUS: FAILED");
    // A VFAIL line for a node, with OVERALL_STATUS FAILED, means the home is not shared.
    assertFalse(OsysUtility.isSharedPath(grid.toString(), oh.toString(), nodes, false, null));
  }

  @Test
  public void refusesWhatItCannotCheck() throws Exception
  {
    homes();
    // No cluvfy is in the grid home yet, so the check cannot run.
    ProductDriverException e = assertThrows(ProductDriverException.class,
                                            () -> OsysUtility.isSharedPath(grid.toString(), oh.toString(), nodes, false, null));
    assertEquals(ProductDriverException.Type.InvalidConfiguration, e.getType());

    // Two cases give UnableToCollectKnownInformation: an EFAIL line for a node, and output with no
    // OVERALL_STATUS line.
    for (String output : new String[] { "node2: EFAIL\\nOVERALL_STATUS: FAILED", "Verifying Software home: OK" })
    {
      cluvfy(output);
      e = assertThrows(ProductDriverException.class,
                       () -> OsysUtility.isSharedPath(grid.toString(), oh.toString(), nodes, false, null));
      assertEquals(ProductDriverException.Type.UnableToCollectKnownInformation, e.getType());
    }

    // Once the home belongs to the test's own user rather than oracle, the home is refused again
    // as InvalidConfiguration.
    Files.setOwner(oh.resolve("oraInst.loc"), Files.getOwner(dir));
    e = assertThrows(ProductDriverException.class,
                     () -> OsysUtility.isSharedPath(grid.toString(), oh.toString(), nodes, false, null));
    assertEquals(ProductDriverException.Type.InvalidConfiguration, e.getType());
  }

  @Test
  public void tellsTheFactsOfThisHost()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      OsysUtility.main(new String[0]);
    }
    finally
    {
      // Restoring stdout in finally keeps later output visible even when main throws.
      System.setOut(out);
    }
    // main prints three lines in order: the path of hostname, then the path of su, then the host
    // name.
    String[] lines = printed.toString().split("\n");
    assertTrue(new File(lines[0]).canExecute() && lines[0].endsWith("/hostname"), lines[0]);
    assertEquals(OsysUtility.getSuCommand(), lines[1]);
    assertTrue(new File(lines[1]).canExecute() && lines[1].endsWith("/su"), lines[1]);
    assertEquals(OsysUtility.getHostname(), lines[2]);
    assertEquals("", OsysUtility.which("no-such-command"));
    assertEquals("root".equals(System.getProperty("user.name")), OsysUtility.isRootAccess());

    // stdout and stderr are read separately, and exit status 3 makes isOk false.
    OsysUtility.CommandExecutionResult result = OsysUtility
      .executeCmd(new ArrayList<String>(Arrays.asList("bash", "-c", "echo out; echo failed >&2; exit 3")));
    assertFalse(result.isOk());
    assertEquals(3, result.getReturnCode());
    assertEquals("failed\n", result.getErrorMessage());
    assertEquals("out\n", result.getOutputMessage());
  }
}
