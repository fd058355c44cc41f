/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * the central inventory of this machine, read from the files it is kept in. The
 * inventory pointer is the file named by the system property oracle.installer.invPtrLoc,
 * else /etc/oraInst.loc; its line inventory_loc=DIR names the inventory, whose homes
 * are listed in DIR/ContentsXML/inventory.xml.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OiiiInstallInventory
{
  private final Vector<OiiiOracleHomeInfo> homes = new Vector<OiiiOracleHomeInfo>();

  private OiiiInstallInventory(File inventoryXml) throws IOException
  {
    try
    {
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inventoryXml)
        .getElementsByTagName("HOME");
      for (int i = 0; i < list.getLength(); i++)
      {
        homes.add(new OiiiOracleHomeInfo((Element) list.item(i)));
      }
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IOException("Unable to read " + inventoryXml + ": " + e.getMessage(), e);
    }
  }

  /**
   * Reads the inventory that the inventory pointer names.
   */
  public static OiiiInstallInventory load() throws IOException, OiiiInventoryDoesNotExistException
  {
    File invPtr = new File(System.getProperty("oracle.installer.invPtrLoc", "/etc/oraInst.loc"));
    if (!invPtr.isFile())
    {
      throw new OiiiInventoryDoesNotExistException("Inventory pointer " + invPtr + " does not exist");
    }
    String prefix = "inventory_loc=";
    for (String line : Files.readAllLines(invPtr.toPath()))
    {
      if (line.startsWith(prefix))
      {
        File inventoryXml = new File(line.substring(prefix.length()).trim(), "ContentsXML/inventory.xml");
        if (!inventoryXml.isFile())
        {
          throw new OiiiInventoryDoesNotExistException("Inventory " + inventoryXml + " does not exist");
        }
        return new OiiiInstallInventory(inventoryXml);
      }
    }
    throw new OiiiInventoryDoesNotExistException("No inventory_loc in " + invPtr);
  }

  public Vector getHomes()
  {
    return homes;
  }

  public OiiiOracleHomeInfo getHomeWithLocation(String location)
  {
    for (OiiiOracleHomeInfo home : homes)
    {
      if (home.isAt(location))
      {
        return home;
      }
    }
    return null;
  }

  public Vector getTopLevelComps(int index)
  {
    for (OiiiOracleHomeInfo home : homes)
    {
      if (home.getIndex() == index)
      {
        return home.getTopLevelComps();
      }
    }
    return new Vector<OiiiCompInstallID>();
  }

  /**
   * @return the bytes of the files under the home at that path
   */
  public long getTotalHomeSize(String path) throws OiiiInstallInventoryReadException, OiiiNoSuchHomeException
  {
    if (getHomeWithLocation(path) == null)
    {
      throw new OiiiNoSuchHomeException("No home at " + path + " in the inventory");
    }
    try (Stream<Path> files = Files.walk(new File(path).toPath()))
    {
      return files.filter(Files::isRegularFile).mapToLong(file -> file.toFile().length()).sum();
    }
    catch (IOException | UncheckedIOException e)
    {
      throw new OiiiInstallInventoryReadException("Unable to read the files of " + path, e);
    }
  }
}
