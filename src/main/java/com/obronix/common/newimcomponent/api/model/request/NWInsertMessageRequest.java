package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

/**
 * A message that is only stored locally in the open conversation (e.g. a tip), of the app's own
 * content type.
 */
public class NWInsertMessageRequest<C extends BaseMessageContent> {
    public C content;
    public int customContentType;
}
