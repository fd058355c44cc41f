package oracle.dbsysmodel.driver.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbsysmodel.driver.sdk.productdriver.OUIDriver;
import oracle.dbsysmodel.driver.sdk.productdriver.ProductDriverException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

/**
 * Static helpers that run operating system commands, either directly or as the owner of an Oracle
 * home through su or sudo, and gather their output.
 */
public class OsysUtility
{
  private final static String BIN_PATH      = File.separator + "bin";
  private final static String BASH_CMD      = "bash";
  private final static String USR_BIN_PATH  = File.separator + "usr" + File.separator + "bin";
  private final static String SUDO_CMD      = "sudo";
  private final static String ROOT = "root";  
  private static Logger logger = Logger.getLogger(OsysUtility.class.getName());

  public OsysUtility()
  {
  }
  
  public static boolean isSharedPath(String gridHome, String ohPath, String[] nodes, boolean isStackUp, String password)
  {
    // With fewer than two nodes the home counts as not shared, and no command is run.
    if (nodes.length < 2)
    {
      return false;
    }
    String checkOhPath = ohPath; 
    // File.equals compares the paths as given, not canonical paths. For example, /u01/grid and
    // /u01/grid make the check target /u01/grid/crs/install.
    if(new File(gridHome).equals(new File(ohPath)))
      checkOhPath += File.separator + "crs" + File.separator + "install";
      
    // The if guards only the try statement. The srvm API is tried only when the stack is up and
    // the process is not root. If that call throws, or the condition is false, the cluvfy path
    // below runs instead.
    if(isStackUp && !isRootAccess())
    try
    {
      return Cluster.isSharedPath(checkOhPath, nodes);
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, "Can not determine if " + ohPath + " is a shared oracle home with srvm API.");
    }
    
    boolean shared;
    String nodeList = "";

    for (int i = 0; i < nodes.length; i++)
    {
      // Example: nodes {n1, n2, n3} become "n1,n2,n3", with no trailing comma.
      nodeList = nodeList + nodes[i] + (i == nodes.length - 1 ? "" : ",");
    }
    StringBuilder cluvfyCmd = new StringBuilder(gridHome);
    cluvfyCmd.append(File.separator).append("bin");
    cluvfyCmd.append(File.separator).append("cluvfy");
    // A missing cluvfy throws before any process is started.
    if (!new File(cluvfyCmd.toString()).exists())
    {
      throw new ProductDriverException("Invalid Oracle Home \"" + gridHome
              + "\". Command \"" + cluvfyCmd.toString() + "\" does not exist.",
              ProductDriverException.Type.InvalidConfiguration);
    }

    String[] args = { "comp", "ssa", "-t", "software", "-s", checkOhPath, "-n", nodeList, "-display_status" };
    ArrayList<String> cmdArr = new ArrayList<String>();

    // The owner of oraInst.loc decides which user cluvfy runs as.
    String homeOwner = OUIDriver.checkFileOwner(new File(ohPath, "oraInst.loc"));
    //can't perform sharedhome for linux OH path with owner as root
    if(homeOwner.equals(ROOT))
    {
      throw new ProductDriverException(ohPath 
                                      + File.separator + "oraInst.loc file shouldn't be owned by " + ROOT + "." ,
              ProductDriverException.Type.InvalidConfiguration);
    }
    
