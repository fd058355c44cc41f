/*
 * Stand-in for the Oracle Universal Installer library (oracle.sysman.oii):
 * the environment of this process. Values set here win over the environment
 * the JVM started with.
 */
package oracle.sysman.oii.oiix;

import com.sun.security.auth.module.UnixSystem;

import java.util.HashMap;
import java.util.Map;

public class OiixEnvironmentOps
{
  private static final Map<String, String> env = new HashMap<String, String>();

  public static String getEnv(String name)
  {
    return env.containsKey(name) ? env.get(name) : System.getenv(name);
  }

  public static void setEnv(String name, String value)
  {
    env.put(name, value);
  }

  /**
   * @return the user id this process runs as
   */
  public static int ssgetUidux()
  {
    return (int) new UnixSystem().getUid();
  }
}
