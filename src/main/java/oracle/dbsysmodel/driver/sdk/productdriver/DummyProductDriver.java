/*
 * Builds the system model from a prepared file instead of a live system: buildSystemInstance reads
 * dummyConfigFile and passes the result to the subclass's setTop. getLocalInfo derives the local
 * view from the entities of ti. The local host is chosen by sorting the hosts so that the one
 * named like this machine's short host name comes first.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import dbmodel.BaseClass;
import dbmodel.SystemInstance;
import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

public abstract class DummyProductDriver extends ProductDriver {

    File dummyConfigFile;

    public void setDummyConfigFile(File dummyConfigFile) {
        this.dummyConfigFile = dummyConfigFile;
    }

    @Override
    public SystemInstance buildSystemInstance() {
        try {
            SystemInstance sinst = new SystemInstance();
            // readFile returns the instance that is kept, and the new SystemInstance serves only
            // to call it; dummyConfigFile must be set beforehand, and a missing file becomes a
            // ProductDriverException.
            sinst = sinst.readFile(dummyConfigFile);
            setTop(sinst);
            return sinst;
        } catch (FileNotFoundException e) {
            throw new ProductDriverException(e.getMessage(), e);
        }
    }

    public abstract void setTop(SystemInstance systemInstance);

    @Override
    public LocalInfo getLocalInfo() {
        // Built once; a later setSystemInstance does not clear it, so the first model seen stays
        // in use.
        if (localInfo != null) {
            return localInfo;
        }
        localInfo = new LocalInfo();
        localInfo.setOracleHomes(new ArrayList<OracleHome>());
        for (BaseClass b : ti.getEntities()) {
            if (b instanceof OracleHome) {
                OracleHome oh = (OracleHome) b;
                localInfo.getOracleHomes().add(oh);
            }
        }
        ArrayList<Host> hosts = new ArrayList<Host>();
        for (BaseClass b : ti.getEntities()) {
            if (b instanceof Host) {
                Host h = (Host) b;
                hosts.add(h);
            }
        }
        Collections.sort(hosts, new HostComparator());
        // Needs at least one Host entity; first is the host named like this machine if there is
        // one, or else the alphabetically first.
        Host first = hosts.get(0);
        localInfo.setLocalHostName(first.getHostName());
        localInfo.setLocalHost(first);

        return localInfo;
    }

    public void setSystemInstance(SystemInstance systemInstance) {
        this.ti = systemInstance;
    }

    public static class HostComparator implements Comparator<Host> {
        @Override
        public int compare(Host o1, Host o2) {
            // Compares against the machine name cut at its first dot: with local name
            // 'node1.example.com', hosts node2, node1 and alpha sort as node1, alpha, node2.
            String localName = OsysUtility.getHostname();
            if (localName.indexOf(".") != -1) {
                localName = localName.substring(0, localName.indexOf("."));
            }
            if (o1.getHostName().equals(localName)) {
                return -1;
            }
            if (o2.getHostName().equals(localName)) {
                return 1;
            }
            return o1.getHostName().compareTo(o2.getHostName());
        }
    };

}
