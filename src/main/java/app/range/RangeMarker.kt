/*
 * Declares an empty public class with no members or behavior.
 */
package app.range

public class RangeMarker
