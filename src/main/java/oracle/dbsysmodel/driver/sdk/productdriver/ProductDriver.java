/*
 * Gives product drivers shared handling of a system instance. Subclasses supply
 * buildSystemInstance and getLocalInfo; constructSystemInstance builds the instance once and
 * caches it in ti. setLocalInfoBySystemInstance scans the instance's entities to fill localInfo
 * with its Oracle homes and a chosen local host. Helpers copy an Oracle home under a new id and
 * fill default fields on targets, and HostComparator puts the machine's own host first.
 */
package oracle.dbsysmodel.driver.sdk.productdriver;

import dbmodel.BaseClass;
import dbmodel.SystemInstance;
import dbmodel.common.AbstractBaseTarget;
import dbmodel.common.Host;
import dbmodel.common.OracleHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import oracle.dbsysmodel.driver.sdk.util.OsysUtility;

/**Common class for handling functionalities
 * that pertain to any product driver class
 *
 */
public abstract class ProductDriver
{

      protected SystemInstance ti = null;
      protected LocalInfo localInfo = null;

      public ProductDriver()
      {

      }

      
      public abstract SystemInstance buildSystemInstance();

      
      /**
       * Lazy cache: the first call builds and stores the instance and later calls return it. If
       * buildSystemInstance returns null, the next call builds again.
       */
      public SystemInstance constructSystemInstance() throws ProductDriverException 
      {
        if(ti != null)
          return ti;
    	else
    	  ti = buildSystemInstance();
    	  return ti;     
      }
      
      
      public abstract LocalInfo getLocalInfo();

      
      /**
       * Replaces any earlier localInfo. The instance must hold at least one Host entity, because
       * get(0) on an empty list throws IndexOutOfBoundsException.
       */
      public void setLocalInfoBySystemInstance(SystemInstance si)
      {
        localInfo = new LocalInfo();
        localInfo.setOracleHomes(new ArrayList<OracleHome>());
        for (BaseClass b:si.getEntities())
        { 
          if(b instanceof OracleHome) {
        	  OracleHome oh = (OracleHome) b;
        	  localInfo.getOracleHomes().add(oh);
          }
        }
        
        ArrayList<Host> hosts = new ArrayList<Host>();
        
        for (BaseClass b:si.getEntities()) {
        	  if(b instanceof Host) {
        		Host h = (Host) b;
        		hosts.add(h);
        	  }        	
          }   
        
        // After sorting, the first host becomes the local host, so the comparator decides which
        // entity is treated as local.
        HostComparatorCreator hostComparatorCreator = HostComparatorCreator.getInstance();
        Collections.sort(hosts, hostComparatorCreator.getHostComparator());
        
        Host first = hosts.get(0);
        localInfo.setLocalHostName(first.getHostName());
        localInfo.setLocalHost(first);
       
      }


      @Deprecated
      public OracleHome copyHome (OracleHome oh)
      {
        // The clone gets a fresh random id, so it never shares an id with its source.
        OracleHome clone = new OracleHome();
        clone.setDescription(oh.getDescription());
        clone.setDisplayName(oh.getDisplayName());
        clone.setName(oh.getName());
        clone.setHomeName(oh.getHomeName());
        clone.setARUId(oh.getARUId());
        clone.setPath(oh.getPath());
        clone.setOriginalOracleHome(oh.getOriginalOracleHome());
        clone.setARUId(oh.getARUId());
        clone.setCentralInvPtr(oh.getCentralInvPtr());
        clone.setHomeGuid(oh.getHomeGuid());
        clone.setHomeType(oh.getHomeType());
        clone.setHosts(oh.getHosts());
        clone.setInstalledSWComponents(new ArrayList<>(oh.getInstalledSWComponents()));
        clone.setOCM(oh.getOCM());
        clone.setOwner(oh.getOwner());
        clone.setPatches(oh.getPatches());
        clone.setOracleBaseLocation(oh.getOracleBaseLocation());
        clone.setPlatform(oh.getPlatform());
        clone.setTopComponents(oh.getTopComponents());
        clone.setTopLevelOUI(oh.getTopLevelOUI());
        clone.setType(oh.getType());
        clone.setVersion(oh.getVersion());
        clone.setVersionOPatch(oh.getVersionOPatch());
        clone.setId(UUID.randomUUID().toString());
        return clone;
      }
    

      /**
       * Call after the target's name is set, since the display name is copied from it.
       */
      protected void defaultValues(AbstractBaseTarget t)
      {
        t.setDisplayName(t.getName());
        t.setId("ID_"+UUID.randomUUID().toString());
        t.setPlatform("linux");
        // Type must be set before the description, which reads it back. For example, a Host target
        // gets the type "dbmodel.common.Host" and the description "A dbmodel.common.Host".
        t.setType(t.getClass().getName());
        t.setDescription("A "+t.getType());
      }
    
       
    	 /**
    	  * Orders hosts so that the local host comes first, the rest by name.
    	  */
    	 public static class HostComparator implements Comparator<Host> {

    		/* (non-Javadoc)
    		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
    		 */
    	        @Override
    	        public int compare(Host h1, Host h2) {    	        	
    	        	// The hostname is fetched again on every comparison. If both hosts match it,
    	        	// h1 is checked first, so the result is -1. Other names compare
    	        	// case-sensitively.
    	        	String localName = OsysUtility.getHostname();
    	        	if (h1.getHostName().equals(localName)) {
    	        		return -1;
    	        	} 
    	        	else if(h2.getHostName().equals(localName)) {
    	        		return 1;
    	        	}
    	        	else 
    	        	{
    	        		return h1.getHostName().compareTo(h2.getHostName());    	        		
    	        	}
    	            
    	        }
    	    }

}
