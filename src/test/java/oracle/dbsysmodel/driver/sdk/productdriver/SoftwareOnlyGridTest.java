package oracle.dbsysmodel.driver.sdk.productdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.dbsysmodel.driver.sdk.TestInventory;
import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader.CrsType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A grid home installed but not configured. The loader keeps such homes for the JVM,
 * so this case has a test class of its own.
 */
public class SoftwareOnlyGridTest
{
  @TempDir
  Path dir;

  @Test
  public void findsASoftwareOnlyGridHome() throws Exception
  {
    TestInventory inventory = new TestInventory(dir);
    inventory.addHome("db", false, "19.3.0.0.0");
    // The home is listed with CRS="false" and its crsctl fails every command. With CRS="true" the
    // same setup is ConfigurationNotSupported.
    Path grid = inventory.addHome("grid", false, "19.0.0.0.0");
    Files.createDirectories(grid.resolve("bin"));
    Files.createFile(grid.resolve("bin/crsctl.bin"));
    TestInventory.script(grid.resolve("bin/crsctl"), "exit 1");
    inventory.use(grid);

    // As in findsTheGridHome, the no-argument form then finds the grid home through the inventory.
    ClusterInformationLoader.getInstance(null);
    ClusterInformationLoader loader = ClusterInformationLoader.getInstance();
    assertEquals(grid.toString(), loader.getGridHome());
    assertEquals(CrsType.SOFTWARE_INSTALLATION_ONLY, loader.getCRSType());
    assertTrue(loader.isGridEnv());
  }
}
