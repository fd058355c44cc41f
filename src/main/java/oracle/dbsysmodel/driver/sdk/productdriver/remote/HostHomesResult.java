package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import com.oracle.helper.remote.CommandExecutionResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used to encapsulate the oracle homes seen on a remote node and 
 * send back to respective local node on which invoked.
 *
 */
public class HostHomesResult implements CommandExecutionResult
{
  /**
   * Travels back from the remote node as a serialized object.
   */
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Instantiates a new host homes result.
   *
   * @param host the host
   */
  public HostHomesResult(String host)
  {
    this.host = host;
  }
  
  
  /**
   * Field initializers run before the constructor body, so the host passed to the constructor
   * always replaces this empty value.
   */
  private String host = new String();
  
  private List<String[]> oracleHomes = new ArrayList<String[]>();

  
  /**
   * Gets the host.
   *
   * @return the host
   */
  public String getHost()
  {
    return host;
  }
  
  
  /**
   * Sets the oracle homes.
   *
   * @param homes the new oracle homes
   */
  public void setOracleHomes(List<String[]> homes)
  {
    // Appends rather than replaces, so repeated calls add up. Each array must have the home path
    // at element 0.
    this.oracleHomes.addAll(homes);
  }
  
  
  /**
   * Gets the oracle homes.
   *
   * @return the oracle homes
   */
  public List<String[]> getOracleHomes()
  {
    return oracleHomes;
  }

  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("\nOracle homes on host ").append(getHost()).append(" are: ");
    Iterator<String[]> listItr = getOracleHomes().iterator();
    while(listItr.hasNext())
    {
      // Prints element 0 of each entry; an empty array throws ArrayIndexOutOfBoundsException.
      builder.append("\n\t").append(listItr.next()[0]);
    }
    builder.append("\n");
    return builder.toString();
  }
  
  /**
   * Defaults to false, so a node that never sets it is not counted as initiated.
   */
  private boolean initFileExists = false;
  
  
  /**
 * Inits the file exists.
 *
 * @return true, if successful
 */
public boolean initFileExists()
  {
	  return initFileExists;
  }
  
  
  /**
   * Sets the inits the file status.
   *
   * @param fileExists the new inits the file status
   */
  public void setInitFileStatus(boolean fileExists)
  {
	  initFileExists = fileExists; 
  }

  /**
   * Defaults to false, so a node that never sets it is not listed as a deletion node.
   */
  private boolean fileDeleted = false;
  
  
  /**
   * File deleted.
   *
   * @return true, if successful
   */
  public boolean fileDeleted()
  {
	  return fileDeleted;
  }
  
  
  /**
   * Sets the file deletion status.
   *
   * @param deleted the new file deletion status
   */
  public void setFileDeletionStatus(boolean deleted)
  {
     fileDeleted = deleted; 
  }  
  
}
