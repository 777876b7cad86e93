package unnamed;

/**
 * The type of Session.pool, which HttpTask reads and does not use; it has no members.
 */
public final class SessionPool {
}
