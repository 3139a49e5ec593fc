/*
 * Declares an empty class that implements the ServiceMarker interface.
 */
package com.melvabex.imbizcomponent.sender

import com.melvabex.gsbasecomponent.service.marker.ServiceMarker

class PlaceholderSender : ServiceMarker {
}
