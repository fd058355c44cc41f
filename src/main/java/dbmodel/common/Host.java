package dbmodel.common;

/**
 * A host of the modelled system.
 */
public class Host extends AbstractBaseTarget
{
  private String hostName;

  public String getHostName()
  {
    return hostName;
  }

  public void setHostName(String hostName)
  {
    this.hostName = hostName;
  }
}
