/*
 * Parses a fixed JSON literal whose content field holds a notice text and returns it as a new
 * JSONObject on each call.
 */
package com.obronix.common.newimcomponent.message.codec;

import org.json.JSONException;
import org.json.JSONObject;

class UnsupportedNoticeFactory {

        private static final String notice = "{\n" +
                "\t\t\t\t\t\"content\": \"【当前版本不支持此类型的消息，请升级！】\"\n" +
                "\t\t\t\t},";

        public static JSONObject unsupportedNotice() {
            try {
                return new JSONObject(notice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only if parsing throws; the stack trace is printed and the caller gets null.
            return null;
        }
}
