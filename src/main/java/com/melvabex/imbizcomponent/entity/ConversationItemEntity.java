/*
 * Adds nothing to NWConversationEntity and only gives the inherited model a local type.
 */
package com.melvabex.imbizcomponent.entity;

import com.obronix.common.newimcomponent.api.model.NWConversationEntity;

public class ConversationItemEntity extends NWConversationEntity {
}
