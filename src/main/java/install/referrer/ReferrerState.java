package install.referrer;

/**
 * Base of the referrer states a ReferrerListener is given; each state is a singleton.
 */
public abstract class ReferrerState {
}
