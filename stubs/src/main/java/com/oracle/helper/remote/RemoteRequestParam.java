/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * the requests to run on one node.
 */
package com.oracle.helper.remote;

import java.util.List;

public class RemoteRequestParam
{
  private final String node;
  private final List<RequestParam> requestParams;

  /**
   * @param node the node to run on
   * @param requestParams the requests to run there, in order
   * @param option a setting of the real helper that this stand-in does not use
   */
  public RemoteRequestParam(String node, List<RequestParam> requestParams, boolean option)
  {
    this.node = node;
    this.requestParams = requestParams;
  }

  String getNode()
  {
    return node;
  }

  List<RequestParam> getRequestParams()
  {
    return requestParams;
  }
}
