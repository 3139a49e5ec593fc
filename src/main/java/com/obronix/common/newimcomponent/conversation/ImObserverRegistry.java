package com.obronix.common.newimcomponent.conversation;

/**
 * The IM session's place for observers of its own; ImSessionManager creates it with the session
 * and nothing registers with it yet.
 */
public class ImObserverRegistry {
}
