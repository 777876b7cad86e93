package unnamed;

/**
 * The type of Session.pool, which nothing sets or reads; it has no members.
 */
public final class SessionPool {
}
