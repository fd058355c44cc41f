/*
 * Runtime exception for product driver errors. It can carry a message, a cause and a Type
 * category.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

/**
 * Class for handling productDriver errors.
 *
 */
public class ProductDriverException extends RuntimeException
{

    public enum Type
      {
        Unknown,
        IncompatibleProductVersion,
        ConfigurationNotSupported,
        ProductApiException,
        InvalidConfiguration,
        WrongOpatchInstallation,
        UnableToCollectKnownInformation;
      }

	/**
	 * Constructors that take no Type leave it as Unknown, so getType never returns null from them.
	 */
	private Type type = Type.Unknown;

	public ProductDriverException(Throwable throwable)
	{
		super(throwable);

	}

	public ProductDriverException(Throwable throwable, Type type)
	{
		super(throwable);
		this.type = type;
	}
	public ProductDriverException(String message, Throwable throwable)
	{
		super(message,throwable);

	}

	public ProductDriverException(String message, Throwable throwable, Type type)
	{
		super(message,throwable);
		this.type = type;
	}
	public ProductDriverException(String message)
	{
        super(message);
	}

	public ProductDriverException(String message, Type type)
	{
        super(message);
		this.type = type;
	}

	public ProductDriverException()
	{

	}



	public Type
	getType()
	{
		return type;
	}
 
}
