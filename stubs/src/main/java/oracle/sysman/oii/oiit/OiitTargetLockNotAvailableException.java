/*
 * Stand-in for the Oracle Universal Installer inventory library (oracle.sysman.oii):
 * the lock on the inventory could not be had. This stand-in reads the inventory
 * without a lock, so it never throws it.
 */
package oracle.sysman.oii.oiit;

public class OiitTargetLockNotAvailableException extends Exception
{
}
