/*
 * Holds five string properties as plain JavaBean get/set pairs, so SystemInstance can keep mixed
 * model elements in one List<BaseClass> and XMLDecoder can restore each of them through these
 * setters.
 */
package dbmodel;

/**
 * Base of every element of the system model.
 */
public class BaseClass
{
  /**
   * All five fields start null and stay null until their setter runs, and no setter checks its
   * argument.
   */
  private String id;
  private String name;
  private String displayName;
  private String description;
  private String type;

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }
}
