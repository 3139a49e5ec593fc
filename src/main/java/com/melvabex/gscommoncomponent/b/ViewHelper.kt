/*
 * Declares an empty singleton object with no members.
 */
package com.melvabex.gscommoncomponent.b

object ViewHelper
