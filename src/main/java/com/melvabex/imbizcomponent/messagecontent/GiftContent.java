/*
 * Gift message content: a list of CBean entries and a gift_icon_2x string. All are exposed through
 * plain getters and setters with no checks, so any of them may be null.
 */
package com.melvabex.imbizcomponent.messagecontent;

import com.obronix.common.baselibcomponent.util.ProguardKeep;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

import java.util.List;

public class GiftContent extends BaseMessageContent {

    private List<CBean> c;
    private String gift_icon_2x;

    public List<CBean> getC() {
        return c;
    }

    public String getGift_icon_2x() {
        return gift_icon_2x;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public void setGift_icon_2x(String gift_icon_2x) {
        this.gift_icon_2x = gift_icon_2x;
    }

    /**
     * One entry of the c list, holding two strings; it implements ProguardKeep, the type
     * ImMessageBinding requires of its bean classes.
     */
    public static class CBean implements ProguardKeep {
        private String cl;
        private String msg;

        public String getCl() {
            return cl;
        }

        public String getMsg() {
            return msg;
        }

        public void setCl(String cl) {
            this.cl = cl;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
