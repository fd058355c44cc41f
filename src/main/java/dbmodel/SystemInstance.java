package dbmodel;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A modelled system: the hosts, Oracle homes and other targets it holds.
 */
public class SystemInstance
{
  private List<BaseClass> entities = new ArrayList<BaseClass>();

  public List<BaseClass> getEntities()
  {
    return entities;
  }

  public void setEntities(List<BaseClass> entities)
  {
    this.entities = entities;
  }

  /**
   * Reads a system instance saved with java.beans.XMLEncoder.
   * @param file the saved instance
   * @return the instance read from the file
   * @throws FileNotFoundException when the file does not exist
   */
  public SystemInstance readFile(File file) throws FileNotFoundException
  {
    XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
    try
    {
      return (SystemInstance) decoder.readObject();
    }
    finally
    {
      decoder.close();
    }
  }
}
