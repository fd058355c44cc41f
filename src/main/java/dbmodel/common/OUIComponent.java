package dbmodel.common;

import dbmodel.BaseClass;

/**
 * A top-level component that the Oracle Universal Installer installed in a home.
 */
public class OUIComponent extends BaseClass
{
  private String version;

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }
}
