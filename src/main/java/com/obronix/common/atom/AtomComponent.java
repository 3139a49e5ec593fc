/*
 * Before the app is created, registers an AtomService so that other modules can read the atom
 * parameters as URL query text.
 */
package com.obronix.common.atom;

import android.app.Application;

import com.obronix.common.atom.api.AtomService;
import com.quavatro.ingkee.atom.AtomManager;
import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;

public class AtomComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        // The lambda reads the values current at each call.
        AtomService service = () -> AtomManager.getInstance().getAtomModel().toURLParams();
        // The provider hands back the same service instance on each call.
        ServiceCenter.getInstance().registerService(AtomService.class, () -> service);
    }
}
