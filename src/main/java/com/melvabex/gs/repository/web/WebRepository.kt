/*
 * Declares an empty class in the web repository package, with no members.
 */
package com.melvabex.gs.repository.web

class WebRepository
