/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * one HOME entry of the inventory's inventory.xml.
 */
package oracle.sysman.oii.oiii;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OiiiOracleHomeInfo
{
  private final Element home;
  private final Vector<String> nodeList = new Vector<String>();
  private final Vector<OiiiCompInstallID> topLevelComps = new Vector<OiiiCompInstallID>();
  private final Map<String, String> properties = new HashMap<String, String>();

  OiiiOracleHomeInfo(Element home)
  {
    this.home = home;
    NodeList nodes = home.getElementsByTagName("NODE");
    for (int i = 0; i < nodes.getLength(); i++)
    {
      nodeList.add(((Element) nodes.item(i)).getAttribute("NAME"));
    }
    NodeList comps = home.getElementsByTagName("COMP");
    for (int i = 0; i < comps.getLength(); i++)
    {
      Element comp = (Element) comps.item(i);
      topLevelComps.add(new OiiiCompInstallID(comp.getAttribute("NAME"), new OiiiVersion(comp.getAttribute("VER"))));
    }
    NodeList props = home.getElementsByTagName("PROPERTY");
    for (int i = 0; i < props.getLength(); i++)
    {
      Element prop = (Element) props.item(i);
      properties.put(prop.getAttribute("NAME"), prop.getAttribute("VAL"));
    }
  }

  /**
   * @return the IDX of the home at that location, or -1 when none is there
   */
  public static int getOHIndex(Vector homes, String location)
  {
    for (Object o : homes)
    {
      OiiiOracleHomeInfo homeInfo = (OiiiOracleHomeInfo) o;
      if (homeInfo.isAt(location))
      {
        return homeInfo.getIndex();
      }
    }
    return -1;
  }

  boolean isAt(String location)
  {
    return new OiipgFileSystem().areLocsSame(getLocation(), location);
  }

  public String getLocation()
  {
    return home.getAttribute("LOC");
  }

  public String getUniqueName()
  {
    return home.getAttribute("NAME");
  }

  public int getIndex()
  {
    return Integer.parseInt(home.getAttribute("IDX"));
  }

  public boolean isCRSHome()
  {
    return Boolean.parseBoolean(home.getAttribute("CRS"));
  }

  public Vector getNodeList()
  {
    return nodeList;
  }

  public String getLocalNode()
  {
    return home.getAttribute("LOCAL_NODE");
  }

  public String getGUID()
  {
    return home.getAttribute("GUID");
  }

  public int getARUID()
  {
    return Integer.parseInt(home.getAttribute("ARU_ID"));
  }

  public String getARUIDDescription()
  {
    return home.getAttribute("ARU_ID_DESCRIPTION");
  }

  public String getAdditionalOracleHomeProperty(String name)
  {
    return properties.get(name);
  }

  Vector<OiiiCompInstallID> getTopLevelComps()
  {
    return topLevelComps;
  }
}
