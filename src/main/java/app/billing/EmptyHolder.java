package app.billing;

/**
 * Has no members.
 */
public final class EmptyHolder {}
