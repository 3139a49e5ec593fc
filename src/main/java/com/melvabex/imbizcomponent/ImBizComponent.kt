/*
 * Registers, before the application is created, a PlaceholderSender as the ServiceMarker service
 * and GiftContent as the content class for message type GsContentType.TYPE_22.
 */
package com.melvabex.imbizcomponent

import android.app.Application
import com.wellara.core.component.Component
import com.melvabex.gsbasecomponent.service.ServiceRegistry
import com.melvabex.gsbasecomponent.service.marker.ServiceMarker
import com.melvabex.imbizcomponent.messagecontent.GiftContent
import com.melvabex.imbizcomponent.messagecontent.GsContentType
import com.melvabex.imbizcomponent.sender.PlaceholderSender
import com.obronix.common.newimcomponent.conversation.MessageTypeRegistry

class ImBizComponent : Component {

    override fun beforeAppCreate(application: Application?) {
        super.beforeAppCreate(application)
        // Runs after the base beforeAppCreate, so both registrations come after the base step.
        ServiceRegistry.getInstance().register(ServiceMarker::class.java, PlaceholderSender())
        // the gift message's content, which the chat's gift rows read
        MessageTypeRegistry.getInstance().registerType(GsContentType.TYPE_22, GiftContent::class.java)
    }
}
