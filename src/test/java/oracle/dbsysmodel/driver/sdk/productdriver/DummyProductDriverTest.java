/*
 * Exercises a driver built on DummyProductDriver that reads its system instance from a file
 * written with XMLEncoder. It also tests how LocalInfo chooses the local host. Each test builds
 * the same instance: two hosts, one of them this machine, and two homes under the test folder. The
 * comparator test changes the shared comparator and restores it afterwards.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dbmodel.SystemInstance;
import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Comparator;

import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DummyProductDriverTest
{
  @TempDir
  Path dir;

  /** A product driver, as the SDK's callers write them. */
  static class FileProductDriver extends DummyProductDriver
  {
    /**
     * Records what setTop receives, so the test can check the driver hands over the instance it
     * built.
     */
    SystemInstance top;

    @Override
    public void setTop(SystemInstance systemInstance)
    {
      top = systemInstance;
    }
  }

  private SystemInstance systemInstance()
  {
    SystemInstance si = new SystemInstance();
    // The other node is listed first and sorts first by name, so the local-host choice cannot come
    // from list order alone.
    for (String name : new String[] { "aaa-other-node", OsysUtility.getHostname() })
    {
      Host host = new Host();
      host.setHostName(name);
      si.getEntities().add(host);
    }
    // The homes' paths are only strings; the folders are never created.
    for (String name : new String[] { "db", "grid" })
    {
      OracleHome home = new OracleHome();
      home.setName(name);
      home.setPath(dir.resolve(name).toString());
      si.getEntities().add(home);
    }
    return si;
  }

  @Test
  public void driverReadsItsSystemInstanceFromTheConfigFile() throws Exception
  {
    File config = dir.resolve("system.xml").toFile();
    // try-with-resources closes the encoder, which finishes the XML before the driver reads it.
    try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(config)))
    {
      encoder.writeObject(systemInstance());
    }
    FileProductDriver driver = new FileProductDriver();
    driver.setDummyConfigFile(config);

    SystemInstance si = driver.constructSystemInstance();
    // The second call is expected to return the same object, not a new read of the file.
    assertSame(si, driver.constructSystemInstance());
    assertSame(si, driver.top);
    LocalInfo localInfo = driver.getLocalInfo();
    assertEquals(OsysUtility.getHostname(), localInfo.getLocalHostName());
    assertEquals(2, localInfo.getOracleHomes().size());
    // A path with a trailing "/." is still expected to match the db home.
    assertEquals("db", localInfo.getHome(dir.resolve("db") + "/.").getName());
    // An unknown path gives null, not an exception.
    assertNull(localInfo.getHome(dir.resolve("other").toString()));
  }

  @Test
  public void suppliedComparatorOrdersTheHosts()
  {
    HostComparatorCreator creator = HostComparatorCreator.getInstance();
    assertEquals(OsysUtility.getHostname(), LocalInfo.getLocalInfoFromSystemInstance(systemInstance()).getLocalHostName());
    // Ordering hosts by name is expected to make aaa-other-node the local host instead of this
    // machine.
    creator.setHostComparator(Comparator.comparing(Host::getHostName));
    try
    {
      assertEquals("aaa-other-node", LocalInfo.getLocalInfoFromSystemInstance(systemInstance()).getLocalHostName());
    }
    finally
    {
      // The creator is shared through getInstance, so the default comparator is restored even when
      // the assertion fails.
      creator.setHostComparator(new ProductDriver.HostComparator());
    }
  }

  @Test
  public void missingConfigFileIsAProductDriverException()
  {
    FileProductDriver driver = new FileProductDriver();
    driver.setDummyConfigFile(dir.resolve("missing.xml").toFile());
    // A missing config file is expected to surface as ProductDriverException.
    assertThrows(ProductDriverException.class, driver::constructSystemInstance);
  }
}
