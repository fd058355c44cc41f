/*
 * Reads the local installer inventory and builds OracleHome model objects, probing each home by
 * running its own tools (bin/orabase, OPatch/opatch, /bin/ls). It also collects node lists for
 * clustered homes, either from the local inventory or through a helper script run under su with
 * the result passed back as a serialized HostData file. initOUI sets JVM-wide installer location
 * properties from ORACLE_HOME, and startSession then opens a session held in the driver's osis
 * field until endSession clears it. A shared static driver backs getStdInventorySession and
 * endStdInventorySession, so callers must pair those two calls. Several methods instead open
 * short-lived sessions of their own under distinct names.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import com.oracle.cie.common.util.FileUtils;

import dbmodel.common.OUIComponent;
import dbmodel.common.OracleHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbsysmodel.driver.sdk.productdriver.constants.ProductDriverConstants;
import oracle.dbsysmodel.driver.sdk.productdriver.remote.HostData;
import oracle.dbsysmodel.driver.sdk.productdriver.remote.HostDataCollector;
import oracle.dbsysmodel.driver.sdk.util.FileUtility;
import oracle.dbsysmodel.driver.sdk.util.OsysUtility;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiClusterInstallInventory;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallInventoryReadException;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiNoSuchHomeException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiRemoteHome;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * All public entry points are static; the only instances are the private ones this class creates
 * to hold an open inventory session.
 */
public class OUIDriver {

  /**
   * Instance logger used by writeHomeInfo; the static methods each look up a logger under the same
   * name.
   */
  private Logger logger =
    Logger.getLogger(OUIDriver.class.getName());
  
  /**
   * Parses both strings as installer versions and maps laterThan and equals to 1 and 0; every
   * other case, including the second being later, gives -1. The result can therefore be used like
   * a Comparator value.
   */
  public static int compareOPatchVersion(String firstVersion, 
                                         String secondVersion) {
    OiiiVersion firstVer = new OiiiVersion(firstVersion);
    OiiiVersion secondVer = new OiiiVersion(secondVersion);
    if(firstVer.laterThan(secondVer)) {
      return 1;
    } else if(firstVer.equals(secondVer)) {
      return 0;
    } else {
      return -1;
    }
  }


  /**
   * Scans every home in the inventory and returns one OracleHome per home that passes the filter
   * and all required probes. A failure reading oraInst.loc, ORACLE_BASE or the owner skips that
   * home. A failure reading the OPatch version is only logged, and the home is kept with no
   * version.
   */
  public static List<OracleHome> getLocalInfo(List<String> ohList) {

    Logger logger = Logger.getLogger(OUIDriver.class.getName());
    // initOUI throws if ORACLE_HOME is set neither in the environment nor as a system property, so
    // nothing is scanned in that case.
    OUIDriver driver = new OUIDriver();
    OiicStandardInventorySession session = driver.initOUI();
    OiiiInstallAreaControl oiac = session.getInstallAreaControl();
    OiiiInstallInventory oii = oiac.getInstallInventory();

    List<OracleHome> homes = new ArrayList<OracleHome>();

    for (Object o : oii.getHomes()) {
      OiiiOracleHomeInfo homeinfo = (OiiiOracleHomeInfo)o;
      // A null list keeps every home. An empty list drops every home, because no entry can match.
      if(ohList != null && !isSelectedForPatching(homeinfo, ohList)) {
        continue;
      }
      
      OracleHome oh = new OracleHome();
      // A random UUID means the ids differ on every call, even for the same home.
      oh.setId("ID_" + UUID.randomUUID().toString());
      // This is provisional: writeHomeInfo overwrites the platform and description with inventory
      // values whenever homeinfo is non-null.
      if(isWindows()) {
        oh.setPlatform("windows");
      } else {
        oh.setPlatform("linux");
      }
      oh.setType(oh.getClass().getName());
      oh.setDescription("A " + oh.getType());

      // The absolute form makes the path stable for the file lookups below, even if the inventory
      // records a relative location.
      oh.setPath(new File(homeinfo.getLocation()).getAbsolutePath());

      oh.setInstalledSWComponents(new ArrayList<>());

      driver.writeHomeInfo(oh, homeinfo, oii);
      
      // The home's own oraInst.loc supplies the central inventory pointer, and the same file is
      // used below to decide the owner.
      File inventoryFile = new File(oh.getPath(), "oraInst.loc");
      try {
        String invPtr = OUIDriver.readCentralInventoryLocation(inventoryFile);
        oh.setCentralInvPtr(invPtr);
      } catch(Exception e) {
        logger.log(Level.WARNING, 
                   "Unable to read central inventory file from "+ inventoryFile.getPath(), e);
        continue;
      }
      
      try {
        // Returns null when the home has no OPatch/opatch or prints no version line.
        String opatchVer = OUIDriver.checkOpatchVersion(oh.getPath());
        oh.setVersionOPatch(opatchVer);
      } catch (Exception e) {
        logger.log(Level.WARNING, 
                   "Unable to collect OPatch Version from "+ oh.getPath(), e);
      }
      
      try {
        // checkOracleBase opens and ends a separate, differently named inventory session while
        // this one stays open.
        String oracleBase = OUIDriver.checkOracleBase(oh.getPath());
        oh.setOracleBaseLocation(oracleBase);
      } catch(Exception e) {
        logger.log(Level.WARNING, 
                   "Unable to get ORACLE_BASE for "+ oh.getPath(), e);
        continue;
      }
      
      try {
        // The owner of oraInst.loc is taken as the home's owner.
        String owner = OUIDriver.checkFileOwner(new File(oh.getPath(), "oraInst.loc"));
        oh.setOwner(owner);
      }
      catch(Exception e) {
        logger.log(Level.WARNING, 
                   "Unable to get owner for "+ oh.getPath(), e);
        continue;
      }
      
      homes.add(oh);
      logger.finest("Found Local Home:" + homeinfo.getLocation());

    }

    // Closes the session that initOUI opened on the local driver instance.
    driver.endSession();
    return homes;
  }

