package se.talmetec.forinst.util;

/**
 * Objects which implement this interface report one of two states.
 */
public interface Checkable {

    /**
     * Indicates whether a given type is in a specific state or not.
     * @return true or false for checked and not checked appropriately.
     */
    boolean isChecked();

}
