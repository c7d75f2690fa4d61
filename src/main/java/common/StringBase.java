package common;

/**
 * Base of the string-valued key types: the wrapped string is the value, so equal strings give equal keys.
 */
public class StringBase {
    private final String value;

    public StringBase(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Only objects of exactly the same class can be equal, so two subclasses wrapping one
        // string differ. value must not be null: equals and hashCode call it.
        return o != null && o.getClass() == getClass() && value.equals(((StringBase) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
