/*
 * Checks that FileUtility can persist an object to a file and read it back, as used to hand data
 * between processes. A second write to the same place must replace the first. It also checks that
 * checkFileOwner names a file's owner and reports a missing file with a known error type.
 */
package oracle.dbsysmodel.driver.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriverException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileUtilityTest
{
  @TempDir
  Path dir;

  @Test
  public void handsDataAcrossProcesses() throws Exception
  {
    // The parent folders do not exist yet, so persisting is expected to create them.
    String location = dir.resolve("cfgtoollogs/opatchautodb/nodes.obj").toString();
    List<String> nodes = Arrays.asList("node1", "node2");
    FileUtility.persistDataObj(location, nodes);
    assertEquals(nodes, FileUtility.deserializeDataObj(location));
    // A value of another type replaces the list at the same location.
    FileUtility.persistDataObj(location, "node3");
    assertEquals("node3", FileUtility.deserializeDataObj(location));
  }

  @Test
  public void namesTheOwnerOfAFile() throws Exception
  {
    Path file = Files.createFile(dir.resolve("oraInst.loc"));
    // The test created the file, so its owner is the user running the JVM.
    assertEquals(System.getProperty("user.name"), FileUtility.checkFileOwner(file.toFile()));
    ProductDriverException e = assertThrows(ProductDriverException.class,
                                            () -> FileUtility.checkFileOwner(dir.resolve("missing").toFile()));
    assertEquals(ProductDriverException.Type.UnableToCollectKnownInformation, e.getType());
  }
}
