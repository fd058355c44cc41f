package oracle.dbsysmodel.driver.sdk.productdriver;

import java.io.File;

/**
 * The Interface StringResources.
 */
public interface StringResources
{

  /** The Constant NOT_APPLICABLE. */
  static final String NOT_APPLICABLE   = "n/a";

  /** The Constant OUI_VERSION_BUNDLE_KEY. */
  static final String OUI_VERSION_BUNDLE_KEY         = "OUIVersion";

  /** The Constant OUI_VERSION_INIT_KEY. */
  static final String OUI_VERSION_INIT_KEY         = "INSTALLER_VERSION";

  /** The Constant SYSTEM_PROPERTY_OUI_LOC. */
  static final String SYSTEM_PROPERTY_OUI_LOC         = "oracle.installer.oui_loc";

  /** The constant SYSTEM_PROPERTY_LIB_LOC. */
  static final String SYSTEM_PROPERTY_LIB_LOC         = "oracle.installer.library_loc";

  /** The constant SYSTEM_PROPERTY_STARTUP_LOC. */
  static final String SYSTEM_PROPERTY_STARTUP_LOC    = "oracle.installer.startup_location";

/** The constant OUI_LOCATION. */
/*
   * For OPatch
 */
  static final String OUI_LOCATION         = "OPatch.OUI_LOCATION";

  /** The constant OLR_LOC_LINUX. */
  static final String OLR_LOC_LINUX    = "/etc/oracle/olr.loc";

  /** The Constant BIN. */
  static final String BIN = "bin";

  /** The Constant CRSCTL. */
  static final String CRSCTL = "crsctl";

  /** The Constant CRSCTL_COMMAND. */
  static final String CRSCTL_COMMAND = BIN + File.separator + CRSCTL;

  /** The Constant EXE_EXTENSION. */
  static final String EXE_EXTENSION = ".exe";

  /** The Constant BIN_EXTENSION. */
  static final String BIN_EXTENSION = ".bin";

}
