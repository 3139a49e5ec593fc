package com.melvabex.imbizcomponent.entity;

import com.obronix.common.newimcomponent.api.model.NWRspMarkConversationReadEntity;

/** The answer to marking a conversation read, with no extra of this app's own. */
public class GsMarkConversationRead extends NWRspMarkConversationReadEntity<Object> {
}
