/*
 * Carries one Oracle home's description as JavaBean properties: seventeen of its own, plus
 * platform and the BaseClass fields, each a plain get/set pair with no checks. Because it reaches
 * BaseClass through AbstractBaseTarget, a home can sit in a SystemInstance entity list and be
 * restored by XMLDecoder through these setters. The example driver reads name, path, OPatch
 * version and ORACLE_BASE location back out of each home it prints.
 */
package dbmodel.common;

import java.util.List;

/**
 * An Oracle home of the modelled system, as the inventory and the home itself describe it.
 */
public class OracleHome extends AbstractBaseTarget
{
  private String homeName;
  /**
   * Bean introspection names this property ARUId, not aruId, because getARUId starts with two
   * capitals; getOCM/setOCM likewise give the property OCM. Each getter still matches its setter,
   * which XML encoding and decoding rely on.
   */
  private String aruId;
  private String path;
  private String originalOracleHome;
  private String centralInvPtr;
  private String homeGuid;
  private String homeType;
  /**
   * Each List field starts null, so callers must check before iterating. Each getter returns the
   * stored reference itself, so a change made to a returned list shows up in this home.
   */
  private List<String> hosts;
  private List<String> installedSWComponents;
  private String ocm;
  private String owner;
  private List<String> patches;
  private String oracleBaseLocation;
  /**
   * topComponents and topLevelOUI are set independently; nothing here keeps the names in one in
   * step with the OUIComponent entries of the other.
   */
  private List<String> topComponents;
  private List<OUIComponent> topLevelOUI;
  /**
   * version and versionOPatch are separate strings, and setting one leaves the other untouched.
   */
  private String version;
  private String versionOPatch;

  public String getHomeName()
  {
    return homeName;
  }

  public void setHomeName(String homeName)
  {
    this.homeName = homeName;
  }

  public String getARUId()
  {
    return aruId;
  }

  public void setARUId(String aruId)
  {
    this.aruId = aruId;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getOriginalOracleHome()
  {
    return originalOracleHome;
  }

  public void setOriginalOracleHome(String originalOracleHome)
  {
    this.originalOracleHome = originalOracleHome;
  }

  public String getCentralInvPtr()
  {
    return centralInvPtr;
  }

  public void setCentralInvPtr(String centralInvPtr)
  {
    this.centralInvPtr = centralInvPtr;
  }

  public String getHomeGuid()
  {
    return homeGuid;
  }

  public void setHomeGuid(String homeGuid)
  {
    this.homeGuid = homeGuid;
  }

  public String getHomeType()
  {
    return homeType;
  }

  public void setHomeType(String homeType)
  {
    this.homeType = homeType;
  }

  public List<String> getHosts()
  {
    return hosts;
  }

  public void setHosts(List<String> hosts)
  {
    this.hosts = hosts;
  }

  public List<String> getInstalledSWComponents()
  {
    return installedSWComponents;
  }

  public void setInstalledSWComponents(List<String> installedSWComponents)
  {
    this.installedSWComponents = installedSWComponents;
  }

  public String getOCM()
  {
    return ocm;
  }

  public void setOCM(String ocm)
  {
    this.ocm = ocm;
  }

  public String getOwner()
  {
    return owner;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public List<String> getPatches()
  {
    return patches;
  }

  public void setPatches(List<String> patches)
  {
    this.patches = patches;
  }

  public String getOracleBaseLocation()
  {
    return oracleBaseLocation;
  }

  public void setOracleBaseLocation(String oracleBaseLocation)
  {
    this.oracleBaseLocation = oracleBaseLocation;
  }

  public List<String> getTopComponents()
  {
    return topComponents;
  }

  public void setTopComponents(List<String> topComponents)
  {
    this.topComponents = topComponents;
  }

  public List<OUIComponent> getTopLevelOUI()
  {
    return topLevelOUI;
  }

  public void setTopLevelOUI(List<OUIComponent> topLevelOUI)
  {
    this.topLevelOUI = topLevelOUI;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getVersionOPatch()
  {
    return versionOPatch;
  }

  public void setVersionOPatch(String versionOPatch)
  {
    this.versionOPatch = versionOPatch;
  }
}