  /**
   * Returns true on the first list entry whose file equals the inventory location, and false if
   * none does.
   */
  private static boolean isSelectedForPatching(OiiiOracleHomeInfo homeinfo, List<String> ohList) {
    for(String oh: ohList) {
        if(FileUtils.getFile(homeinfo.getLocation()).equals(FileUtils.getFile(oh))) {
          return true;
        }
      }
    return false;
  }

  /**
   * Passing null disables the selection filter, so every home in the inventory is considered.
   */
  public static List<OracleHome> getLocalInfo() {
    return getLocalInfo(null);
  }


  /**
   * Strips one trailing separator only. For example, "/u01/oh/" becomes "/u01/oh", but "/u01/oh//"
   * becomes "/u01/oh/" because lastIndexOf finds the last separator.
   */
  private static String removeTrailingFileSeperator(String path) {
    String modifiedPath = path;
    if (path.endsWith(File.separator)) {
      modifiedPath = path.substring(0, path.lastIndexOf(File.separator));
    }
    return modifiedPath;
  }

  /**
   * Runs the home's bin/orabase and returns the first line it prints. Returns null if the tool is
   * absent or prints nothing, and wraps any IOException as a ProductDriverException of type
   * Unknown.
   */
  private static String _checkOracleBase(String ohpath) {
    Logger logger = Logger.getLogger(OUIDriver.class.getName());

    File orabase = new File(ohpath + "/bin/orabase");

    if (!orabase.exists()) {
      logger.log(Level.FINE, ohpath +
                 "/bin/orabase could not be found for OracleHome at "+ ohpath);
      return null;
    }

    try {
      String line = null;
      // The array form of exec passes the path as a single argument, so spaces in the home path
      // are not split.
      Process process = Runtime.getRuntime().exec(new String[] { (ohpath + "/bin/orabase") });
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        line = reader.readLine();
        logger.fine(ohpath + " has ORACLE_BASE " + line);
      } finally {
        reader.close();
      }
      
      return line;
    } catch (IOException e) {
      throw new ProductDriverException(e.getMessage(), e, ProductDriverException.Type.Unknown);
    }
  }

  /**
   * Prefers the ORACLE_BASE property recorded for the home in the inventory. It falls back to
   * running bin/orabase when the home is not registered or when any exception occurs while reading
   * the inventory. A failed session init is only logged, and any resulting error in the inventory
   * read takes the fallback path.
   */
  public static String checkOracleBase(String ohPath) {
    Logger logger = Logger.getLogger(OUIDriver.class.getName());
    logger.entering(OUIDriver.class.getName(), "checkOracleBase");
    
    OiicStandardInventorySession session = new OiicStandardInventorySession("invcloner", "9.0.1.1");

    try {
      //please ensure the cloner name given does not clash with any existing names
      session.initSession(2);
    } catch (Exception e) {
      logger.log(Level.WARNING, "Could not create an Inventory Session", e);
    }
    String oracleBase = null;
    try {
      OiiiInstallInventory inv = session.getInstallAreaControl().getInstallInventory();
      
      // A null result means the location is not a registered home, so the tool is run instead.
      OiiiOracleHomeInfo homeInfo = inv.getHomeWithLocation(ohPath);
      if (homeInfo != null) {
        oracleBase = homeInfo.getAdditionalOracleHomeProperty("ORACLE_BASE");
      } else {
        oracleBase = _checkOracleBase(ohPath);
      }
      session.endSession();
    } catch (Exception e) {
      // The session is ended on both paths before the fallback command runs.
      session.endSession();
      logger.log(Level.WARNING, "Could not get ORACLE_BASE for " + ohPath+" via OUI API.");
      logger.fine("Exception due to "+e);
      logger.info("Going to attempt getting ORACLE_BASE using command for" + ohPath);
      oracleBase = _checkOracleBase(ohPath);
    }
    
    if (oracleBase != null) {
      logger.log(Level.FINE, "ORACLE_BASE for " + ohPath + " is " + oracleBase);
    } else {
      logger.log(Level.FINE, "ORACLE_BASE for " + ohPath + " is " + oracleBase);
    }
    logger.exiting(OUIDriver.class.getName(), "checkOracleBase");
    return oracleBase;
  }


  /**
   * Runs "opatch version" and returns the text after the first stdout line beginning with "OPatch
   * Version: ". For example, "OPatch Version: 12.2.0.1.21" gives "12.2.0.1.21". Returns null if
   * the tool is missing or no line matches, and wraps an IOException as type Unknown.
   */
  public static String checkOpatchVersion(String ohpath) {

    Logger logger = Logger.getLogger(OUIDriver.class.getName());
    logger.entering(OUIDriver.class.getName(), "checkOpatchVersion");
    File opatch = new File(ohpath + "/OPatch/opatch");

    if (!opatch.exists()) {
      logger.log(Level.FINE, "OPatch/opatch could not be found for OracleHome at "+ ohpath);
      return null;
    }

    try {
      String version = null;
      logger.log(Level.FINEST, 
                 "Executing OPatch/opatch version for OracleHome at "+ ohpath);
      Process process = Runtime.getRuntime().exec(new String[] { ohpath + "/OPatch/opatch" , "version"});
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        String line = reader.readLine();
        String prefix = "OPatch Version: ";
        while (line != null) {
          if (line.startsWith(prefix)) {
            version = line.substring(prefix.length());
            logger.fine(ohpath + " has OPatch Version " + version);
            logger.exiting(OUIDriver.class.getName(), "checkOpatchVersion");
            return version;
          }
          line = reader.readLine();
        }
      } finally {
        reader.close();
      }
      return version;
    } catch (IOException e) {
      throw new ProductDriverException(e.getMessage(), e, ProductDriverException.Type.Unknown);
    }
  }

  /**
   * Returns the value of the first line starting with "inventory_loc=". For example,
   * "inventory_loc=/u01/app/oraInventory" gives "/u01/app/oraInventory". A file without that key
   * throws UnableToCollectKnownInformation. A missing or unreadable file raises an IOException,
   * which becomes type Unknown.
   */
  public static String readCentralInventoryLocation(File invPtr) {
    try {
      BufferedReader reader = new BufferedReader(new FileReader(invPtr));
      try {
        String line = reader.readLine();
        String prefix = "inventory_loc=";
        while (line != null) {
          // The match is case-sensitive and leading whitespace is not trimmed, so an indented key
          // line is not recognized.
          if (line.startsWith(prefix)) {
            return line.substring(prefix.length());
          }
          line = reader.readLine();
        }
        // This unchecked exception is not an IOException, so it passes through the outer catch
        // unchanged while the finally block still closes the reader.
        throw new ProductDriverException("Couldn't find inventory_loc in "+ invPtr.getAbsolutePath(), 
                                         ProductDriverException.Type.UnableToCollectKnownInformation);
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      throw new ProductDriverException(e.getMessage(), e, ProductDriverException.Type.Unknown);
    }
  }

  public static boolean isWindows() {

    String os = System.getProperty("os.name");
    // A case-insensitive "win" prefix of os.name counts as Windows; any other name is treated as
    // non-Windows.
    if (os.toLowerCase().startsWith("win")) {
      return true;
    }
    return false;
  }

  private static String getCurrentRunningUser() {
    return System.getProperty("user.name");
  }

  /**
   * @param f
   * @return the owner of the file f
   * @deprecated This method belongs to the FileUtility class defined in the driver sdk.
   * Please use fully qualified name for this method since the absolute path of the
   * file is required for this function to correctly execute
   */  
  @Deprecated
  public static String checkFileOwner(File f) {
    return FileUtility.checkFileOwner(f);
  }
  
  /**
   * Runs "/bin/ls -ld" on the absolute path and waits for it to exit. On a non-zero exit, it
   * throws with the first stderr line, minus any "/bin/ls:" prefix. Otherwise it splits the first
   * stdout line on whitespace and returns field 3. For example, "drwxr-x--- 5 oracle oinstall 4096
   * ..." gives "oinstall".
   */
  public static String checkFileGroup(File f) {
   
    ProcessBuilder pb = new ProcessBuilder();
    pb.command("/bin/ls", "-ld", f.getAbsolutePath());
    try {
      Process p = pb.start();
      int ret = p.waitFor();
      if (ret != 0) {
        String msg = new BufferedReader(new InputStreamReader(p.getErrorStream())).readLine();
        String prefix = "/bin/ls:";
        if (msg.startsWith(prefix))
          msg = msg.substring(prefix.length());
        throw new ProductDriverException("Failed to check OH group:" + msg, 
                                         ProductDriverException.Type.UnableToCollectKnownInformation);
      }
      String[] output = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine().split("\\s+");
      // Fewer than four fields means there is no group column to return.
      if (output.length < 4) {
        throw new ProductDriverException("ls did not return the expected number of fields", ProductDriverException.Type.UnableToCollectKnownInformation);
      }
      return output[3];
    } catch (IOException e) {
      throw new ProductDriverException(e.getMessage(), e, ProductDriverException.Type.Unknown);
    } catch (InterruptedException e) {
      throw new ProductDriverException(e.getMessage(), e, ProductDriverException.Type.Unknown);
    }
  }

  private OUIDriver() {
  }
  /**
   * Shared driver behind the static session pair. Because it holds only one session reference,
   * every getStdInventorySession call must be matched by an endStdInventorySession call before the
   * next open.
   */
  private static OUIDriver ouiDriver = new OUIDriver();
  public static OiicStandardInventorySession getStdInventorySession() {
    return ouiDriver.initOUI();
  }
  public static void endStdInventorySession() {
    ouiDriver.endSession();
  }


  /**
   * Session opened by startSession and kept until endSession. The local variable of the same name
   * in startSession shadows it until it is stored.
   */
  OiicStandardInventorySession osis = null;
  /**
   * Opens a session named "OUISM" and maps a lock-not-available failure to ProductApiException and
   * other init failures to Unknown. The field is assigned only after a successful init.
   */
  OiicStandardInventorySession startSession() {
    OiicStandardInventorySession osis = new OiicStandardInventorySession("OUISM", "1.0");
    try {
      osis.initSession(0);
    } catch (OiitTargetLockNotAvailableException e) {
      throw new ProductDriverException(e, ProductDriverException.Type.ProductApiException);
    } catch (IOException e) {
      throw new ProductDriverException(e, ProductDriverException.Type.Unknown);
    } catch (OiiiInventoryDoesNotExistException e) {
      throw new ProductDriverException(e, ProductDriverException.Type.Unknown);
    }
    
    this.osis = osis;
    return osis;
  }

  void endSession() {
    // the calls that read the inventory end their own session; their caller may end it again
    if (osis != null) {
      // Clearing the field after ending the session lets a later initOUI store a fresh session.
      osis.endSession();
      osis = null;
    }
  }

  /**
   * Directory names and installer system property keys that initOUI fills in before opening a
   * session.
   */
  String OUI_DIR = "oui";
  String SYSTEM_PROPERTY_OUI_LOC = "oracle.installer.oui_loc";
  String SYSTEM_PROPERTY_STARTUP_LOC = "oracle.installer.startup_location";
  String LIB_DIR = "lib";
  String SYSTEM_PROPERTY_LIB_LOC = "oracle.installer.library_loc";

  /**
   * Derives installer locations from ORACLE_HOME, with an empty value treated as unset. For
   * example, ORACLE_HOME=/u01/grid sets both the OUI and startup locations to /u01/grid/oui and
   * the library location to the native form of /u01/grid/oui/lib/<platform dir>. These properties
   * are JVM-wide and stay set after the call; the session is opened only once they are in place.
   */
  OiicStandardInventorySession initOUI() {
   
    String oh = System.getenv("ORACLE_HOME");
  
    // Fall back to the system property when the environment variable is not set
    if (oh == null || oh.equals(""))
    {
    	oh = System.getProperty("ORACLE_HOME");
    	if(oh == null || oh.equals(""))
    	{
          throw new ProductDriverException("Please set the ORACLE_HOME environment variable to the location of the Grid Infrastructure (GI) Home.");
    	}
    }

    StringBuffer ouiLocation = new StringBuffer(oh);
    ouiLocation.append(File.separator);
    ouiLocation.append(OUI_DIR);
    System.setProperty(SYSTEM_PROPERTY_OUI_LOC, ouiLocation.toString());
    System.setProperty(SYSTEM_PROPERTY_STARTUP_LOC, ouiLocation.toString());

    String sLibraryLoc = OiixPathOps.concatPath(ouiLocation.toString(), LIB_DIR);

    String dirName = Platform.getCurrentPlatformDirectoryName();

    sLibraryLoc = OiixPathOps.concatPath(sLibraryLoc, dirName);
    sLibraryLoc = OiixPathOps.getNativeForm(sLibraryLoc);
    System.setProperty(SYSTEM_PROPERTY_LIB_LOC, sLibraryLoc);

    return startSession();

  }

  /**
   * Copies inventory data into the model, leaving it unchanged when homeinfo is null. The unique
   * name fills name, homeName and displayName, and the location replaces the description. It also
   * replaces the top-level component list with one OUIComponent per component, each given a random
   * id.
   */
  void writeHomeInfo(OracleHome oh, OiiiOracleHomeInfo homeinfo, OiiiInstallInventory oii) {
    if (homeinfo == null) {
      logger.finest("No information for home at " + oh.getPath() + " in OUI inventory");
      return ;
    }
    oh.setPlatform(homeinfo.getARUIDDescription());
    oh.setARUId(Integer.toString(homeinfo.getARUID()));
    oh.setDescription(homeinfo.getLocation());
    oh.setName(homeinfo.getUniqueName());
    oh.setHomeName(oh.getName());
    oh.setDisplayName(oh.getName());

    oh.setHomeGuid(homeinfo.getGUID());

    oh.setTopLevelOUI(new ArrayList<OUIComponent>());
    
    // Top-level components are looked up by the home's inventory index, not by its path.
    for (Object o : oii.getTopLevelComps(homeinfo.getIndex())) {
      OiiiCompInstallID e = (OiiiCompInstallID) o;
      OUIComponent comp = new OUIComponent();
      comp.setName(e.getName());
      comp.setId(UUID.randomUUID().toString());
      comp.setType(OUIComponent.class.getName());
      comp.setDescription(e.getName());
      comp.setDisplayName(e.getName());
      
      // Only the version string is kept in the model.
      comp.setVersion(e.getVersion().getVerString());
      oh.getTopLevelOUI().add(comp);
      logger.finest("Added Component:" + comp.getName());
    }

    logger.finest("Added OUI Info to:" + oh.getName());
  }

  /**
   * Returns the entry with the highest installer version. Starting from element 0 means an empty
   * list throws IndexOutOfBoundsException. Only a strictly later version replaces the current one,
   * so ties keep the earlier string: for ["11.2", "12.1", "12.1"] the first "12.1" is returned.
   */
  public static String getMaxMinVersion(List<String> minVersions) {
    String maxMinVersion;
    maxMinVersion = minVersions.get(0);
    for (String minVersion : minVersions) {
      OiiiVersion maxMinOiiiVersion = new OiiiVersion(maxMinVersion);
      OiiiVersion minOiiiVersion = new OiiiVersion(minVersion);
      if (minOiiiVersion.laterThan(maxMinOiiiVersion)) {
        maxMinVersion = minVersion;
      }
    }
    return maxMinVersion;
  }

  /**
   * Opens its own session named "oplanInv" and returns {name, version object} for the first
   * top-level component of the home found at that location. Returns null if there is none or if
   * any exception occurs. The finally block ends the session even on the early return.
   */
  public static Object[] getTopLevelCompOfOracleHome(String oracleHome) {
    Object[] compInfo = null;
    
    OiicStandardInventorySession iSession = new OiicStandardInventorySession("oplanInv", "1.0");
    try {
      iSession.initSession(1);
      
      OiiiInstallAreaControl iaCtrl = iSession.getInstallAreaControl();
      OiiiInstallInventory oiInv = iaCtrl.getInstallInventory();
      
      Vector homeList = oiInv.getHomes();
      
      int homeIndex = OiiiOracleHomeInfo.getOHIndex(homeList, oracleHome);
      
      Vector compList = oiInv.getTopLevelComps(homeIndex);

      Iterator iter = compList.iterator();
      while(iter.hasNext()) {
         Object obj = iter.next();
         if(obj instanceof OiiiCompInstallID) {

            OiiiCompInstallID compInvEntry = 
              (OiiiCompInstallID)obj;
            if(compInvEntry != null) {
              compInfo = new Object[2];
              compInfo[0] = compInvEntry.getName();
              // The version is kept as the inventory version object, not a string, because
              // isHomeOnRemoteNode casts this value back to OiiiVersion.
              compInfo[1] = compInvEntry.getVersion();
              return compInfo;
           }
         }
      }
    }catch(Exception e) {
       compInfo = null;
    } finally {
      iSession.endSession();
    }

    return compInfo;
  }
                                            

  /**
   * Checks every node for a home at candidateOH whose first top-level component matches compName
   * (ignoring case) and version exactly. The first missing home or mismatch records
   * IS_HOME_ON_REMOTE_NODE=NO and returns. When all nodes match, the map holds only
   * IS_CLUSTER_INV=YES with no IS_HOME_ON_REMOTE_NODE key. Any exception also yields NO, and
   * IS_CLUSTER_INV is absent if the cluster inventory could not be built.
   */
  public static HashMap<String, String> isHomeOnRemoteNode(String[] remoteNodeList, String candidateOH, 
                                                            Object compName, Object version) {
    HashMap<String, String> map = new HashMap<String, String>();

    try {
    OiiiClusterInstallInventory clusterInv = new OiiiClusterInstallInventory(remoteNodeList);

    map.put("IS_CLUSTER_INV", "YES");

    int i = 0;
    while(i < remoteNodeList.length) {
      OiiiRemoteHome remoteHome = clusterInv.getRemoteHome(remoteNodeList[i], candidateOH);
      
      if(remoteHome == null) {
        map.put("IS_HOME_ON_REMOTE_NODE", "NO");
        return map;
      }

      List allTopLevelComps = remoteHome.getTopLevelComps();
      // A remote home with no top-level components throws here, and the catch turns that into NO.
      OiiiInstallCompInvEntry comp = (OiiiInstallCompInvEntry)allTopLevelComps.get(0);
      OiiiVersion nodeHomeVersion = comp.getVersion();
      OiiiCompInstallID cid = comp.getCompInstallID();
      String nodeCompName = cid.getName();

        // The arguments are expected to be the String and OiiiVersion pair from
        // getTopLevelCompOfOracleHome. Other types throw ClassCastException, which the catch
        // reports as NO.
        String tempCompName = (String) compName;
        OiiiVersion tempVersion = (OiiiVersion) version;
        if(nodeHomeVersion.equals(tempVersion) && 
           tempCompName.equalsIgnoreCase(nodeCompName)) {
          // The index advances only on a match; every other branch returns, so the loop ends
          // either after all nodes or at the first failure.
          i++;
        }
        else {
          map.put("IS_HOME_ON_REMOTE_NODE", "NO");
          return map;
      }
      }
    } catch (Exception e) {
      map.put("IS_HOME_ON_REMOTE_NODE", "NO");
    }

    return map;
  }

  /**
   * Uses the shared session to find the first home equal to homePath and returns its node list
   * with the local node moved to index 0. A null homePath, no matching home, or an empty node list
   * yields just this host's name.
   */
  public static String[] fetchNodeNames(String homePath) {
    String[] nodes = new String[0];
    OiicStandardInventorySession session = getStdInventorySession();
    OiiiInstallAreaControl oiac = session.getInstallAreaControl();
    OiiiInstallInventory oii = oiac.getInstallInventory();
    for (Object home : oii.getHomes()) {
      OiiiOracleHomeInfo homeInfo = (OiiiOracleHomeInfo) home;
      // File equality compares the normalized path names, not canonical locations, so a symlinked
      // path to the same home does not match.
      if (null == homePath || !(new File(homeInfo.getLocation()).equals(new File(homePath)))) {
        continue;
      }
      Vector nodeList = homeInfo.getNodeList();
      if(!nodeList.isEmpty()){
        nodes = new String[nodeList.size()];
        nodeList.toArray(nodes);
        String localNode = homeInfo.getLocalNode();
        if(localNode == null || localNode.equals("")) {
          // OUI doesn't always return the localnode, so to keep things 
          // consistent, return ourself.
          localNode = OsysUtility.getHostname();
        }
        // A single swap puts the local node first. For example, [n1, n2, n3] with local node n3
        // becomes [n3, n2, n1].
        for(int i = 0; i < nodes.length ; i++) {
          if(nodes[i].equals(localNode)) {
            if (i == 0) {
              break;
            }
            String tmp = nodes[0];
            nodes[0] = nodes[i];
            nodes[i] = tmp;
            break;
          }
        }
      }
      // The scan stops at the first matching home, even when its node list is empty.
      break;
    }
    if (nodes.length < 1) {
      nodes = new String[] { OsysUtility.getHostname() };
    }
    endStdInventorySession();
    return nodes;
  }
  
  /**
   * Use for fetching nodes remotely from DB home oracle home
   * @param homePath
   * @param clusterNodes
   * @param crshome
   * @return list of nodes returned as string array
   */
  public static String[] fetchNodeNamesfor122(String homePath, String[] clusterNodes, String crshome) {
    // Passing a null action means the local hostname is always appended to the remote result.
    return fetchRemoteNodeData(homePath, clusterNodes, crshome, null);
  }
  
  /**
   * Use for fetching nodes remotely from DB home oracle home
   * @param homePath - path to the DB oracle home
   * @param clusterNodes - nodes of the cluster
   * @param crshome - path to the Grid Home
   * @param action - special action that is being performed
   * @return list of nodes returned as string array
   */
  public static String[] fetchRemoteNodeData(String homePath, String[] clusterNodes, String crshome, String action) {
    // Requires a GI home and a non-empty cluster node list, then collects HostData. Every name in
    // the result is cut to its short host name. A null HostData leaves an empty list, so a call
    // with no action returns just this host; a HostData with a null node list yields an empty
    // array.
    String[] nodes = new String[0];
    
    if (null == crshome) {
      throw new ProductDriverException("Crs home must be provided, to identify the remote nodes of the home " + homePath,
        ProductDriverException.Type.Unknown);
    }
    
    if (null == clusterNodes || clusterNodes.length == 0) {
      throw new ProductDriverException("All nodes of the cluster must be provided, to identify the remote nodes of the home " + 
        homePath, ProductDriverException.Type.Unknown);
    }
    
    HostData hostData = fetchRemoteHostData(homePath, clusterNodes, crshome, action);

    List<String> hostList = new ArrayList<String>();
    if (null != hostData) {
      hostList = hostData.getNodeList();
    }
    
    /**
     * If home doesn't produce any nodes, it would be assumed that
     * it is non-cluster oracle home and fallback to adding its own hostname.
     * But for fetching nodes for special actions, if no nodes are returned 
     * it would be said that the home doesn't belong to the give 
     * crs home/ cluster
     */
    if (null != hostList) {
      // A blank action counts as none. In that case the local hostname is appended at the end
      // without checking whether it is already present.
      if (isNullOrEmpty(action, true)) {
        hostList.add(OsysUtility.getHostname());
      }

      List<String> formattedHostList = new ArrayList<String>();
      for (String remoteHost : hostList) {
        // For example, "host1.a.b" is stored as "host1".
        formattedHostList.add(extractHostName(remoteHost));
      }
      nodes = new String[formattedHostList.size()];
      formattedHostList.toArray(nodes);
    }
    return nodes;
  }

  /**
   * Method to fetch HostData object that contains details regarding 
   * nodelist of the given Oracle home
   * @param homePath - path to the Oracle home 
   * @param clusterNodes - nodes of the cluster
   * @param crshome - crshome to match against
   * @param action - special action that is being performed 
   * @return HostData Object
   */
  public static HostData fetchRemoteHostData(String homePath, String[] clusterNodes, String crshome, 
                                             String action) {
    // Uses two paths. As root, it runs RemoteHostExecutor.pl through su as the owner of the home's
    // oraInst.loc and reads the HostData the script serializes. Otherwise, it collects the data
    // in-process with HostDataCollector. Either path throws for the first recorded failure when
    // the result is FAILED or CONNECTION_FAILED. The result can be null when no object is
    // produced.
    HostData hostData = null;
    if (OsysUtility.isRootAccess()) {
      // Before spawning the remote process, make sure that the remote class executor script is installed properly
      if (!isRemoteHostExecutorScriptInstalled(homePath)) {
        throw new ProductDriverException ("Opatch is not installed properly in home " + homePath + " in current host",
                                          ProductDriverException.Type.WrongOpatchInstallation);
      }
      
      ArrayList<String> cmdArr = new ArrayList<String>();
      cmdArr.add(OsysUtility.getSuCommand());
      cmdArr.add(FileUtility.checkFileOwner(new File(homePath, "oraInst.loc")));

      // Required for HP-UX
      String os = System.getProperty("os.name").toLowerCase();
      // The su option depends on os.name: SunOS gets no option, HP-UX gets "+m", and every other
      // system gets "-m".
      if( !(os.startsWith("sunos") || os.startsWith("hp")) )
      {
        cmdArr.add("-m");
      }
      else if(os.startsWith("hp"))
      {
        cmdArr.add("+m");
      }
      
      cmdArr.add("-c");
      cmdArr.add(getRemoteCommand(homePath, crshome, clusterNodes, action));
      OsysUtility.CommandExecutionResult executionResult = OsysUtility.executeCmd(cmdArr);
      
      try {
        if (executionResult.isOk()) {
            // The remote command was told to write to this same location through -OBJECTLOC, so
            // both sides agree via getSerializedObjLoc.
            hostData = (HostData)FileUtility.deserializeDataObj(getSerializedObjLoc(homePath));
        } else {
          handleExceptions(homePath, executionResult);
        }
      } catch (ClassNotFoundException e) {
        throw new ProductDriverException(e.getMessage(),e , ProductDriverException.Type.Unknown);
      } catch (IOException e) {
        throw new ProductDriverException(e.getMessage(),e , ProductDriverException.Type.Unknown);
      }
    } else {
      HostDataCollector dataCollector = new HostDataCollector();
      hostData = dataCollector.collectHostData(homePath, clusterNodes, crshome, action);
      if (hostData != null) {
        if (hostData.getResultID() == HostData.CONNECTION_FAILED) {
          checkForException(hostData.getConnectionFailureMap());
        } else if (hostData.getResultID() == HostData.FAILED) {
          checkForException(hostData.getExceptionMap());
        }
      }
    }
    return hostData;
  }

  /**
   * Method to handle exception scenarios for fetch nodes command
   * @param homePath - oracle home path
   * @param executionResult - result of executing fetch nodes command
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private static void handleExceptions(String homePath, OsysUtility.CommandExecutionResult executionResult) throws IOException,
      ClassNotFoundException {

    // Return code 2 always throws. Codes 7 and 5 read the serialized HostData and throw for its
    // first connection failure or exception. If the object has another result or an empty map, the
    // method returns normally and the caller is left with a null HostData. Any other code throws
    // with the command's error message.
    if (executionResult.getReturnCode() == 2) {
      throw new ProductDriverException("IOException during persisting of HostData", ProductDriverException.Type.Unknown);
    } else if (executionResult.getReturnCode() == 7) {
      
      HostData hostData = (HostData)FileUtility.deserializeDataObj(getSerializedObjLoc(homePath));
      if (hostData != null && hostData.getResultID() == HostData.CONNECTION_FAILED) {
        checkForException(hostData.getConnectionFailureMap());
      }
    } else if (executionResult.getReturnCode() == 5) {
      HostData hostData = (HostData)FileUtility.deserializeDataObj(getSerializedObjLoc(homePath));
      if (hostData != null && hostData.getResultID() == HostData.FAILED) {
        checkForException(hostData.getExceptionMap());
      }
    } else {
      throw new ProductDriverException(
        "Unable to execute command : "+ executionResult.getErrorMessage(), ProductDriverException.Type.Unknown);
    }
  }

  /**
   * Throws for the first entry found in the exception map
   * @param exceptionMap - map returned by remote JVM
   */
  private static void checkForException(Map<String, Throwable> exceptionMap) {
    // Only the first entry is ever reached, because the loop body throws. The map's iteration
    // order therefore decides which host is reported, and an empty map returns quietly.
    if (!exceptionMap.isEmpty()) {
      for (Iterator<Map.Entry<String, Throwable>> iterator = exceptionMap.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<String, Throwable> entry = iterator.next();
        throw new ProductDriverException("Execution failed for host "+ entry.getKey() + " due to : "+ entry.getValue());
      }
    }
  }

  /**
   * Method to check if RemoteHostExecutor.pl is installed properly.
   * This would be useful to check for cases where remote command fails 
   * due to lack of the remote class handler
   * 
   * @param oracleHomePath
   * @return true if the script exists
   */
  private static boolean isRemoteHostExecutorScriptInstalled(String oracleHomePath) {
    // The home path, OPATCHAUTO_BIN and the script name are joined by plain string concatenation,
    // with no separator added.
    String remoteExecutorScript = ProductDriverConstants.OPATCHAUTO_BIN + "RemoteHostExecutor.pl";
    File scriptFile = new File(oracleHomePath + remoteExecutorScript);
    return scriptFile.exists();
  }

  /**
   * This method would return host name, if a complete canonical node name is passed.
   * 
   * @param nodeName - node which might be only hostname or a complete canonical name
   * @return host name if canonical name is passed
   */
  public static String extractHostName(String nodeName) {
    // Cuts at the first dot; a name without a dot is returned unchanged. For example, "a.b.c"
    // becomes "a", and ".x" becomes "".
    String hostName = nodeName;
    if (nodeName.indexOf(".") != -1) {
      hostName = nodeName.substring(0, nodeName.indexOf("."));
    }
    return hostName;
  }

  /**
   * Method to check if a string is null or empty
   * @param string - String to check
   * @param trim - Trim the given string before checking for null or empty, if its set to true.
   * @return true or false
   */
  public static boolean isNullOrEmpty(String string, boolean trim) {
    if (string == null) {
      return true;
    }

    // With trim set, a whitespace-only string such as "  " counts as empty; without it, only ""
    // does.
    return trim ? string.trim().isEmpty() : string.isEmpty();
  }

  /**
   * Method to formulate the command that runs RemoteHostExecutor.pl
   * @param oracleHomePath - path to the Oracle home
   * @param giHome - path to the Grid Home
   * @param clusterNodes - all nodes of the cluster
   * @param action - special action that is being performed
   * @return remote command
   */
  private static String getRemoteCommand(String oracleHomePath, String giHome, 
                                         String [] clusterNodes, String action) {

    // Builds the whole remote invocation as one string, which is passed after -c to su. Optional
    // parts are added only when present: cluster nodes only if the array is non-empty, and the
    // action only if it is non-blank.
    StringBuilder perlPath = new StringBuilder();
    perlPath.append(oracleHomePath).append(File.separator).append(ProductDriverConstants.PERL_PATH);

    String objLoc = getSerializedObjLoc(oracleHomePath);
    
    StringBuilder remoteCommand = new StringBuilder();
    remoteCommand.append(perlPath);
    remoteCommand.append(oracleHomePath);
    remoteCommand.append(ProductDriverConstants.OPATCHAUTO_BIN);
    remoteCommand.append("RemoteHostExecutor.pl ");
    remoteCommand.append(" -oh=").append(oracleHomePath);
    remoteCommand.append(" -GRID_HOME=").append(giHome);
    if (null != clusterNodes && clusterNodes.length > 0) {
      // Arrays.toString gives "[n1, n2]". Cutting the brackets and removing spaces turns it into
      // "n1,n2" for the -CLUSTERNODES value.
      String clusterNodeSet = Arrays.toString(clusterNodes);
      clusterNodeSet = clusterNodeSet.substring(1, clusterNodeSet.length() - 1);
      clusterNodeSet = clusterNodeSet.replaceAll(" ", "");
      remoteCommand.append(" -CLUSTERNODES=").append(clusterNodeSet);  
    }
    remoteCommand.append(" -OBJECTLOC=").append(objLoc);
    if (!isNullOrEmpty(action, true)) {
      remoteCommand.append(" -CRS_ACTION=").append(action);
    }
    // Names HostDataCollector, the same class the non-root path runs in-process, as the handler in
    // the remote JVM.
    remoteCommand.append(
      " -JVM_HANDLER=oracle/dbsysmodel/driver/sdk/productdriver/remote/HostDataCollector ");

    return remoteCommand.toString();
  }

  /**
   * Method to get the location of the HostData Object that is 
   * serialized and retrieved across remote process boundaries
   * @param oracleHomePath - Oracle home path
   * @return location of the serialized object
   */
  private static String getSerializedObjLoc(String oracleHomePath) {
    // The single place the hostlist.obj location is derived. The remote command's -OBJECTLOC and
    // both readers in this class depend on it, so changing it changes both sides together.
    String objLoc = oracleHomePath + File.separator + ProductDriverConstants.CFGTOOLLOGS_DB + "hostlist.obj";
    return objLoc;
  }  


  
  /**
   * The comparison is strict, so equal versions give false.
   */
  public static boolean firstVersionLaterThanSecond(String firstVersion, 
                                                    String secondVersion) {
    OiiiVersion firstVer = new OiiiVersion(firstVersion);
    OiiiVersion secondVer = new OiiiVersion(secondVersion);
    return firstVer.laterThan(secondVer);
  }

  public static boolean areLocationsSame(String firstLocation,
                                         String secondLocation){
    
    OiipgFileSystem oiiFS = new OiipgFileSystem();
    return oiiFS.areLocsSame(firstLocation, secondLocation);
  }
  
  /**
   * @param ohPath - Oracle home paths
   * @return total size of each given home
   */
  public static Map<String, Long> getOracleHomeSize(Set<String> ohPath) {
    
    // Looks up each path's total size through the shared session. An unknown home or an inventory
    // read failure throws, and the finally block ends the shared session in every case. An empty
    // set returns an empty map.
    OiicStandardInventorySession session = getStdInventorySession();
    
    Map<String, Long>  oracleHomeSize = new HashMap<String, Long>();
   
    try {
    
    OiiiInstallAreaControl oiac = session.getInstallAreaControl();
    OiiiInstallInventory oii = oiac.getInstallInventory();
    
    for (String path : ohPath) {
      oracleHomeSize.put(path, oii.getTotalHomeSize(path));
    }
    
    return oracleHomeSize;
    } catch (OiiiInstallInventoryReadException e) {
      throw new ProductDriverException(e.getMessage(),e , ProductDriverException.Type.Unknown);
    } catch (OiiiNoSuchHomeException e) {
      throw new ProductDriverException(e.getMessage(),e , ProductDriverException.Type.Unknown);
    } finally {
      endStdInventorySession();
    }
    
  }
  
  /**
   * 
   * @param requiredSize
   * @param homePath
   * @return boolean.
   */
  public static boolean isSpaceAvailable(long requiredSize, String homePath) {
   return OiipgFileSystem.isSpaceAvailable(requiredSize, homePath);
  }


  /**
   * Returns one {location, CRS flag} pair per inventory home, in inventory order, with the flag
   * spelled "IS_CRS_HOME" or "IS_NOT_CRS_HOME".
   */
  public static ArrayList<String[]> getHomesList() {
    ArrayList<String[]> homes = new ArrayList<String[]>();
    OiicStandardInventorySession session = getStdInventorySession();
    OiiiInstallAreaControl oiac = session.getInstallAreaControl();
    OiiiInstallInventory oii = oiac.getInstallInventory();
    
    for (Object home : oii.getHomes()) {
      String[] returnHomeInfo = new String[2];
      OiiiOracleHomeInfo homeInfo = (OiiiOracleHomeInfo) home;
      String homePath = homeInfo.getLocation();
      returnHomeInfo[0] = homePath;
      if(homeInfo.isCRSHome()) {
        returnHomeInfo[1] = "IS_CRS_HOME";
      } else {
        returnHomeInfo[1] = "IS_NOT_CRS_HOME";
      } 
      homes.add(returnHomeInfo);
    }
    endStdInventorySession();
    
    return homes;
  }

  public static String getOUIVersion() {
   // Starts from the not-applicable text, so any failure below leaves that as the result.
   String version = StringResources.NOT_APPLICABLE;
   try {
     OiiiVersion curVer = null;
     ResourceBundle oResBundle = ResourceBundle.getBundle(StringResources.OUI_VERSION_BUNDLE_KEY);

     // Parsing through OiiiVersion returns the version in its normalized string form rather than
     // the raw bundle text.
     curVer = new OiiiVersion(oResBundle.getString(StringResources.OUI_VERSION_INIT_KEY));
     
     if (curVer != null) {
       version = curVer.getVerString();
     }
   }

   catch (Throwable t) {
    //If any exception comes, this method should not fail, 
    //but return "n/a" as version. This way, all the other parts
    //of this program will continue to function without any problem.
   }

   return version;
  }
  
  public static String getEnv(String varName)
  {
        return OiixEnvironmentOps.getEnv(varName);
  }
  
  public static void setEnv(String varName, String varValue)
  {
        OiixEnvironmentOps.setEnv(varName, varValue);
  }
  
  /**
   * Wraps the installer's platform directory lookup; both initOUI and setupEnvironment use it to
   * pick the native library subdirectory.
   */
  public static class Platform 
  {
      public static String getCurrentPlatformDirectoryName() 
      {
          return OiixPlatform.getCurrentPlatformDirectoryName();
      }
  }
  
  /**
   * Sets the same installer location properties as initOUI, but for an explicit home and without
   * opening a session. A non-blank OUI_LOCATION system property overrides <home>/oui. The
   * inventory pointer property is set only when invPtrStr is non-empty; otherwise any earlier
   * value stays in place.
   */
  public static void setupEnvironment(String oracleHomePath, String invPtrStr)
  {
          // Formulate the oui_loc and the startup loc
          StringBuffer ouiLocation = null;
          String cmdOuiLocation = System.getProperty(StringResources.OUI_LOCATION);
          // A whitespace-only override is ignored, and the home's oui directory is used instead.
          if (cmdOuiLocation != null && cmdOuiLocation.trim().length() != 0)
            ouiLocation = new StringBuffer(cmdOuiLocation);
          else {
            ouiLocation = new StringBuffer(oracleHomePath);
            ouiLocation.append(File.separator);
            ouiLocation.append("oui");
          } 
          System.setProperty(StringResources.SYSTEM_PROPERTY_OUI_LOC, ouiLocation.toString());
          System.setProperty(StringResources.SYSTEM_PROPERTY_STARTUP_LOC, ouiLocation.toString());
          
          // Determine the lib loc and set it
          String sLibraryLoc = OiixPathOps.concatPath(ouiLocation.toString(), "lib");
          String dirName = Platform.getCurrentPlatformDirectoryName();
          // The library location always follows the chosen OUI location, including an override, as
          // <oui>/lib/<platform dir> in native form.
          sLibraryLoc = OiixPathOps.concatPath(sLibraryLoc, dirName);
          sLibraryLoc = OiixPathOps.getNativeForm(sLibraryLoc);
          System.setProperty(StringResources.SYSTEM_PROPERTY_LIB_LOC, sLibraryLoc);
          
          if (invPtrStr != null && !invPtrStr.isEmpty()) {
            System.setProperty("oracle.installer.invPtrLoc", invPtrStr);
          }
  }

}
