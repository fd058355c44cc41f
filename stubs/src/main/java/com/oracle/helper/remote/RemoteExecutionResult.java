/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * the result of one request on a node: 0 done, 1 failed, 2 no connection,
 * 4 a check before the command failed.
 */
package com.oracle.helper.remote;

import java.util.List;
import java.util.Map;

public class RemoteExecutionResult
{
  public enum PrereqFailureCode
  {
    HOME_DOES_NOT_EXIST
  }

  private final int resultID;
  private final Throwable exception;
  private final Map<PrereqFailureCode, List<String>> prereqFailureMap;
  private final CommandExecutionResult commandExecutionResult;

  RemoteExecutionResult(int resultID, Throwable exception, Map<PrereqFailureCode, List<String>> prereqFailureMap,
                        CommandExecutionResult commandExecutionResult)
  {
    this.resultID = resultID;
    this.exception = exception;
    this.prereqFailureMap = prereqFailureMap;
    this.commandExecutionResult = commandExecutionResult;
  }

  public int getResultID()
  {
    return resultID;
  }

  public Throwable getException()
  {
    return exception;
  }

  public Map<PrereqFailureCode, List<String>> getPrereqFailureMap()
  {
    return prereqFailureMap;
  }

  public CommandExecutionResult getCommandExecutionResult()
  {
    return commandExecutionResult;
  }
}
