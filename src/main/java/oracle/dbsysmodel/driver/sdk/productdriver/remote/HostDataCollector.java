package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import com.oracle.helper.remote.RemoteCommandListenerObject;
import com.oracle.helper.remote.RemoteExecutionResult;
import com.oracle.helper.remote.RemoteHandlerListener;
import com.oracle.helper.remote.RemoteRequestParam;
import com.oracle.helper.remote.RequestParam;
import com.oracle.helper.remote.UserEquivalenceCommandHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader;
import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.constants.ProductDriverConstants;
import oracle.dbsysmodel.driver.sdk.util.FileUtility;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

/**
 * This class fetches the list of remote nodes to the local
 * node on which invoked.
 *
 */
public class HostDataCollector implements RemoteHandlerListener 
{

  private Logger logger = Logger.getLogger(HostDataCollector.class.getName());


  /**
   * Results gather across notifyResult callbacks, and hosts appear at most once. A reused
   * collector keeps the hosts, maps and status of earlier runs.
   */
  private List<String> hostList = new ArrayList<String>();

  /**
   * Each failure overwrites this field, so the last failure reported wins, whether FAILED or
   * CONNECTION_FAILED.
   */
  private int executionStatus = HostData.SUCCESS;

  private Map<String,Throwable> exceptionMap = new HashMap<String, Throwable>();
  
  private Map<String,Throwable> connectionFailureMap = new HashMap<String,Throwable>();

  private String homePath;
  
  /**
   * Exit codes of main: 0 success, 2 persist failure, 5 remote execution failed, 7 connection
   * failed.
   */
  private static final int FILE_IO_ERROR = 2;
  
  private static final int REMOTE_EXECUTION_FAILED = 5;
  
  private static final int REMOTE_CONNECTION_FAILED = 7;

