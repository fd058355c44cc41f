/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * a command to run on a node, the checks to make before it, and the file it
 * writes its result to.
 */
package com.oracle.helper.remote;

import java.util.List;
import java.util.Map;

public class RequestParam
{
  public enum PrereqCode
  {
    HOME_EXIST_CHECK
  }

  private final String command;
  private final Map<PrereqCode, List<String>> prereqs;
  private String serializedObjLoc;

  public RequestParam(String command, Map<PrereqCode, List<String>> prereqs)
  {
    this.command = command;
    this.prereqs = prereqs;
  }

  public void setSerializedObjLoc(String serializedObjLoc)
  {
    this.serializedObjLoc = serializedObjLoc;
  }

  String getCommand()
  {
    return command;
  }

  Map<PrereqCode, List<String>> getPrereqs()
  {
    return prereqs;
  }

  String getSerializedObjLoc()
  {
    return serializedObjLoc;
  }
}
