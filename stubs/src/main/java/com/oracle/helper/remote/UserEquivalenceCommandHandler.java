/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence. This one has no remote
 * shell: it runs every node's command on this machine with bash -c. A node whose
 * name does not resolve can't be connected to.
 */
package com.oracle.helper.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserEquivalenceCommandHandler
{
  private static final int SUCCESS = 0;
  private static final int FAILED = 1;
  private static final int CONNECTION_FAILED = 2;
  private static final int PREREQ_FAILED = 4;

  private final List<RemoteRequestParam> remoteRequestParams;
  private final RemoteHandlerListener listener;

  public UserEquivalenceCommandHandler(List<RemoteRequestParam> remoteRequestParams, RemoteHandlerListener listener)
  {
    this.remoteRequestParams = remoteRequestParams;
    this.listener = listener;
  }

  /**
   * Runs the requests of every node, then tells the listener the results.
   */
  public void executeCommand()
  {
    List<RemoteCommandListenerObject> nodeResults = new ArrayList<RemoteCommandListenerObject>();
    for (RemoteRequestParam node : remoteRequestParams)
    {
      List<RemoteExecutionResult> results = new ArrayList<RemoteExecutionResult>();
      int nodeResult = SUCCESS;
      try
      {
        InetAddress.getByName(node.getNode());
      }
      catch (UnknownHostException e)
      {
        nodeResult = CONNECTION_FAILED;
        for (int i = 0; i < node.getRequestParams().size(); i++)
        {
          results.add(new RemoteExecutionResult(CONNECTION_FAILED, e, null, null));
        }
      }
      if (nodeResult == SUCCESS)
      {
        for (RequestParam request : node.getRequestParams())
        {
          results.add(execute(request));
        }
      }
      nodeResults.add(new RemoteCommandListenerObject(node.getNode(), nodeResult, results));
    }
    listener.notifyResult(nodeResults);
  }

  private RemoteExecutionResult execute(RequestParam request)
  {
    List<String> missing = new ArrayList<String>();
    Map<RequestParam.PrereqCode, List<String>> prereqs = request.getPrereqs();
    if (prereqs != null && prereqs.containsKey(RequestParam.PrereqCode.HOME_EXIST_CHECK))
    {
      for (String path : prereqs.get(RequestParam.PrereqCode.HOME_EXIST_CHECK))
      {
        if (!new File(path).exists())
        {
          missing.add(path);
        }
      }
    }
    if (!missing.isEmpty())
    {
      return new RemoteExecutionResult(PREREQ_FAILED, null,
        Collections.singletonMap(RemoteExecutionResult.PrereqFailureCode.HOME_DOES_NOT_EXIST, missing), null);
    }
    try
    {
      Process process = new ProcessBuilder("bash", "-c", request.getCommand()).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
      int status = process.waitFor();
      if (status != 0)
      {
        return new RemoteExecutionResult(FAILED,
          new Exception("Command exited with status " + status + ": " + output), null, null);
      }
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(request.getSerializedObjLoc())))
      {
        return new RemoteExecutionResult(SUCCESS, null, Collections.emptyMap(),
          (CommandExecutionResult) in.readObject());
      }
    }
    catch (IOException | InterruptedException | ClassNotFoundException e)
    {
      return new RemoteExecutionResult(FAILED, e, null, null);
    }
  }
}