  private String action;
  

  
  /**
 * The main method.
 *
 * @param args the arguments
 */
public static void main(String [] args)
  {
    List<String> argsList = new ArrayList<String>();

    if (args != null) {
      argsList.addAll(Arrays.asList(args));
    }

    String homePath = null;
    String giHomePath = null;
    String[] clusterNodes = null;
    String objlocation = null; 
    String action = null;

    // Flags match case-insensitively, and each one consumes the next argument. A flag given as the
    // last argument throws IndexOutOfBoundsException. Unknown arguments are ignored.
    for (int i = 0; i < argsList.size(); ++i) {
    	if(argsList.get(i).equalsIgnoreCase("-oh"))
    	{
          homePath = argsList.get(++i);    		
    	}
    	else if(argsList.get(i).equalsIgnoreCase("-GRID_HOME")) {
    	   giHomePath = argsList.get(++i);
        }
       else if(argsList.get(i).equalsIgnoreCase("-CLUSTERNODES")) {
    	   String clusterNodeStr = argsList.get(++i);
           // Example: "n1,n2" gives {"n1","n2"}.
           clusterNodes = clusterNodeStr.split(",");
        }
    	else if(argsList.get(i).equalsIgnoreCase("-OBJECTLOC")) {
    		objlocation = argsList.get(++i);         
         }
      else if(argsList.get(i).equalsIgnoreCase("-CRS_ACTION")) {
    	   action = argsList.get(++i);         
        }
    }
    
    HostDataCollector dataCollector = new HostDataCollector();
    
    HostData hostData = dataCollector.collectHostData(homePath, clusterNodes, giHomePath, action);
    
    int errorCode = 0;
    try
    {
      FileUtility.persistDataObj(objlocation, hostData);
    }
    catch(IOException ioException)
    {
      errorCode = FILE_IO_ERROR;
    }
    
    // The result code overrides FILE_IO_ERROR, so a persist failure shows only when the collection
    // itself succeeded.
    if(hostData.getResultID() == HostData.CONNECTION_FAILED)
    {
      errorCode = REMOTE_CONNECTION_FAILED;
    }
    else if(hostData.getResultID() == HostData.FAILED)
    {
      errorCode = REMOTE_EXECUTION_FAILED;
    }
    
    System.exit(errorCode);
    
  }
  
  
  /**
   * Collect host data.
   *	
   * @param homePath the home path
   * @param clusterNodes the cluster nodes
   * @param giHome the gi home
   * @param action the action
   * @return the host data
   */
  public HostData collectHostData(String homePath, String[] clusterNodes, String giHome, String action)
  {
	HostData hostData = null;
	// No action means home discovery. crs_status is matched case-insensitively, and any other
	// action also goes to identifyValidNodes.
	if(OUIDriver.isNullOrEmpty(action, true)) {
	   hostData = identifyValidNodes(homePath, clusterNodes, giHome, null);
	}
	else 
	{
		if(action.equalsIgnoreCase(ProductDriverConstants.CRS_STATUS_ACTION))
		{
			 hostData = collectCRSStatusOnAllNodes(clusterNodes, giHome);		
		} else {
			hostData = identifyValidNodes(homePath, clusterNodes, giHome, action);	
		}	
	}	  
    
    return hostData;    
  }

  
  /**
   * Collect crs status on all nodes.
   *
   * @param clusterNodes the cluster nodes
   * @param giHome the gi home
   * @return the host data
   */
  private HostData collectCRSStatusOnAllNodes(String[] clusterNodes,
		String giHome) {
	 HostData hostData = new HostData();
     Map<String,ClusterInformationLoader.ClusterStatus> remoteNodesStatus = new HashMap<String, ClusterInformationLoader.ClusterStatus>();
	 // The local stack is queried directly and each listed node remotely. With null nodes the
	 // remote map is empty.
	 hostData.setLocalCRSStatus(ClusterInformationLoader.getInstance(giHome).isStackRunning());
	 if(null != clusterNodes) {
		 for(int i=0; i<clusterNodes.length;i++) {
             String clusterNode = clusterNodes[i];
             remoteNodesStatus.put(clusterNode,ClusterInformationLoader.getInstance(giHome).isStackRunningOnRemote(clusterNode));             
		 }
	 }	
	 hostData.setRemoteNodesStatus(remoteNodesStatus);
	return hostData;
}


/**
   * Method that identifies the remote nodes to be used for remote procedure
   * call.
   *
   * @param homePath oracle home path
   * @param clusterNodes list of nodes in the cluster
   * @param giHome grid home path
   * @return host data
   */
  public HostData identifyValidNodes(String homePath, String[] clusterNodes, String giHome)
  {
	  return identifyValidNodes(homePath, clusterNodes, giHome, null);
  }
	  
  	  
  /**
 * Identify valid nodes.
 *
 * @param homePath the home path
 * @param clusterNodes the cluster nodes
 * @param giHome the gi home
 * @param action the action
 * @return the host data
 */
public HostData identifyValidNodes(String homePath, String[] clusterNodes, String giHome, String action)
  {
    // Kept in fields because getRemoteCommand, getSerializedObjLoc and notifyResult read them.
    this.homePath = homePath;
    this.action = action;
    List<RemoteRequestParam> remoteExecutionParams = new ArrayList<RemoteRequestParam>();
    if(null != clusterNodes)
    {
      for(int i=0; i<clusterNodes.length; i++)
      {
        String clusterNode = clusterNodes[i];
        //for the oracle home, find remote clusterNodes
        logger.info("Fetching homes from node : "+clusterNode);
        // The local node is skipped by comparing with the short local name, ignoring case. For
        // local "host1.a.b" an entry "host1" is skipped, but an entry "host1.a.b" is contacted
        // remotely.
        if(!clusterNode.equalsIgnoreCase(extractHostName(OsysUtility.getHostname())))
        {
          List<RequestParam> requestParams = new ArrayList<RequestParam>();
          Map<RequestParam.PrereqCode , List<String>> prereqMap = new HashMap<RequestParam.PrereqCode, List<String>>();
          List<String> prereqCommands = new ArrayList<String>();
          // The remote side first checks that this same home path exists. A missing home comes
          // back as result id 4.
          prereqCommands.add(homePath);
          prereqMap.put(RequestParam.PrereqCode.HOME_EXIST_CHECK, prereqCommands);

          requestParams.add(generateExecutionParams(getRemoteCommand(giHome, action, clusterNodes), getSerializedObjLoc(), prereqMap));
          RemoteRequestParam remoteExecutionParam = new RemoteRequestParam(clusterNode, requestParams, false);
          remoteExecutionParams.add(remoteExecutionParam);
        }
      }
    }
    
    UserEquivalenceCommandHandler commandHandler = new UserEquivalenceCommandHandler(remoteExecutionParams, this);
    // hostList and the status are read right after this call, so results passed to notifyResult
    // after it returns are not included.
    commandHandler.executeCommand();
    
    HostData hostData = new HostData();
    hostData.setHomeLoc(homePath);
    // The list and maps are handed over by reference, not copied.
    hostData.setNodeList(hostList);
    hostData.setExceptionMap(exceptionMap);
    hostData.setConnectionFailureMap(connectionFailureMap);
    hostData.setResultID(executionStatus);
    
    logger.info("Remote node list for home "+homePath+" : "+hostList);
    return hostData;
  }
  
  
  /**
   * Extract host name.
   *
   * @param nodeName the node name
   * @return the string
   */
  private String extractHostName(String nodeName)
  {
    // Example: "host1.a.b" gives "host1". A name without a dot is returned unchanged.
    String hostName = nodeName;
    if(nodeName.indexOf(".") != -1)
    {
      hostName = nodeName.substring(0, nodeName.indexOf("."));
    }
    return hostName;
  }
  
  
  /**
* Method that Generates the RequestParam to be used for remote execution
   * 
   * @param command the command that need to be executed
   * @param serializedObjLoc the location for serialized object
   * @param prereqMap the map of prereqs that need to be executed before
   *          executing the command.
   * @return the request parameter
   */
private RequestParam generateExecutionParams(String command, String serializedObjLoc,
      Map<RequestParam.PrereqCode, List<String>> prereqMap)
  {
    RequestParam requestParam = new RequestParam(command, prereqMap);
    requestParam.setSerializedObjLoc(serializedObjLoc);
    return requestParam;
  }
  
  
  /**
 * Gets the remote command.
 *
 * @param giHome the gi home
 * @param action the action
 * @param clusterNodes the cluster nodes
 * @return the remote command
 */
private String getRemoteCommand(String giHome, String action, String[] clusterNodes)
  {    
    // The remote node uses the local home path for both perl and the script. With homePath "/h",
    // giHome "/g" and no action the result is "/h//perl/bin/perl
    // /h/OPatch/auto/database/bin/RemoteHostExecutor.pl  -GRID_HOME=/g
    // -OBJECTLOC=/h//cfgtoollogs/opatchautodb/hostdata.obj -JVM_HANDLER=...".
    String perlPath = homePath + File.separator + ProductDriverConstants.PERL_PATH;    
    String objLoc = getSerializedObjLoc();
    StringBuilder remoteCommand = new StringBuilder();
    remoteCommand.append(perlPath);
    remoteCommand.append(homePath);
    remoteCommand.append(ProductDriverConstants.OPATCHAUTO_BIN);
    remoteCommand.append("RemoteHostExecutor.pl ");    
    remoteCommand.append(" -GRID_HOME=");
    remoteCommand.append(giHome);
    remoteCommand.append(" -OBJECTLOC=");
    remoteCommand.append(objLoc);
    // Node list and action are sent only when an action is given.
    if(!OUIDriver.isNullOrEmpty(action, true))
    {
      remoteCommand.append(" -CRS_ACTION=");
      remoteCommand.append(action);
      
      if(null != clusterNodes && clusterNodes.length > 0)
      {
        // Example: "[n1, n2]" becomes "n1,n2", then ",local" is appended with the short local
        // name. Spaces inside node names are removed too.
        String clusterNodeSet = Arrays.toString(clusterNodes);
        clusterNodeSet = clusterNodeSet.substring(1, clusterNodeSet.length()-1);
        clusterNodeSet = clusterNodeSet.replaceAll(" ", "");

        //the node list sent to the remote side includes the local node too
        clusterNodeSet = clusterNodeSet+","+
                         extractHostName(OsysUtility.getHostname());
        remoteCommand.append(" -CLUSTERNODES=");
        remoteCommand.append(clusterNodeSet);
      }
    }
    //Invoke remote data collector
    remoteCommand.append(" -JVM_HANDLER=oracle/dbsysmodel/driver/sdk/productdriver/remote/RemoteDataCollector ");
    
    return remoteCommand.toString();
    
  }
  
  
  /**
   * Gets the serialized obj loc.
   *
   * @return the serialized obj loc
   */
  private String getSerializedObjLoc()
  {
    // The same path is used on every node, so the remote side writes its result where this command
    // says.
    String objLoc = homePath + File.separator + ProductDriverConstants.CFGTOOLLOGS_DB
    + "hostdata.obj";
    return objLoc;
  }
  
  
  /* (non-Javadoc)
   * @see com.oracle.helper.remote.RemoteHandlerListener#notifyResult(java.util.List)
   */
  public void notifyResult(List<RemoteCommandListenerObject> commandListenerObjects)
  {
    // A null list is ignored and leaves the status unchanged.
    if(null != commandListenerObjects)
    {
      for(RemoteCommandListenerObject commandListenerObject : commandListenerObjects)
      {
        // result id 1: command failed
        if(commandListenerObject.getResultID() == 1)
        {
          logger.info("Command execution failed for host "+
            commandListenerObject.getHost()+
            " due to : "+commandListenerObject.getException());
          exceptionMap.put(commandListenerObject.getHost(), commandListenerObject.getException());
          executionStatus = HostData.FAILED;
        }
        else
        {
          // consolidate remote execution data
          logger.info("Consolidating result from host : "+
            commandListenerObject.getHost());
          
          // Every listener object that does not have result id 1 must return a non-null list here.
          List<RemoteExecutionResult> remoteExecutionResults = commandListenerObject.getRemoteExecutionResults();
          
          // The message is read from the exception for ids 2 and 1, so those results must carry
          // one. Id 4 is only logged: the host is left out and the status is not changed.
          for(RemoteExecutionResult remoteExecutionResult : remoteExecutionResults)
          {
            // result ids: 2 connection failed, 1 execution failed, 4 prereq failed
            if(remoteExecutionResult.getResultID() == 2)
            {
              logger.info("Connection failed for host "+
                commandListenerObject.getHost()+
                " due to : "+remoteExecutionResult.getException().getMessage());
              connectionFailureMap.put(commandListenerObject.getHost(), remoteExecutionResult.getException());
              executionStatus = HostData.CONNECTION_FAILED;
            }
            else if (remoteExecutionResult.getResultID() == 1)
            {
            	logger.info("Execution failed for host "+
                        commandListenerObject.getHost()+
                        " due to : "+remoteExecutionResult.getException().getMessage());
                   exceptionMap.put(commandListenerObject.getHost(), remoteExecutionResult.getException());
                   executionStatus = HostData.FAILED;            	
            }
            else
              if (remoteExecutionResult.getResultID() == 4)
              {
                if(remoteExecutionResult.getPrereqFailureMap().containsKey(RemoteExecutionResult.PrereqFailureCode.HOME_DOES_NOT_EXIST))
                 {
                      logger.info("Prereq check failed for host due to "+
                        remoteExecutionResult.getPrereqFailureMap().get(RemoteExecutionResult.PrereqFailureCode.HOME_DOES_NOT_EXIST));
                  }	
          	      
              }
              else
            {
              //This should be the data retrieved from remote node
              logger.fine("Data retrieved from host "+
                commandListenerObject.getHost());
              if(null != remoteExecutionResult.getCommandExecutionResult())
                {
                  // The remote side must return a HostHomesResult, or this cast throws
                  // ClassCastException.
                  HostHomesResult hostHomesResult = (HostHomesResult)remoteExecutionResult.getCommandExecutionResult();
                  // The action picks the flag that admits a host: none needs the home listed,
                  // delete needs fileDeleted, and any other action needs initFileExists.
                  if(OUIDriver.isNullOrEmpty(action, true))
                   {
                	   updateHostList(hostHomesResult);
                   }
                   else
                   {
                	   if(action.equalsIgnoreCase(ProductDriverConstants.DELETE_ACTION))
                   	 {
                    	 updateFileDeletionNodes(hostHomesResult);
                   	 }
                     else {
                		updateInitiatedHosts(hostHomesResult);  
                	 }
                   	   
                   }
                }
            }
          }
        }
      }
    }    
  }


