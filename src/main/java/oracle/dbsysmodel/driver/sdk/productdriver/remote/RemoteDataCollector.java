package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.constants.ProductDriverConstants;
import oracle.dbsysmodel.driver.sdk.util.FileUtility;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

/**
 * This class is responsible for data collection on remote nodes.<br>
 * Usage: <code>
 * <br>
 * java -cp &CLASSPATH&  RemoteDataCollector -GRID_HOME &path_to_gi& -OBJECTLOC &path_to_the_serialized_file& 
 * </code>
 *
 */
public class RemoteDataCollector
{
  /**
   * Exit status for a failed write of the result to -OBJECTLOC, so the caller can tell it apart
   * from a normal exit.
   */
  private final static int FILE_IO_ERROR = 2;
    
    /**
     * Entry point of the remote data collection.
     * Usage: <code>
     * <br>
     *   java -cp &CLASSPATH&  RemoteDataCollector -GRID_HOME &path_to_gi& -OBJECTLOC &path_to_the_serialized_file&
     * </code>
     * <br>
     *  How it works:<br>
     *  The collected data is persisted in serialized form at the path given <br>
     *  by -OBJECTLOC, so that it can be handed over to the caller.
     *  
     * @param args for a non-blank value of -CRS_ACTION, the CRS session init <br>
     *        file is checked ("delete" removes it instead).<br>
     *        Default is to drive the oracle home detection. <br>
     */
    public static void main(String[] args)
    {
        // Copying into a list lets a null args array behave like an empty one.
        List<String> argsList = new ArrayList<String>();
        if (args != null)
        {
            argsList.addAll(Arrays.asList(args));
        }
        String giHomePath = null;
        String objlocation = null;
        String action = null;
        ArrayList<String> clusterNodes = null;

        // Option names match ignoring case; each option takes the next argument as its value, and
        // any other argument is skipped.
        for (int i = 0; i < argsList.size(); i++)
        {
            if (argsList.get(i).equalsIgnoreCase("-GRID_HOME"))
            {
                i++;
                giHomePath = argsList.get(i);
            }
            else if (argsList.get(i).equalsIgnoreCase("-OBJECTLOC"))
            {
                i++;
                objlocation = argsList.get(i);
            }
            else if (argsList.get(i).equalsIgnoreCase("-CRS_ACTION"))
            {
                i++;
                action = argsList.get(i);
            }
            else if (argsList.get(i).equalsIgnoreCase("-CLUSTERNODES"))
            {
                i++;
                String clusterNodeStr = argsList.get(i);
                // A value such as "n1,n2,n3" becomes [n1, n2, n3]; it is wrapped in an ArrayList
                // because detectCRSInit removes this host from it, which the fixed-size
                // Arrays.asList view would not allow.
                clusterNodes = new ArrayList<String>(
                          Arrays.asList(clusterNodeStr.split(",")));
            }
        }
        
        RemoteDataCollector dataCollector = new RemoteDataCollector();
        HostHomesResult hostHomesResult;

        // Any non-blank -CRS_ACTION selects the CRS init file check; only a value equal to
        // DELETE_ACTION, ignoring case, removes the file, and then the node list is not used.
        if (!OUIDriver.isNullOrEmpty(action, true))
        { 
          if (action.equalsIgnoreCase(ProductDriverConstants.DELETE_ACTION))
          {
            hostHomesResult = dataCollector.detectCRSInit(giHomePath, true, null);
          }
          else
          {
            hostHomesResult = dataCollector.detectCRSInit(giHomePath, false, clusterNodes);
          }
        }
        else
          hostHomesResult = dataCollector.getCurrentNodeOracleHomes(giHomePath);
        
        try
        {
          FileUtility.persistDataObj(objlocation, hostHomesResult);
        }
        catch (IOException e)
        {
          // The caller only gets the result through this file, so a write failure ends the process
          // with FILE_IO_ERROR.
          System.exit(FILE_IO_ERROR);
        }
    }
    
    private HostHomesResult detectCRSInit(String giHomePath, boolean delete,
                                          ArrayList<String> clusterNodes)
    {
      System.setProperty("ORACLE_HOME", giHomePath);

      String hostname = OUIDriver.extractHostName(OsysUtility.getHostname());
      HostHomesResult hostHomesResult = new HostHomesResult(hostname);
      // The init file name ends with this host's name, so each node checks or deletes only its own
      // file.
      String filePath = giHomePath + ProductDriverConstants.OPATCH_AUTO_CRS_SESSION_INIT
                        + hostname;
      File initFile = new File(filePath);

      if (delete)
      {
        if (initFile.exists())
        {
          // The deletion status is set only when the file existed.
          hostHomesResult.setFileDeletionStatus(initFile.delete());
        }
      }
      else
      {
        hostHomesResult.setInitFileStatus(initFile.exists());
    
        // Persist the other cluster nodes, excluding this host
        if (clusterNodes != null && clusterNodes.size() > 0)
        {
          // Removal is by exact string match; if the list entry differs from hostname, this host
          // stays in the saved list.
          clusterNodes.remove(hostname);
          RemoteNodes nodes = new RemoteNodes(clusterNodes);
          nodes.saveDataObject(giHomePath);
        }
      }
      return hostHomesResult;
    }
  
    private HostHomesResult getCurrentNodeOracleHomes(String giHomePath)
    {
      System.setProperty("ORACLE_HOME", giHomePath);

      // oraInst.loc is looked for directly under the GI home.
      OUIDriver
        .setupEnvironment(giHomePath, giHomePath + File.separator + "oraInst.loc");
      List<String[]> homeList = OUIDriver.getHomesList();
      // The hostname is used as returned, without extractHostName as in detectCRSInit.
      HostHomesResult hostHomesResult = new HostHomesResult(OsysUtility.getHostname());
      hostHomesResult.setOracleHomes(homeList);
      return hostHomesResult;
    }

}
