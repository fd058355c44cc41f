/*
 * Stand-in for Oracle Grid Infrastructure's cluster library (oracle.cluster):
 * each question is asked of the grid home's bin/crsctl, whose exit status answers
 * it; a version is the text inside the last [...] of crsctl's output.
 */
package oracle.cluster.deployment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import oracle.cluster.install.InstallException;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.NoSuchCRSHomeException;
import oracle.ops.mgmt.cluster.NoSuchExecutableException;

public class ClusterwareInfo
{
  public boolean isCRSConfigured(String crsHome) throws InstallException
  {
    return crsctl(crsHome, "query", "crs", "releaseversion") != null;
  }

  public boolean isHAConfigured(String crsHome) throws InstallException
  {
    return crsctl(crsHome, "query", "has", "releaseversion") != null;
  }

  public boolean isCRSRunning(String crsHome) throws InstallException
  {
    return crsctl(crsHome, "check", "crs") != null;
  }

  public boolean isCRSRunning(String crsHome, String node) throws InstallException
  {
    return crsctl(crsHome, "check", "cluster", "-n", node) != null;
  }

  public boolean isHARunning(String crsHome) throws InstallException
  {
    return crsctl(crsHome, "check", "has") != null;
  }

  public String getCRSActiveVersionString(String crsHome) throws InstallException
  {
    return version(crsHome, "query", "crs", "activeversion");
  }

  public String getSIHAReleaseVersionString(String crsHome) throws InstallException
  {
    return version(crsHome, "query", "has", "releaseversion");
  }

  private String version(String crsHome, String... args) throws InstallException
  {
    String output = crsctl(crsHome, args);
    int open = output == null ? -1 : output.lastIndexOf('[');
    int close = open < 0 ? -1 : output.indexOf(']', open);
    if (close < 0)
    {
      throw new ClusterInfoException("crsctl " + String.join(" ", args) + " gave no version: " + output);
    }
    return output.substring(open + 1, close);
  }

  /**
   * Runs the grid home's crsctl.
   * @return its output, or null when it exits with a status other than 0
   */
  private String crsctl(String crsHome, String... args) throws InstallException
  {
    if (!new File(crsHome).isDirectory())
    {
      throw new NoSuchCRSHomeException("Grid home " + crsHome + " does not exist");
    }
    File crsctl = new File(crsHome, "bin" + File.separator + "crsctl");
    if (!crsctl.canExecute())
    {
      throw new NoSuchExecutableException(crsctl + " does not exist");
    }
    String[] command = new String[args.length + 1];
    command[0] = crsctl.getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    try
    {
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
      return process.waitFor() == 0 ? output : null;
    }
    catch (IOException | InterruptedException e)
    {
      throw new InstallException("Unable to run " + crsctl, e);
    }
  }
}
