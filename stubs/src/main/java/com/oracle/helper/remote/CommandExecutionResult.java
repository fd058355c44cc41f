/*
 * Stand-in for Oracle's remote execution helper (com.oracle.helper.remote), which runs
 * commands on the nodes of a cluster over user equivalence:
 * what a command hands back, serialized, to the node that asked.
 */
package com.oracle.helper.remote;

import java.io.Serializable;

public interface CommandExecutionResult extends Serializable
{
}
