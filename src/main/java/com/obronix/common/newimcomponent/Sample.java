/*
 * Example concrete types that fix the generic parameters of the conversation, message and group
 * entity models. Response types use ResponseExtra, group info uses RequestExtra, and the message
 * types use the empty ChatExtra. The classes are empty, so their only job is to name a fully typed
 * subclass. All are non-static inner classes, so creating one with new requires an enclosing
 * Sample instance.
 */
package com.obronix.common.newimcomponent;

import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspMarkConversationReadEntity;
import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity;
import com.obronix.common.newimcomponent.api.model.RequestExtra;
import com.obronix.common.newimcomponent.api.model.ResponseExtra;
import com.obronix.common.newimcomponent.api.model.response.NWGroupInfoEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspDismissGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspGroupMemberListEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspKickoutGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspQuitGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspjoinGroupEntity;

public class Sample {

    /**
     * Extends NWConversationEntity without type arguments, unlike the other examples.
     */
    public class ConversationListRspEntity extends NWConversationEntity{

    }
    public class RspDeleteConversationEntity extends NWRspDeleteConversationEntity<ResponseExtra> {}
    public class RspTotalUnReadCountEntity extends NWRspTotalUnReadCountEntity<ResponseExtra> {}
    public class RspMarkConversationReadEntity extends NWRspMarkConversationReadEntity<ResponseExtra> {}

    /**
     * Public type whose type argument is the private ChatExtra, so code outside Sample cannot name
     * that argument.
     */
    public class RspSendMessageEntity extends NWChatMessageEntity<ChatExtra> {
    }
    private class ChatExtra {
    }
    public class GroupInfoEntity extends NWGroupInfoEntity<RequestExtra> {}
    public class RspQuitGroupEntity extends NWRspQuitGroupEntity<ResponseExtra> {}
    public class RspjoinGroupEntity extends NWRspjoinGroupEntity<ResponseExtra> {}
    public class RspKickoutGroupEntity extends NWRspKickoutGroupEntity<ResponseExtra> {}
    public class RspDismissGroupEntity extends NWRspDismissGroupEntity<ResponseExtra> {}
    /**
     * Group member lists take two extras: ResponseExtra for the response and ChatExtra as the
     * second parameter.
     */
    public class RspGroupMemberListEntity extends NWRspGroupMemberListEntity<ResponseExtra,ChatExtra> {}

}
