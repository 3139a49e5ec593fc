/*
 * String keys that identify group events on the long connection; QUIT_GROUP_ALIAS is the key the
 * dispatcher and QuitGroupListener share.
 */
package com.melvabex.imbizcomponent.longlink;

public class GroupEvents {
    public static class GroupEventTypes {
        public static final String CREATE_GROUP = "im.n.create_group";
        public static final String DISMISS_GROUP = "im.n.dismiss_group";
        public static final String QUIT_GROUP = "im.n.quit_group";
        public final static String QUIT_GROUP_ALIAS = QUIT_GROUP;
        public static final String KICKOUT_GROUP = "im.n.kickout_group";
    }
}
