/*
 * Saves Java objects to files with serialization, reads them back, and looks up the owner of a
 * file. persistDataObj replaces any existing file at the target and creates missing parent
 * directories first. Errors come back to the caller as IOException, except for checkFileOwner,
 * which wraps them in ProductDriverException.
 */
package oracle.dbsysmodel.driver.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;

import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriverException;

/**
 * Utility methods for file manipulation
 */
public class FileUtility
{
    /**
     * Method to write java object to file system and persist it.
     */
  	public static void persistDataObj(String location, Object data) throws IOException
   	{
      // An existing file is deleted before writing, and the result of the delete is not checked.
      File persistFile = new File(location);
      if (persistFile.exists())
        persistFile.delete();

      // A path with no parent, such as a bare file name, skips directory creation and is written
      // relative to the working directory.
      if (persistFile.getParentFile() != null && !persistFile.getParentFile().exists())
      {
        persistFile.getParentFile().mkdirs();
      }
      FileOutputStream fileOut = null;
      ObjectOutputStream out = null;
    		try
     		{
         fileOut = new FileOutputStream(location);
          out = new ObjectOutputStream(fileOut);
          out.writeObject(data);
       }
      finally
      { 
        // The object stream is closed first so its buffered data is flushed into fileOut. Closing
        // fileOut afterwards also covers the case where the ObjectOutputStream constructor threw.
        if (out != null)
          out.close();
        if (fileOut != null)
          fileOut.close();
      }
    }
    
    /**
     * Method to read serialized object from a file
     * @return Object
     */
    public static Object deserializeDataObj(String objectLoc) throws IOException, ClassNotFoundException
    {       
      // This placeholder is always replaced or never returned, because readObject either sets
      // dataObj or throws.
      Object dataObj = new Object();
      FileInputStream fileIn = null;
      ObjectInputStream in = null;
        try
        {
          fileIn = new FileInputStream(objectLoc);
          in = new ObjectInputStream(fileIn);
          dataObj = in.readObject();
        }
        finally
        {
          if (in != null)
            in.close();
          if (fileIn != null)
            fileIn.close();
        }
        return dataObj;
    } 
    
    
    public static String checkFileOwner(File f)
    {
      // By default symbolic links are not followed, so the owner reported is that of the link
      // itself.
      return checkFileOwner(f, LinkOption.NOFOLLOW_LINKS);
    }

    public static String checkFileOwner(File f, LinkOption linkOption)
    {
      // The path is rebuilt from the parent directory and the file name.
      Path path = FileSystems.getDefault().getPath(f.getParent(),f.getName());
      String fileOwner = null;

      try
      {
        UserPrincipal userPrincipal = Files.getOwner(path, linkOption);
        fileOwner = userPrincipal.getName();
      }
      catch(IOException e1)
      {
        // The checked IOException is rethrown as a ProductDriverException of type
        // UnableToCollectKnownInformation, naming the file's absolute path.
        throw new ProductDriverException("Failed to get file owner for : " +
                                         f.getAbsolutePath(), e1,
                                         ProductDriverException.Type.UnableToCollectKnownInformation);
      }
      
      return fileOwner;
    }
}
