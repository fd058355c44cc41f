/*
 * Keeps a list of cluster node names and saves it with Java serialization to a file for each host,
 * so a later run on the same host can read it back. saveDataObject writes the file and
 * getSerializedInstance reads it; both build the path through getSerializedLocation from the CRS
 * home and the local host name. Reading gives null, not an exception, when the file is missing or
 * anything fails while reading it.
 */
package oracle.dbsysmodel.driver.sdk.productdriver.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.constants.ProductDriverConstants;
import oracle.dbsysmodel.driver.sdk.util.FileUtility;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

public class RemoteNodes implements Serializable
{
  /**
   * A fixed UID lets files written earlier still load after the class is recompiled, as long as
   * its fields stay compatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * This is null when the constructor was given null; getRemoteNodes returns an empty list in that
   * case.
   */
  private ArrayList<String> remoteNodes;

  public RemoteNodes(ArrayList<String> remoteNodes)
  {
    // The caller's list itself is kept, not a copy, so later changes to that list show up here and
    // in what gets saved.
    this.remoteNodes = remoteNodes;
  }
  
  /**
   * Method to return the serialized instance on the host where this code runs
   * @return RemoteNodes - null when file with serialized instance doesn't exist/unable to retrieve
   *                       instance from file
   */
  public static RemoteNodes getSerializedInstance(String crsHome)
  {
    // This starts as an empty string so the catch block can still log it when
    // getSerializedLocation throws.
    String location = "";
    Logger logger = Logger.getLogger(RemoteNodes.class.getName());
    try
    {
      location = getSerializedLocation(crsHome);
      File f = new File(location);
      // A missing file means no list was saved for this host, and that is reported as null.
      if (!f.exists())
      {
        logger.fine("File with remote node list does not exist at location "+location);
        return null;
      }
      RemoteNodes remoteNodes = readSerializedInstance(location);
      logger.fine("List of remote nodes: "+remoteNodes.getRemoteNodes().toString());
      return remoteNodes;
    }
    catch(Exception e)
    {
      // Any failure becomes null here, such as an I/O error, a class the stream filter rejects, or
      // a failed cast.
      logger.fine("Failed to retrieve node list from local object " + location);
      return null;
    }
  }

  private static RemoteNodes readSerializedInstance(String location)
    throws IOException, ClassNotFoundException
  {
    FileInputStream fileIn = new FileInputStream(location);
    try
    {
      // resolveClass is overridden so only RemoteNodes, ArrayList and String can be resolved. Any
      // other class named in the stream makes readObject throw InvalidClassException.
      ObjectInputStream in = new ObjectInputStream(fileIn)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException
        {
          String name = desc.getName();
          if (!name.equals(RemoteNodes.class.getName())
              && !name.equals(ArrayList.class.getName())
              && !name.equals(String.class.getName()))
          {
            throw new InvalidClassException(name, "Unexpected class in remote node list");
          }
          return super.resolveClass(desc);
        }
      };
      try
      {
        return (RemoteNodes) in.readObject();
      }
      finally
      {
        // Closing the object stream also closes fileIn. The outer finally still closes fileIn when
        // the ObjectInputStream constructor throws, for example on an empty file or a bad header.
        in.close();
      }
    }
    finally
    {
      fileIn.close();
    }
  }

  private static String getSerializedLocation(String crsHome)
  {
    // The parts are joined as plain strings, so CFGTOOLLOGS_DB must supply the path separators.
    // Writing and reading on the same host resolve to the same "remoteNodes_<host>" file.
    return crsHome + ProductDriverConstants.CFGTOOLLOGS_DB +
                     "remoteNodes_" + OUIDriver.extractHostName(OsysUtility.getHostname());
  }

  public void saveDataObject(String crsHome)
  {
    String location = getSerializedLocation(crsHome);
    Logger logger = Logger.getLogger(RemoteNodes.class.getName());
    logger.fine("Saving remote node list at location " + location);
    try
    {
      // An IOException is only logged as a warning and not rethrown, so callers cannot tell that
      // the save failed.
      FileUtility.persistDataObj(location, this);
      logger.fine("List of remote nodes: "+getRemoteNodes().toString());
    }
    catch (IOException e)
    {
      logger.warning(e.toString());
      logger.warning("Failed to serialize remote node list.");
    }
  }

  public ArrayList<String> getRemoteNodes()
  {
    if (remoteNodes == null)
    {
      return new ArrayList<String>();
    }
    return remoteNodes;
  }
}
