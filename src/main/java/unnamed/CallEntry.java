/*
 * Holds just a mutable failure count that callers read and change directly.
 */
package unnamed;

/**
 * A call in flight under one URL id; while it is registered, no other call goes to that URL.
 */
public final class CallEntry {
	public int failureCount;
}
