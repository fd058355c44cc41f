/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * the results of one node: 0 reached, 2 no connection.
 */
package com.oracle.helper.remote;

import java.util.List;

public class RemoteCommandListenerObject
{
  private final String host;
  private final int resultID;
  private final List<RemoteExecutionResult> remoteExecutionResults;

  RemoteCommandListenerObject(String host, int resultID, List<RemoteExecutionResult> remoteExecutionResults)
  {
    this.host = host;
    this.resultID = resultID;
    this.remoteExecutionResults = remoteExecutionResults;
  }

  public String getHost()
  {
    return host;
  }

  public int getResultID()
  {
    return resultID;
  }

  /**
   * @return null: a node's failures are told by each of its results
   */
  public Throwable getException()
  {
    return null;
  }

  public List<RemoteExecutionResult> getRemoteExecutionResults()
  {
    return remoteExecutionResults;
  }
}
