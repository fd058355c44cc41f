/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * told the results of all nodes once they are in.
 */
package com.oracle.helper.remote;

import java.util.List;

public interface RemoteHandlerListener
{
  void notifyResult(List<RemoteCommandListenerObject> commandListenerObjects);
}
