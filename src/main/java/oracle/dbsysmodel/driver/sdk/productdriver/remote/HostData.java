package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbsysmodel.driver.sdk.productdriver.ClusterInformationLoader;

/**
 * This class is used to encapsulate host data like oracle home path,
 * remote-nodes list
 *
 */
public class HostData implements Serializable
{

  /**
   * Instances are persisted to a file and read back, so field changes affect reading objects
   * written with a different layout.
   */
  private static final long serialVersionUID = 1L;

  
  /** The Constant SUCCESS. */
  public static final int SUCCESS = 0;

  /** The Constant FAILED. */
  public static final int FAILED = 1;
  
  /** The Constant CONNECTION_FAILED. */
  public static final int CONNECTION_FAILED = 2;	
  
  /**
   * Holds SUCCESS, FAILED or CONNECTION_FAILED. The default of 0 is SUCCESS.
   */
  private int resultID;
  /**
   * All fields start empty rather than null. The setters store the given reference and the getters
   * return the live object, so changes through either side are shared.
   */
  private String homeLoc = new String();
  private List<String> nodeList = new ArrayList<String>();
  private Map<String,Throwable> exceptionMap = new HashMap<String, Throwable>();
  private Map<String,Throwable> connectionFailureMap = new HashMap<String, Throwable>();
  private Map<String,ClusterInformationLoader.ClusterStatus> remoteNodesStatus = new HashMap<String, ClusterInformationLoader.ClusterStatus>();

  /**
   * Gets the remote nodes status.
   *
   * @return the remote nodes status
   */
  public Map<String, ClusterInformationLoader.ClusterStatus> getRemoteNodesStatus() {
	return remoteNodesStatus;
}

/**
 * Sets the remote nodes status.
 *
 * @param remoteNodesStatus the remote nodes status
 */
public void setRemoteNodesStatus(
	Map<String, ClusterInformationLoader.ClusterStatus> remoteNodesStatus) {
	this.remoteNodesStatus = remoteNodesStatus;
}

/**
 * Set by the crs_status collection. It stays false for home discovery results.
 */
private boolean localCRSStatus = false;
  

	/**
	 * Sets the local crs status.
	 *
	 * @param localCRSStatus the new local crs status
	 */
	public void setLocalCRSStatus(boolean localCRSStatus) {
		this.localCRSStatus = localCRSStatus;
	}
	
	/**
	 * Gets the local crs status.
	 *
	 * @return the local crs status
	 */
	public boolean isLocalCRSUp() {
		return localCRSStatus;
	}


/**
   * Instantiates a new host data.
   */
  public HostData()
  {

  }

  
  /**
   * Gets the home loc.
   *
   * @return the home loc
   */
  public String getHomeLoc()
  {
    return homeLoc;
  }

  
  /**
   * Sets the home loc.
   *
   * @param homeLoc the new home loc
   */
  public void setHomeLoc(String homeLoc)
  {
    this.homeLoc = homeLoc;
  }

    
  /**
   * Gets the node list.
   *
   * @return the node list
   */
  public List<String> getNodeList()
  {
    return nodeList;
  }

  
  /**
   * Sets the node list.
   *
   * @param nodeList the new node list
   */
  public void setNodeList(List<String> nodeList)
  {
    this.nodeList = nodeList;
  }

  
  /**
   * Gets the exception map.
   *
   * @return the exception map
   */
  public Map<String, Throwable> getExceptionMap()
  {
    return exceptionMap;
  }

  
  /**
   * Sets the exception map.
   *
   * @param exceptionMap the exception map
   */
  public void setExceptionMap(Map<String, Throwable> exceptionMap)
  {
    this.exceptionMap = exceptionMap;
  }
  
  
  /**
   * Gets the connection failure map.
   *
   * @return the connection failure map
   */
  public Map<String, Throwable> getConnectionFailureMap()
  {
    return connectionFailureMap;
  }

  
  /**
   * Sets the connection failure map.
   *
   * @param connectionFailureMap the new connection failure map
   */
  public void setConnectionFailureMap(Map<String, Throwable> connectionFailureMap)
  {
    this.connectionFailureMap = connectionFailureMap;
  }

  
  /**
   * Gets the result id.
   *
   * @return the result id
   */
  public int getResultID()
  {
    return resultID;
  }

  
  /**
   * Sets the result id.
   *
   * @param resultID the new result id
   */
  public void setResultID(int resultID)
  {
    this.resultID = resultID;
  }
  
}