    // The cluvfy path is quoted once here. createCmdBase quotes and appends each argument.
    createCmdBase(cmdArr, ohPath, gridHome, password, homeOwner, args,
                  new StringBuilder(shellQuote(cluvfyCmd.toString())));
    boolean vfailFlag  = false;
    boolean overallStatus = false;
    StringBuffer errorMessage = new StringBuffer("Failed: ");
    try
    {
      // Hopefully after this call, sudo session should have been
      // started
      canExecuteJava(ohPath,gridHome,password);
      ProcessBuilder pb = new ProcessBuilder(cmdArr);
      // Stderr is merged into stdout, so status lines from both streams are scanned by the one
      // loop.
      pb = pb.redirectErrorStream(true);
      // Start the process
      Process p = pb.start();
      p.waitFor();
      BufferedReader outputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
      try
      {
        String line;
        // Rules for the cluvfy output: any EFAIL line aborts at once, and OVERALL_STATUS must
        // appear somewhere. Any VFAIL line marks the home as not shared. Because of the else-if
        // order, a line holding both OVERALL_STATUS and VFAIL only counts as the status line.
        while ((line = outputReader.readLine()) != null)
        {
          // All output is collected so that it can go into the exception text.
          errorMessage.append(line);
          errorMessage.append("\n");
          if (line.contains("EFAIL"))
          {
            updateErrorString(errorMessage, errorReader);
            throw new Exception("The result of cluvfy command contain EFAIL " + line);
          }
          else if(line.contains("OVERALL_STATUS"))
          {
           overallStatus = true;
          }
          else if(line.contains("VFAIL"))
          {      
          // Any VFAIL means the home is reported as not shared
           vfailFlag = true;
          }
        }
          
        // Output with no OVERALL_STATUS is a failure even when no VFAIL was seen, so an empty
        // output never reads as shared.
        if (!overallStatus)
        {
          updateErrorString(errorMessage, errorReader);
          throw new Exception("The result of cluvfy command does not contain OVERALL_STATUS String.");
        }

        if (vfailFlag)
          shared = false;
        else
          shared = true;
        
      }
      finally
      {
        outputReader.close();
        errorReader.close();
      }            
    }
    catch (Exception e)
    {

      // Every failure, including EFAIL and the java check, is wrapped with the output collected so
      // far.
      errorMessage.append(e.getMessage());
      logger.warning(errorMessage.toString());
      System.out.println(errorMessage.toString());
      throw new ProductDriverException("Unable to determine if \"" + ohPath + "\" is a shared oracle home. " 
      + "\n" + errorMessage.toString(),
              e, ProductDriverException.Type.UnableToCollectKnownInformation);
    }
    return shared;
  }

  /**
   * returns JAVA_HOME for cluvfy
   * 
   * @param gridHome
   * @return
   * @throws Exception
   */
  private static String getJavaHome(String gridHome) throws Exception
  {
    // The grid home's jdk directory wins over CV_JDKHOME. An empty CV_JDKHOME counts as unset.
    String javaHomeLocation = gridHome + File.separator + "jdk";

    File javaHome = new File(javaHomeLocation);
    if (javaHome.exists() && javaHome.isDirectory())
      return javaHomeLocation;

    String CV_JDKHOME = System.getenv("CV_JDKHOME");
    if (CV_JDKHOME != null && !CV_JDKHOME.equals(""))
      return CV_JDKHOME;
    else
      throw new Exception(
              "Error while locating JAVA for cluvfy\n Please set "
                      + "CV_JDKHOME to a valid JRE location");
  }
    

  /**
   * Builds one of three command forms in cmdArr. As root: su owner [-m] -c "cmd args". As a
   * different user: bash -c "echo 'pw' | sudo -S -u owner cmd args". As the owner: bash -c "cmd
   * args". The args are appended to cmd itself, so each call needs a fresh builder.
   */
  private static void createCmdBase(ArrayList<String> cmdArr, 
                                     String ohPath, 
                                     String gridHome, 
                                     String password,
                                     String homeOwner,
                                     String[] args, 
                                     StringBuilder cmd)
  {    
    if (isRootAccess())
    {
      cmdArr.add(getSuCommand());
      cmdArr.add(homeOwner);
      String os = System.getProperty("os.name").toLowerCase();     
      // -m is passed on every platform except SunOS.
      if (!os.startsWith("sunos"))
      {
        cmdArr.add("-m");
      }
      cmdArr.add("-c");
      for (String arg : args)
      {
        cmd.append(" ").append(shellQuote(arg));
      }

      cmdArr.add(cmd.toString());
    }
    else
    {
      String currentUser = System.getProperty("user.name");
      // The user name comparison ignores case.
      if (!(currentUser.equalsIgnoreCase(homeOwner)))
      {
        // Clears cached sudo credentials before the piped sudo -S call is built.
        cleanSudoSession();
        cmdArr.add(which(BASH_CMD));
        cmdArr.add("-c");
        for (String arg : args)
        {
          cmd.append(" ").append(shellQuote(arg));
        }

        // escape single quotes so the password stays inside the quoted echo argument
        cmdArr.add("echo '" + password.replace("'", "'\\''") + "'"
                + " | " + getSudoCmd() + " -S -u " + shellQuote(homeOwner) + " " + cmd.toString());
      }
      else
      {
        cmdArr.add(which(BASH_CMD));
        cmdArr.add("-c");
        for (String arg : args)
        {
          cmd.append(" ").append(shellQuote(arg));
        }
      
        cmdArr.add(cmd.toString());     
      }
    }
  }
  
  
  /* This method will attempt to run a java process as the home owner. 
   * The output should return some info about java version (if successful).
   */
  private static void canExecuteJava(String ohPath, String gridHome, String password) throws Exception{

    String homeOwner = OUIDriver.checkFileOwner(new File(ohPath, "oraInst.loc"));
    ArrayList<String> cmdArr = new ArrayList<String>();
    // The small heap limit keeps the probe process light.
    StringBuilder javaHome = new StringBuilder(shellQuote(getJavaHome(gridHome) + File.separator + "bin" + File.separator + "java"));

    OsysUtility.createCmdBase(cmdArr, ohPath, gridHome, password, homeOwner, new String[]{"-Xmx32m", "-version"}, javaHome);
       
    CommandExecutionResult cmdArrResult = OsysUtility.executeCmd(cmdArr);
    // Only the exit code is checked. The version text is not inspected.
    if (!cmdArrResult.isOk())
    {
      throw new Exception("Unable to start java process as " + homeOwner + " under current location");    
    }  
 }
  
  /**
   * Invalidates the cached sudo credentials by running "sudo -k".
   */
  private static void cleanSudoSession()
  {
    ArrayList<String> cmds = new ArrayList<String>();
    String bash = which(BASH_CMD);
    cmds.add(which(bash));
    cmds.add("-c");
    cmds.add(getSudoCmd() + " -k");
    execute(cmds);
  }

  /**
   * Quotes a value so that a POSIX shell passes it on as a single word.
   */
  private static String shellQuote(String value)
  {
    // Example: it's becomes 'it'\''s'.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  private static void updateErrorString(StringBuffer errMsg, BufferedReader errorReader)
          throws IOException
  {
    String line;
    while ((line = errorReader.readLine()) != null)
    {
      errMsg.append(line);
      errMsg.append("\n");
    }
  }

  /**
   * Executes a command and returns its output
   * 
   * @param cmds
   * @return
   */
  private static String execute(ArrayList<String> cmds)
  {
    StringBuffer buff = new StringBuffer();
    BufferedReader outputReader;
    try
    {
      ProcessBuilder pb = new ProcessBuilder(cmds);
      pb = pb.redirectErrorStream(true);
      // Start the process
      Process p = pb.start();
      int rt;
      rt = p.waitFor();
      // A nonzero exit throws before any output is read, and the caller receives a
      // ProductDriverException.
      if (rt != 0)
      {
        throw new Exception();
      }
      outputReader = new BufferedReader(new InputStreamReader(p
              .getInputStream()));
      String line;
      while ((line = outputReader.readLine()) != null)
      {
        buff.append(line + "\n");
      }
      outputReader.close();
    }
    catch (Exception e)
    {
      throw new ProductDriverException("Failed to execute system command", e);
    }

    // strip out any trailing line feeds
    return buff.toString().trim();
  }

  /**
   * Runs which on a command and returns the result
   * 
   * @param cmd
   * @return
   */
  public static String which(String cmd)
  {
    String cmdPath = "";
    ArrayList<String> cmds = new ArrayList<String>();
    cmds.add("which");
    cmds.add(cmd);
    try
    {
      // Failures are swallowed, so an empty string means the command was not found. Callers test
      // for "".
      cmdPath = execute(cmds);
    }
    catch (Exception e)
    {
    }
    return cmdPath;
  }

  /**
   * Method to get the absolute Path for SU command
   * 
   * @return
   */
  public static String getSuCommand()
  {
    String suCmd = which("su");
    // Falls back to the usual platform path. As a last resort it uses a bare "su" resolved through
    // PATH.
    if (suCmd == null || suCmd.equals(""))
    {
      // fall back to the platform's default location
      String os = System.getProperty("os.name").toLowerCase();
      if (os.startsWith("hp") || os.startsWith("aix") || os.startsWith("sunos"))
        suCmd = "/usr/bin/su";
      else
        suCmd = "/bin/su";
      if (!new File(suCmd).exists())
        suCmd = "su";
    }
    return suCmd;
  }

  private static String getSudoCmd()
  {
    // use default sudo setup
    String sudo = "";
    // The fixed /bin and /usr/bin locations are checked before which. If none is found, it throws.
    if (new File(BIN_PATH + File.separator + "sudo").exists())
    {
      sudo = BIN_PATH + File.separator + "sudo";
    }
    else if (new File(USR_BIN_PATH + File.separator + "sudo").exists())
    {
      sudo = USR_BIN_PATH + File.separator + "sudo";
    }
    else
    {
      sudo = which(SUDO_CMD);
      if (sudo.equals(""))
      {
        throw new ProductDriverException("Failed to find sudo command");
      }
    }
    return sudo;
  }

  /**
   * Java call to get the hostname. If this is unsuccessful then we will attempt to use unix
   * commands, if required
   * 
   * @return hostname
   */
  public static String getHostname()
  {
    String hostName;
    try
    {
      // The unix command fallback is used only on UnknownHostException.
      hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      logger.info("Failed to query hostname due to " + e.getMessage() + " trying to get through unix command");
      hostName = getHostNameUsingUnixCommand();
    }
    logger.fine("hostName: " + hostName);
    return hostName;
  }

  /**
   * Gets the hostname by running the hostname command
   */
  private static String getHostNameUsingUnixCommand()
  {
    String hostnameCmd = which("hostname");
    ArrayList<String> cmds = new ArrayList<String>();
    if (hostnameCmd == null || hostnameCmd.equals(""))
    {
      String os = System.getProperty("os.name").toLowerCase();
      if (os.startsWith("hp") || os.startsWith("aix") || os.startsWith("sunos"))
        hostnameCmd = "/usr/bin/hostname";
      else
        hostnameCmd = "/bin/hostname";

      if (!new File(hostnameCmd).exists())
        hostnameCmd = "hostname";
    }
    cmds.add(hostnameCmd);
    String hostname = "";
    try
    {
      hostname = execute(cmds);
    }
    catch (Exception e)
    {
      throw new ProductDriverException("Failed to fetch host name "
              + e.getMessage(), e,
              ProductDriverException.Type.UnableToCollectKnownInformation);
    }
    logger.fine("hostName: " + hostname);
    return hostname;
  }

  /**
   * This method will check if access is pivoted to root. On unix the check is made using a native API;
   * on windows false is returned.
   * 
   * @return True if running as root, False if not
   */
  public static boolean isRootAccess()
  {
    // This doesn't do root checking on windows
    if (OUIDriver.isWindows())
    {
      // On Windows this is always false, so createCmdBase never builds an su command there.
      return false;
    }
    try
    {
      // A uid of 0 means root. Any failure of the native call is rethrown as a RuntimeException
      // that carries only the message.
      int rootCheck = OiixEnvironmentOps.ssgetUidux();
      if (rootCheck != 0)
      {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.getMessage());
    }
  }

  public static void main(String[] args)
  {
    System.out.println(which("hostname"));
    System.out.println(which("su"));
    System.out.println(getHostname());
  }

  /**
   * This static method will execute a command based on the list of strings provided. All outputs will be collected and standard error,
   * standard output and the return code, will all be returned in an <code>CommandExecutionResult</code>.
   * 
   * @param cmds
   * @return
   */
  public static CommandExecutionResult executeCmd(ArrayList<String> cmds)
  {
    // log the command
    logger.fine("Command to be executed: " + cmds.toString());

    // initialize the executionResult
    CommandExecutionResult executionResult = new CommandExecutionResult(cmds);

    BufferedReader inputStreamReader = null;
    BufferedReader errorStreamReader = null;

    // ReaderThreads drain the error and output streams into the log
    // while the process runs.
    try
    {
      // Create the ProcessBuilder to process the command parameters.
      ProcessBuilder pb = new ProcessBuilder(cmds);

      // initialize the retValue to 1, so it will be overriden by the value
      // provided by the process
      int retValue = 1;

      // create a stringBuffer to captute the error and output messages
      StringBuffer errorBuff = new StringBuffer();
      StringBuffer inputBuff = new StringBuffer();

      // start the process
      Process process = pb.start();
      InputStreamReader errorStream = new InputStreamReader(process
              .getErrorStream());
      InputStreamReader inputStream = new InputStreamReader(process
              .getInputStream());

      // create and start the reader threads
      ReaderThread rerror = new ReaderThread(errorStream, errorBuff);
      ReaderThread rinput = new ReaderThread(inputStream, inputBuff);
      // Both pipes are drained while the process runs. Joining both threads before the reads below
      // ensures the buffers are complete.
      rinput.start();
      rerror.start();

      // wait for the process to finish
      retValue = process.waitFor();
      rinput.join();
      rerror.join();

      // current line read from the streams
      String line;

      // get the output
      inputStreamReader = new BufferedReader(new InputStreamReader(process
              .getInputStream()));

      // Read the buffer
      while ((line = inputStreamReader.readLine()) != null)
      {
        inputBuff.append(line);
        inputBuff.append("\n");
      }

      // Now get back the error buffer
      errorStreamReader = new BufferedReader(
              new InputStreamReader(process.getErrorStream()));

      // Read the error buffer
      while ((line = errorStreamReader.readLine()) != null)
      {
        errorBuff.append(line);
        errorBuff.append("\n");
      }

      // update executionResult with the returnValue, error and output messages
      executionResult.setReturnCode(retValue);
      executionResult.setOutputMessage(inputBuff.toString());
      executionResult.setErrorMessage(errorBuff.toString());
    }
    catch (Throwable t)
    {
      // Throwable is caught, so errors also yield return code 1 with the message as the error
      // text.
      executionResult.setErrorMessage(t.getMessage());
      // mark the execution as failed
      executionResult.setReturnCode(1);
    }
    finally
    {
      // close the buffered readers
      try
      {
        if (inputStreamReader != null)
        {
          inputStreamReader.close();
        }
        if (errorStreamReader != null)
        {
          errorStreamReader.close();
        }
      }
      catch (IOException e)
      {
        executionResult.setErrorMessage(e.getMessage());
        executionResult.setReturnCode(1);
      }
    }

    // debugging purposes
    logger.info("Error message :::  " + executionResult.getErrorMessage());
    logger.info("Output message :::  " + executionResult.getOutputMessage());

    return executionResult;
  }

  /**
   * Holds the outcome of executeCmd. A new result counts as successful until setReturnCode says
   * otherwise.
   */
  public static class CommandExecutionResult
  {
    // command to be executed
    List<String> commands;

    String errorMessage;

    String outputMessage;

    int retCode;

    /**
     * This always mirrors retCode == 0 once setReturnCode has been called.
     */
    boolean ok;

    /**
     * Initializes some of the containers with reasonable initial values. The operation is considered successful (<code>ok</code> is <code>true</code> and <code>retCode</code> is 0) unless otherwise
     * over-ridden.
     * 
     * @param cmds
     */
    public CommandExecutionResult(List<String> cmds)
    {
      commands = cmds;
      errorMessage = "";
      outputMessage = "";
      retCode = 0;
      ok = true;
    }

    public List<String> getCommands()
    {
      return commands;
    }

    public String getErrorMessage()
    {
      return errorMessage;
    }

    public String getOutputMessage()
    {
      return outputMessage;
    }

    public boolean isOk()
    {
      return ok;
    }

    public void setErrorMessage(String errorMessage)
    {
      this.errorMessage = errorMessage;
    }

    public void setOutputMessage(String outputMessage)
    {
      this.outputMessage = outputMessage;
    }

    /**
     * Any nonzero code, including a negative one, marks the result as not ok.
     */
    protected void setReturnCode(int ret)
    {
      retCode = ret;
      if (retCode == 0)
        ok = true;
      else
        ok = false;
    }

    public int getReturnCode()
    {
      return retCode;

    }
  }

  /**
   * Appends each line to the given buffer and logs it at info level. A read error ends the thread
   * silently, leaving whatever was read so far.
   */
  static class ReaderThread extends Thread
  {

    private InputStreamReader isr;

    private StringBuffer text;

    private Logger _log = Logger.getLogger(ReaderThread.class.getName());

    public ReaderThread(InputStreamReader isr, StringBuffer text)
    {
      this.isr = isr;
      this.text = text;
    }

    @Override
    public void run()
    {
      try
      {
        BufferedReader br = new BufferedReader(isr);
        String line = "";
        while ((line = br.readLine()) != null)
        {
          _log.info(line);
          text.append(line).append("\n");
        }
      }
      catch (Exception e)
      {
      }
    }
  }
}
