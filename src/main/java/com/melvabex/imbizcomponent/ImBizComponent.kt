package com.melvabex.imbizcomponent

import android.app.Application
import com.wellara.core.component.Component
import com.melvabex.gsbasecomponent.service.ServiceRegistry
import com.melvabex.gsbasecomponent.service.marker.ServiceMarker
import com.melvabex.imbizcomponent.sender.PlaceholderSender

class ImBizComponent : Component {

    override fun beforeAppCreate(application: Application?) {
        super.beforeAppCreate(application)
        // Registering in beforeAppCreate makes the ServiceMarker entry available before the
        // application's own create step runs.
        ServiceRegistry.getInstance().register(ServiceMarker::class.java, PlaceholderSender())
    }
}
