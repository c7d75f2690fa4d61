/*
 * Base for singleton referrer events, which ReferrerListenerHolder compares by identity.
 */
package install.referrer;

public abstract class ReferrerEvent {
}
