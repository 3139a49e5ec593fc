package com.melvabex.imbizcomponent.entity;

import com.melvabex.gscommoncomponent.user.entity.GSProfile;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;

/**
 * A chat message of this app: the sender's user info is read into a GSProfile.
 */
public class ChatMessageItemEntity extends NWChatMessageEntity<GSProfile> {
}
