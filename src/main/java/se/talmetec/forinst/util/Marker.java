package se.talmetec.forinst.util;

/**
 * Used for identifying an object only by some kind of interface.
 * No content whatsoever needs to be implemented.
 */
public interface Marker {}
