/*
 * Finds the local Grid Infrastructure home and answers questions about it: whether the clusterware
 * stack is up locally or on a remote host, whether the home is a full cluster or a single-instance
 * HA setup, and which version it runs. One shared instance holds the chosen home, a cached local
 * stack status and the list of homes that hold crsctl without being flagged as the cluster home.
 * getInstance() detects the home from the OUI inventory unless one is already set.
 * getInstance(String) sets the home directly and clears the cached status when the home changes.
 * Status, type and version queries all read the current home, so one of the two getInstance
 * methods must run first.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import com.oracle.cie.common.comdev.ComdevHelper;

import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.NoSuchCRSHomeException;
import oracle.ops.mgmt.cluster.NoSuchExecutableException;

public class ClusterInformationLoader {

    /**
     * Kind of Grid setup at the current home: a full cluster, single-instance HA, or crsctl
     * present with neither configured; NONE is left only when the configuration check throws.
     */
    public enum CrsType {
        NONE, CRS, SIHA, SOFTWARE_INSTALLATION_ONLY
    }

    /**
     * Three-way answer of isStackRunningOnRemote; the log prints its ordinal, so 0, 1 and 2 stand
     * for running, not running and unknown.
     */
    public enum ClusterStatus {
        CRS_RUNNING, CRS_NOT_RUNNING, CRS_STATUS_UNKNOWN
    }

    /**
     * Cache state for the local stack check: NONE means the current home has not been checked yet,
     * so isStackRunning must ask the clusterware.
     */
    enum CRSStatus {
        NONE, RUNNING, NOT_RUNNING
    };

    private final Logger _logger = Logger.getLogger(ClusterInformationLoader.class.getName());

    /**
     * Grid home that every query works on; null until detectCrsHome or getInstance(String) sets
     * it.
     */
    private String _crsHome;

    private ClusterInformationLoader() {
    }

    /**
     * Holder class: the shared instance is created once, when the JVM first initializes Loader, so
     * both getInstance methods return the same object.
     */
    private static class Loader {
        static ClusterInformationLoader _crsInfoLoader = new ClusterInformationLoader();
    }

    /**
     * Runs detection on each call, but detectCrsHome returns at once when a home is already known,
     * so the inventory is read only while no home is set.
     */
    public static ClusterInformationLoader getInstance() {
        ClusterInformationLoader crsInfoLoader = Loader._crsInfoLoader;
        crsInfoLoader.loadInventory();
        return crsInfoLoader;
    }

    /**
     * Points the shared instance at the given home without reading the inventory; every other
     * holder of the instance sees the new home too.
     */
    public static ClusterInformationLoader getInstance(String crsHome) {
        ClusterInformationLoader crsInfoLoader = Loader._crsInfoLoader;
        crsInfoLoader.setCRSHome(crsHome);
        return crsInfoLoader;
    }

    private void loadInventory() {
        detectCrsHome();
    }

    private void setCRSHome(String crsHome) {
        // the status found for one home does not hold for another
        if (_crsHome != null && !_crsHome.equals(crsHome)) {
            crsStatus = CRSStatus.NONE;
        }
        _crsHome = crsHome;
    }

    public String getGridHome() {
        return _crsHome;
    }

    /**
     * function to check if stack is running on given remote host
     * @param hostName - host name of the remote host
     * @return status of CRS on the remote host
     */
    public ClusterStatus isStackRunningOnRemote(String hostName) {
        _logger.info("hostName: " + hostName);
        ClusterStatus status = ClusterStatus.CRS_NOT_RUNNING;
        String crsHomePath = _crsHome;
        // A home must be set first, because new File throws NullPointerException on a null path.
        File gridHome = new File(crsHomePath);
        ClusterwareInfo crsInfo = new ClusterwareInfo();
        try {
            // The two-argument check asks about hostName rather than the local node; false leaves
            // CRS_NOT_RUNNING and an InstallException gives CRS_STATUS_UNKNOWN.
            if (crsInfo.isCRSRunning(gridHome.getAbsolutePath(), hostName)) {
                status = ClusterStatus.CRS_RUNNING;
            }
        } catch (InstallException e) {
            status = ClusterStatus.CRS_STATUS_UNKNOWN;
        }
        _logger.info("status: " + status.ordinal());
        return status;
    }

    /**
     * function to check if a given Oracle Home is a GRID home or not
     * @param oracleHomePath - Oracle Home path
     * @return true : given home is a Grid home
     *         false: given home is not a Grid home
     */
    public static boolean isGridHome(String oracleHomePath) {
        // Judges a home by file presence alone: a crsctl executable under the home, with the
        // Windows or other-platform suffix from StringResources, makes it a Grid home, and no
        // clusterware call is made.
        String crsctlCmd = oracleHomePath + File.separator + StringResources.CRSCTL_COMMAND;
        if (ComdevHelper.isWindows()) {
            crsctlCmd = crsctlCmd + StringResources.EXE_EXTENSION;
        } else {
            crsctlCmd = crsctlCmd + StringResources.BIN_EXTENSION;
        }
        File crsctl = new File(crsctlCmd);
        if (crsctl.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * function to check if stack is running on local host
     * @return true - CRS stack running on local host
     *         false - CRS stack not running on local host
     */
    public boolean isStackRunning() {
        boolean running = false;
        // If already checked the status, return it, otherwise, need to
        // detect it
        switch (crsStatus) {
            case RUNNING:
                running = true;
                break;
            case NOT_RUNNING:
                running = false;
                break;
            default:
                // Reached only while crsStatus is NONE; isCRSRunning stores its answer, so later
                // calls skip the clusterware until the home changes.
                running = isCRSRunning();
                break;
        }

        _logger.log(Level.INFO, "running: " + running);
        return running;
    }

    /**
     * function to check if CRS stack is running on local host
     * @return true - CRS stack running on local host
     *         false - CRS stack not running on local host
     */
    private boolean isCRSRunning() {
        boolean running = false;
        String crsHomePath = _crsHome;
        CrsType crsType = CrsType.NONE;
        File gridHome = new File(crsHomePath);

        ClusterwareInfo crsInfo = new ClusterwareInfo();

        try {
            if (crsInfo.isCRSConfigured(crsHomePath)) {
                crsType = CrsType.CRS;
            } else if (crsInfo.isHAConfigured(crsHomePath)) {
                crsType = CrsType.SIHA;
            } else {
                // Neither cluster nor HA is configured, so the home counts as a software-only
                // install if detectCrsHome listed any home with crsctl; otherwise no usable Grid
                // setup exists and the error is raised.
                if (crsSftwareInsOnly.size() > 0) {
                    crsType = CrsType.SOFTWARE_INSTALLATION_ONLY;
                } else {
                    throw new ProductDriverException("No any valid Grid Home detected on current system",
                        ProductDriverException.Type.ConfigurationNotSupported);
                }
            }

            _logger.log(Level.INFO, "crsType: " + crsType);

            // A software-only install leaves running false, so NOT_RUNNING is cached for it.
            if (crsType == CrsType.CRS) {
                running = crsInfo.isCRSRunning(gridHome.getAbsolutePath());
            } else if (crsType == CrsType.SIHA) {
                running = crsInfo.isHARunning(gridHome.getAbsolutePath());
            }

            if (running) {
                crsStatus = CRSStatus.RUNNING;
            } else {
                crsStatus = CRSStatus.NOT_RUNNING;
            }
        } catch (InstallException e) {
            // crsStatus stays NONE here, so the next isStackRunning call checks the clusterware
            // again.
            _logger.log(Level.FINE, e.getMessage());
        }

        return running;
    }

    /**
     * Classifies the home as isCRSRunning does, but uses its absolute path and caches nothing;
     * NONE comes back only when an InstallException is caught.
     */
    public CrsType getCRSType() {
        CrsType crsType = CrsType.NONE;
        File gridHome = new File(_crsHome);
        ClusterwareInfo crsInfo = new ClusterwareInfo();

        try {
            if (crsInfo.isCRSConfigured(gridHome.getAbsolutePath())) {
                crsType = CrsType.CRS;
            } else if (crsInfo.isHAConfigured(gridHome.getAbsolutePath())) {
                crsType = CrsType.SIHA;
            } else {
                if (crsSftwareInsOnly.size() > 0) {
                    crsType = CrsType.SOFTWARE_INSTALLATION_ONLY;
                } else {
                    throw new ProductDriverException("No any valid Grid Home detected on current system",
                        ProductDriverException.Type.ConfigurationNotSupported);
                }
            }
        } catch (InstallException e) {
            _logger.log(Level.FINE, e.getMessage());
        }

        return crsType;
    }

    /**
     * True for CRS, SIHA and software-only homes; false only when getCRSType caught an
     * InstallException.
     */
    public boolean isGridEnv() {
        CrsType type = getCRSType();
        if (type != CrsType.NONE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * function to get installed version of clusterware on local host
     * @param stackRunning  value True should be passed if the calling product has checked if the clusterware stack is running or not.
     * 	    stackRunning=true - then asks the clusterware for the active version
     *                            (or the SIHA release version)
     * 	    stackRunning=false - then it calls into getCrsVersion() to get the clusterware
     *                           version from the inventory via OUI
     * @return version - clusterware version
     */
    public String getCrsVersion(boolean stackRunning) {
        String version = null;
        _logger.entering(ClusterInformationLoader.class.getName(), "getCrsVersion");
        // With the stack down, the version comes from the home's inventory entry rather than from
        // the clusterware.
        if (!stackRunning) {
            _logger.log(Level.FINE, "CRS stack is down. Now getting crs version by OUI.");
            return getCrsVersion();
        }
        else {
            CrsType crsType = getCRSType();
            File ohpath = new File(_crsHome);
            ClusterwareInfo crsInfo = new ClusterwareInfo();
            try {
                // Every type other than CRS, including SOFTWARE_INSTALLATION_ONLY and NONE, reads
                // the SIHA release version; only a full cluster reports the active cluster
                // version.
                if (crsType != CrsType.CRS) {
                    version = crsInfo.getSIHAReleaseVersionString(ohpath.getAbsolutePath());
                } else {
                    version = crsInfo.getCRSActiveVersionString(ohpath.getAbsolutePath());
                }
                return version;
            } catch (NoSuchExecutableException e) {
                throw new ProductDriverException(e, ProductDriverException.Type.ProductApiException);
            } catch (NoSuchCRSHomeException e) {
                throw new ProductDriverException("OracleHome Path given does not exist", e,
                    ProductDriverException.Type.UnableToCollectKnownInformation);
            } catch (ClusterInfoException e) {
                throw new ProductDriverException(e, ProductDriverException.Type.UnableToCollectKnownInformation);
            } catch (InstallException e) {
                throw new ProductDriverException(e, ProductDriverException.Type.ProductApiException);
            }
        }
    }

    /**
     * function to get installed version of clusterware on local host
     * @return version - clusterware version
     */
    protected String getCrsVersion() {
        // Loads the OUI home list on the first call only and reuses it after that.
        createLocalInfo();
        String ver = "";
        for (OracleHome oh : _localInfo.getOracleHomes()) {
            // File.equals compares path names, not the files they resolve to, so the same home
            // spelled another way, for example through a symbolic link, does not match.
            if (new File(oh.getPath()).equals(new File(_crsHome))) {
                // Takes the version of the matching home's first top-level OUI entry; if no home
                // matches, the empty string is returned.
                ver = oh.getTopLevelOUI().get(0).getVersion();
                break;
            }
        }
        return ver;
    }

    private LocalInfo _localInfo = null;

    /**
     * Inventory homes that hold crsctl but are not flagged as the cluster home; detectCrsHome
     * fills it, and it serves as the fallback home source and as the sign of a software-only
     * install.
     */
    private ArrayList<File> crsSftwareInsOnly = new ArrayList<File>();

    /**
     * Creates the local info object with the Oracle homes known to OUI, once.
     */
    private void createLocalInfo() {
        // Built on the first call only, so homes added to the inventory later are not seen by this
        // instance.
        if (_localInfo == null) {
            _localInfo = new LocalInfo();
            _localInfo.setOracleHomes(OUIDriver.getLocalInfo());
            for (OracleHome oh : _localInfo.getOracleHomes()) {
                _logger.config("Found local home at " + oh.getPath());
            }
        }
    }

    private ArrayList<Host> _hostList = new ArrayList<Host>();

    /**
     * Linear search by exact host name; no match, including an empty _hostList, ends in an
     * InvalidConfiguration error rather than null.
     */
    protected Host findHostByName(String name) {
        for (Host host : _hostList) {
            if (host.getHostName().equals(name)) {
                return host;
            }
        }
        throw new ProductDriverException("Unknown host name in config:" + name,
            ProductDriverException.Type.InvalidConfiguration);
    }

    /**
     * Starts as NONE, so the first isStackRunning call checks the clusterware.
     */
    private CRSStatus crsStatus = CRSStatus.NONE;

    
    private String detectCrsHome() {

        // A home already known, whether detected earlier or set by getInstance(String), wins over
        // the inventory.
        if(_crsHome != null) {
        	return _crsHome;
        }

        try {
            ArrayList<String[]> homes = OUIDriver.getHomesList();
            boolean hasCrs = false;
            for (String[] homeInfo : homes) {
                String homePath = homeInfo[0];
                // Each entry holds the home path first and a flag second; if several homes carry
                // IS_CRS_HOME, the last one read is kept.
                if ("IS_CRS_HOME".equals(homeInfo[1])) {
                    _crsHome = homePath;
                    hasCrs = true;
                } else {
                    // Unflagged homes are probed for crsctl with the non-Windows suffix only.
                    File crsctl = new File(homePath + File.separator + StringResources.CRSCTL_COMMAND + StringResources.BIN_EXTENSION);
                    if (crsctl.exists()) {
                        crsSftwareInsOnly.add(new File(homePath));
                    }
                }
            }

            // No flagged home but crsctl found: use the crs_home named in the OLR location file,
            // or else the first probed home in inventory order.
            if (!hasCrs && crsSftwareInsOnly.size() > 0) {
                String crsHomeInOlrFile = getCrsHomeFromOlrFile();
                if (null != crsHomeInOlrFile && 0 != crsHomeInOlrFile.length()) {
                    _crsHome = crsHomeInOlrFile;
                } else {
                    _crsHome = crsSftwareInsOnly.get(0).getAbsolutePath();
                }
            }

            // The inventory session is ended only on this success path; a failure inside the loop
            // skips it.
            OUIDriver.endStdInventorySession();
        } catch (Exception e1) {
            // Any failure, checked or unchecked, is reported as one ProductDriverException
            // carrying the cause's message.
            throw new ProductDriverException("failed to detect Grid Infrastructure setup due to " + e1.getMessage());
        }

        // Neither a flagged home nor any crsctl was found, so there is no home to use.
        if (_crsHome == null) {
            throw new ProductDriverException("Cannot detect any valid Grid Infrastructure setup.");
        }

        return _crsHome;

    }

    // Reads the crs_home entry from the OLR location file
    private String getCrsHomeFromOlrFile() {
        // Reads the fixed location StringResources.OLR_LOC_LINUX; a missing file raises
        // FileNotFoundException, an IOException, so the method returns null.
        File olrFile = new File(StringResources.OLR_LOC_LINUX);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(olrFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains("crs_home")) {
                    String[] crshomeLine = line.split("=");
                    // Only a line with exactly one '=' counts: 'crs_home=/u01/app/grid' gives
                    // '/u01/app/grid' untrimmed, while a value holding a second '=' splits into
                    // three parts and is skipped. The first matching line wins, and no match gives
                    // null.
                    if (null != crshomeLine && 2 == crshomeLine.length) {
                        return crshomeLine[1];
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    return null;
                }
            }
            return null;
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }

        return null;
    }
}
