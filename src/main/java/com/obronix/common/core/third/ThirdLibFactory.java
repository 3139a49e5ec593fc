/*
 * Creates one implementation of each interface eagerly, when the class loads. Every caller gets
 * these same objects through the shared instance.
 */
package com.obronix.common.core.third;

/**
 * Hands out the implementations of the third-party library interfaces.
 */
public class ThirdLibFactory {
    private static final ThirdLibFactory INSTANCE = new ThirdLibFactory();
    /**
     * Created while INSTANCE is constructed, in field order, so a failure in any of these
     * constructors fails the class's initialization.
     */
    private final ServiceInfoInterface serviceInfoInterface = new ServiceInfoImpl();
    private final AtomInterface atomInterface = new DefaultAtomImpl();
    private final ConnectionInterface connectionInterface = new DefaultConnectionImpl();

    public static ThirdLibFactory getInstance() {
        return INSTANCE;
    }

    public ServiceInfoInterface getServiceInfoInterface() {
        return serviceInfoInterface;
    }

    public AtomInterface getAtomInterface() {
        return atomInterface;
    }

    public ConnectionInterface getConnectionInterface() {
        return connectionInterface;
    }
}
