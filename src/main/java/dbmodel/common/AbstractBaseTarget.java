package dbmodel.common;

import dbmodel.BaseClass;

/**
 * A target of the system model that runs on a platform.
 */
public abstract class AbstractBaseTarget extends BaseClass
{
  private String platform;

  public String getPlatform()
  {
    return platform;
  }

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }
}
