package oracle.dbsysmodel.driver.sdk.productdriver;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;

/**
 * Same status checks as ClusterInformationLoader, with no inventory discovery: the home comes only
 * from getInstance(String), and one instance is shared by all callers.
 */
public class ClusterStatusLoader {

    public enum CrsType {
        NONE, CRS, SIHA, SOFTWARE_INSTALLATION_ONLY
    }

    public enum ClusterStatus {
        CRS_RUNNING, CRS_NOT_RUNNING, CRS_STATUS_UNKNOWN
    }

    enum CRSStatus {
        NONE, RUNNING, NOT_RUNNING
    };

    private final Logger _logger = Logger.getLogger(ClusterStatusLoader.class.getName());

    private String _crsHome;

    private ClusterStatusLoader() {
    }

    private ClusterStatusLoader(String crsHome) {
        _crsHome = crsHome;
    }

    private static class Loader {
        static ClusterStatusLoader _crsStatusLoader = new ClusterStatusLoader();
    }

    /**
     * Changing the home here changes it for every holder of the instance.
     */
    public static ClusterStatusLoader getInstance(String crsHome) {
        ClusterStatusLoader crsStatusLoader = Loader._crsStatusLoader;
        crsStatusLoader.setCRSHome(crsHome);
        return crsStatusLoader;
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
        File gridHome = new File(crsHomePath);
        ClusterwareInfo crsInfo = new ClusterwareInfo();
        try {
            if (crsInfo.isCRSRunning(gridHome.getAbsolutePath(), hostName)) {
                status = ClusterStatus.CRS_RUNNING;
            }
        } catch (InstallException e) {
            // An InstallException gives CRS_STATUS_UNKNOWN, never a cached value.
            status = ClusterStatus.CRS_STATUS_UNKNOWN;
        }
        _logger.info("status: " + status.ordinal());
        return status;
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
                // NONE means not yet checked, reset by setCRSHome, or left by a failed check.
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
        // crsSftwareInsOnly is never filled in this class, so an unconfigured home always reaches
        // the throw. The catch below takes every exception, that one included, so false is
        // returned and crsStatus is not updated.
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
                if (crsSftwareInsOnly.size() > 0) {
                    crsType = CrsType.SOFTWARE_INSTALLATION_ONLY;
                } else {
                    throw new ProductDriverException("No valid Grid Home detected on current system",
                        ProductDriverException.Type.ConfigurationNotSupported);
                }
            }

            _logger.log(Level.INFO, "crsType: " + crsType);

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
        } catch (Exception e) {
            _logger.log(Level.FINE, e.getMessage());
        }

        return running;
    }

    private CRSStatus crsStatus = CRSStatus.NONE;

    /**
     * Stays empty; only read by isCRSRunning.
     */
    private ArrayList<File> crsSftwareInsOnly = new ArrayList<File>();
}
