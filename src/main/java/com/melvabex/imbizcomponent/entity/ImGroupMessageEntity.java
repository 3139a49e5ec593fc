/*
 * Holds one group message as plain data: the outer object pairs group details with a message, and
 * the message nests its text content and an extra block. Every getter and setter only reads or
 * writes its field, with no checks, defaults or copying, so null and zero pass straight through.
 * Field names keep their snake_case form exactly, so any code that binds them by name depends on
 * these spellings.
 */
package com.melvabex.imbizcomponent.entity;

import com.obronix.common.baselibcomponent.util.ProguardKeep;

public class ImGroupMessageEntity implements ProguardKeep{

    /**
     * Null until set, so getGroup_info() returns null rather than an empty object.
     */
    private GroupInfoBean group_info;
    /**
     * Independent of group_info, so a message can be held without group details.
     */
    private MsgBean msg;

    public GroupInfoBean getGroup_info() {
        return group_info;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setGroup_info(GroupInfoBean group_info) {
        this.group_info = group_info;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Numeric fields are primitives, so a value that was never set reads as 0 and can't be told
     * apart from a real 0. Only api_ver, content, extra and user_info can be null.
     */
    public static class MsgBean implements ProguardKeep {

        /**
         * Stored exactly as given; nothing here recomputes it from other messages.
         */
        private int all_unread_count;
        private String api_ver;
        private ContentBean content;
        private int conversation_type;
        /**
         * create_time and update_time are long here, while GroupInfoBean keeps its create_time as
         * a String, so moving a time between the two needs parsing.
         */
        private long create_time;
        private ExtraBean extra;
        /**
         * msg_id is long, but peer_id, receiver, sender and target_id are int, so an id above
         * 2147483647 can't be held in those fields.
         */
        private long msg_id;
        private int msg_type;
        private int peer_id;
        private int receiver;
        private int sender;
        private int seq_id;
        private int target_id;
        private int type;
        private long update_time;
        /**
         * Typed as Object, so whatever is stored comes back untyped and callers must check and
         * cast it themselves.
         */
        private Object user_info;
        private long version_id;
        /**
         * without_recipient and without_sender are plain ints; nothing here limits their values or
         * reads them.
         */
        private int without_recipient;
        private int without_sender;

        public int getAll_unread_count() {
            return all_unread_count;
        }

        public String getApi_ver() {
            return api_ver;
        }

        public ContentBean getContent() {
            return content;
        }

        public int getConversation_type() {
            return conversation_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public int getPeer_id() {
            return peer_id;
        }

        public int getReceiver() {
            return receiver;
        }

        public int getSender() {
            return sender;
        }

        public int getSeq_id() {
            return seq_id;
        }

        public int getTarget_id() {
            return target_id;
        }

        public int getType() {
            return type;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public Object getUser_info() {
            return user_info;
        }

        public long getVersion_id() {
            return version_id;
        }

        public int getWithout_recipient() {
            return without_recipient;
        }

        public int getWithout_sender() {
            return without_sender;
        }

        public void setAll_unread_count(int all_unread_count) {
            this.all_unread_count = all_unread_count;
        }

        public void setApi_ver(String api_ver) {
            this.api_ver = api_ver;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setConversation_type(int conversation_type) {
            this.conversation_type = conversation_type;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public void setMsg_id(long msg_id) {
            this.msg_id = msg_id;
        }

        public void setMsg_type(int msg_type) {
            this.msg_type = msg_type;
        }

        public void setPeer_id(int peer_id) {
            this.peer_id = peer_id;
        }

        public void setReceiver(int receiver) {
            this.receiver = receiver;
        }

        public void setSender(int sender) {
            this.sender = sender;
        }

        public void setSeq_id(int seq_id) {
            this.seq_id = seq_id;
        }

        public void setTarget_id(int target_id) {
            this.target_id = target_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public void setUser_info(Object user_info) {
            this.user_info = user_info;
        }

        public void setVersion_id(long version_id) {
            this.version_id = version_id;
        }

        public void setWithout_recipient(int without_recipient) {
            this.without_recipient = without_recipient;
        }

        public void setWithout_sender(int without_sender) {
            this.without_sender = without_sender;
        }

        /**
         * Has no fields, so it can only record whether an extra block is present, not any of its
         * contents.
         */
        public static class ExtraBean implements ProguardKeep {
        }

        public static class ContentBean implements ProguardKeep {

            private String content;
            /**
             * Boxed Long, so uid can be null; unboxing it into a long without a check throws
             * NullPointerException.
             */
            private Long uid;

            public String getContent() {
                return content;
            }

            public Long getUid() {
                return uid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setUid(Long uid) {
                this.uid = uid;
            }
        }
    }

    /**
     * Unlike MsgBean, this keeps create_time as a String, with no parsing or format check.
     */
    public static class GroupInfoBean implements ProguardKeep{

        private String create_time;
        /**
         * group_id is a boxed Long and may be null, while owner and status are primitive ints that
         * read 0 when unset.
         */
        private Long group_id;
        private String group_name;
        private int owner;
        private String portrait;
        private int status;

        public String getCreate_time() {
            return create_time;
        }

        public Long getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getOwner() {
            return owner;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getStatus() {
            return status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGroup_id(Long group_id) {
            this.group_id = group_id;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
