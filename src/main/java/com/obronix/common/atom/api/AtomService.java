package com.obronix.common.atom.api;

/**
 * The atom parameters for requests made outside the app's own HTTP stack.
 */
public interface AtomService {

    /**
     * The atom parameters as an encoded query, without a leading "?".
     */
    String getAtomParamsAsURL();
}
