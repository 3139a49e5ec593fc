/*
 * Declares an empty singleton object with no members or state.
 */
package com.melvabex.gs.repository.data.common

object SGRepositoryHolder
