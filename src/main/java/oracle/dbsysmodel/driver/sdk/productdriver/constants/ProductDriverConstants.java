/*
 * Path fragments and action names for opatchauto work. Each path begins with the platform
 * separator so it can be joined straight after a home path; on Unix, CFGTOOLLOGS_DB is
 * "/cfgtoollogs/opatchautodb/". PERL_PATH ends with a space so that a script path can follow it in
 * a command line.
 */
package oracle.dbsysmodel.driver.sdk.productdriver.constants;

import java.io.File;

/**
 * The Class ProductDriverConstants.
 */
public class ProductDriverConstants {

	
	/** The Constant CFGTOOLLOGS_DB. */
	public static final String CFGTOOLLOGS_DB = File.separator +
			"cfgtoollogs" + File.separator +  "opatchautodb" + File.separator;
	
	/** The Constant OPATCHAUTO_BIN. */
	public static final String OPATCHAUTO_BIN = File.separator +
			"OPatch" + File.separator + "auto" + File.separator +
			"database" + File.separator + "bin" + File.separator;
	
	
	/**
	 * Unlike the directory fragments, this one ends in a partial file name ("crsSessionInit_")
	 * rather than a separator.
	 */
	public static final String OPATCH_AUTO_CRS_SESSION_INIT = File.separator +
			"OPatch" + File.separator + "auto" + File.separator +
			"dbsessioninfo" + File.separator + "crsSessionInit_";

	
	/** The Constant PERL_PATH. */
	public static final String PERL_PATH = File.separator +"perl" +
			File.separator + "bin" + File.separator + "perl ";	
	
	
	/** The Constant CHECK_ACTION. */
	public static final String CHECK_ACTION = "check";
	
	/** The Constant DELETE_ACTION. */
	public static final String DELETE_ACTION = "delete";
	
	/** The Constant CRS_STATUS_ACTION. */
	public static final String CRS_STATUS_ACTION = "crs_status";	
	
}
