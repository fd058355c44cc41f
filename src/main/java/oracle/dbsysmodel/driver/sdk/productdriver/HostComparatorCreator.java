/*
 * Keeps one process-wide host comparator, by default ProductDriver.HostComparator, which LocalInfo
 * uses to pick the local host; setHostComparator replaces it for every later sort.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import dbmodel.common.Host;

import java.util.Comparator;

public class HostComparatorCreator {
    private static HostComparatorCreator instance;
    private Comparator<Host> hostComparator= new ProductDriver.HostComparator();

    private HostComparatorCreator(){
    }

    public static HostComparatorCreator getInstance(){
        if(instance == null)
        {
            instance = new HostComparatorCreator();
        }
        return instance;
    }

    public Comparator<Host> getHostComparator()
    {
        return hostComparator;
    }

    public void setHostComparator(Comparator<Host> suppliedHostComparator)
    {
        hostComparator=suppliedHostComparator;
    }
}
