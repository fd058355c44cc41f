import dbmodel.SystemInstance;
import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import oracle.dbsysmodel.driver.sdk.productdriver.LocalInfo;
import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriver;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

/**
 * A product driver that models this machine and the Oracle homes of its inventory.
 * Run from the project's root after the build, as the README says:
 *   ORACLE_HOME=HOME java -Doracle.installer.invPtrLoc=ORAINST_LOC -cp target/classes examples/LocalSystem.java
 */
public class LocalSystem extends ProductDriver
{
  @Override
  public SystemInstance buildSystemInstance()
  {
    SystemInstance si = new SystemInstance();
    Host host = new Host();
    host.setName(OsysUtility.getHostname());
    host.setHostName(host.getName());
    defaultValues(host);
    si.getEntities().add(host);
    si.getEntities().addAll(OUIDriver.getLocalInfo());
    return si;
  }

  @Override
  public LocalInfo getLocalInfo()
  {
    if (localInfo == null)
    {
      setLocalInfoBySystemInstance(constructSystemInstance());
    }
    return localInfo;
  }

  public static void main(String[] args)
  {
    LocalInfo info = new LocalSystem().getLocalInfo();
    System.out.println("Local host: " + info.getLocalHostName());
    for (OracleHome oh : info.getOracleHomes())
    {
      System.out.println(oh.getName() + " at " + oh.getPath() + ": OPatch " + oh.getVersionOPatch()
                         + ", ORACLE_BASE " + oh.getOracleBaseLocation());
    }
  }
}
