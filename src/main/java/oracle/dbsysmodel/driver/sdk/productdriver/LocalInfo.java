/*
 * Holds what is known about the local machine: its Host, that host's name and the Oracle homes.
 * getLocalInfoFromSystemInstance fills it from a system model, taking every OracleHome entity and,
 * as the local host, the first Host after sorting with the shared comparator from
 * HostComparatorCreator.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import dbmodel.BaseClass;
import dbmodel.SystemInstance;
import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;

public class LocalInfo {

    Host localHost;
    String localHostName;

    public String getLocalHostName() {
        return localHostName;
    }

    public void setLocalHostName(String nodeName) {
        this.localHostName = nodeName;
    }

    public Host getLocalHost() {
        return localHost;
    }

    public void setLocalHost(Host host) {
        this.localHost = host;
        // Keeps the name in step with the host, overwriting any name set before.
        this.localHostName=host.getHostName();
    }

    List<OracleHome> homes = null;

    public List<OracleHome> getOracleHomes() {
        return homes;
    }

    public void setOracleHomes(List<OracleHome> homes) {
        this.homes = homes;
    }

    public OracleHome getHome(String path) {
        // homes must be set before this is called; the match uses OUI's location comparison rather
        // than string equality, and null means no home matches.
        for (OracleHome oh : homes) {
           OiipgFileSystem oiiFS = new OiipgFileSystem();
            if (oiiFS.areLocsSame(oh.getPath(), path )) {
                return oh;
            }
        }
        return null;
    }

    public static LocalInfo getLocalInfoFromSystemInstance(SystemInstance si) {
        LocalInfo localInfo = new LocalInfo();
        localInfo.setOracleHomes(new ArrayList<OracleHome>());
        for (BaseClass b : si.getEntities()) {
            if (b instanceof OracleHome) {
                OracleHome oh = (OracleHome) b;
                localInfo.getOracleHomes().add(oh);
            }
        }
        ArrayList<Host> hosts = new ArrayList<Host>();
        for (BaseClass b : si.getEntities()) {
            if (b instanceof Host) {
                Host h = (Host) b;
                hosts.add(h);

            }
        }
        // A model with no hosts yields null instead of a LocalInfo.
        if (hosts.size() == 0) {
            return null;
        }
        HostComparatorCreator hostComparatorCreator=HostComparatorCreator.getInstance();
        // Sorts in place with whichever comparator was last supplied, so that comparator decides
        // which host becomes the local one.
        Collections.sort(hosts, hostComparatorCreator.getHostComparator());
        Host first = hosts.get(0);
        localInfo.setLocalHostName(first.getHostName());
        localInfo.setLocalHost(first);
        return localInfo;
    }
}
