/*
 * Invite message content: a thumb string and a nested BtnBean carrying scheme and txt. All are
 * plain fields with unchecked getters and setters, so each may be null.
 */
package com.melvabex.imbizcomponent.messagecontent;

import com.obronix.common.baselibcomponent.util.ProguardKeep;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

public class InviteContent extends BaseMessageContent {

    private BtnBean btn;
    private String thumb;

    public BtnBean getBtn() {
        return btn;
    }

    public String getThumb() {
        return thumb;
    }

    public void setBtn(BtnBean btn) {
        this.btn = btn;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Button data of the invite; like GiftContent.CBean it implements ProguardKeep.
     */
    public static class BtnBean implements ProguardKeep {

        private String scheme;
        private String txt;

        public String getScheme() {
            return scheme;
        }

        public String getTxt() {
            return txt;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
