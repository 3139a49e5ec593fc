/*
 * Extends NvwaURLBuilder by adding AtomManager's current "sid" to the inherited atom parameter
 * map, captured once when the builder is constructed.
 */
package com.obronix.common.user;

import com.quavatro.ingkee.atom.AtomManager;
import com.obronix.common.network.api.NvwaURLBuilder;

import java.util.Map;

public class NvwaUserURLBuilder extends NvwaURLBuilder {
    public NvwaUserURLBuilder() {
        super();


        Map<String, String> params = getAtomParamsMap();

        params.put("sid", AtomManager.getInstance().getAtomModel().getSid());


        setAtomParamsMap(params);
    }
}