  /**
   * Update host list.
   *
   * @param hostHomesResult the host homes result
   */
  private void updateHostList(HostHomesResult hostHomesResult)
  {
    // Element 0 of each array is a home path. It must equal homePath exactly, including case and
    // any trailing separator.
    List<String[]> oracleHomeList = hostHomesResult.getOracleHomes();
    String host = hostHomesResult.getHost();
    boolean homeExists = false;
    for(String homeArr[] : oracleHomeList)
    {
      if(homePath.equals(homeArr[0]))
      {
        homeExists = true;
      }
    }
    if(homeExists && !hostList.contains(host))
    {
      hostList.add(host);
    }
    
  }
  
  
  /**
   * Update initiated hosts.
   *
   * @param hostHomesResult the host homes result
   */
  private void updateInitiatedHosts(HostHomesResult hostHomesResult)
  {
    String host = hostHomesResult.getHost();
    if(hostHomesResult.initFileExists() && !hostList.contains(host))
    {
      hostList.add(host);
    } 
    
  }
  
  
  /**
   * Update file deletion nodes.
   *
   * @param hostHomesResult the host homes result
   */
  private void updateFileDeletionNodes(HostHomesResult hostHomesResult)
  {
    String host = hostHomesResult.getHost();
    if(hostHomesResult.fileDeleted() && !hostList.contains(host))
    {
      hostList.add(host);
    } 
    
  }  
  
}
