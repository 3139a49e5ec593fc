package com.melvabex.imbizcomponent.entity;

import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;

/** The answer to a conversation delete, with no extra of this app's own. */
public class GsDeleteConversationEntity extends NWRspDeleteConversationEntity<Object> {
}
