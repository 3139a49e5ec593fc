/*
 * Takes quit-group messages as ImGroupMessageEntity beans; its annotation uses QUIT_GROUP_ALIAS,
 * the key addListener stores it under. Both callbacks are empty here, and @Inherited on the
 * annotation lets a subclass keep the binding.
 */
package com.melvabex.imbizcomponent.longlink.listener;

import static com.melvabex.imbizcomponent.longlink.GroupEvents.GroupEventTypes.QUIT_GROUP_ALIAS;

import com.obronix.common.baselibcomponent.base.BaseDataListener;
import com.obronix.common.baselibcomponent.http.NvwaError;
import com.melvabex.imbizcomponent.entity.ImGroupMessageEntity;
import com.melvabex.imbizcomponent.longlink.binding.ImMessageBinding;

@ImMessageBinding(tp = QUIT_GROUP_ALIAS, bean = ImGroupMessageEntity.class)
public class QuitGroupListener implements BaseDataListener<ImGroupMessageEntity> {
    @Override
    public void onNewData(ImGroupMessageEntity t) {
    }

    @Override
    public void onError(NvwaError error) {
    }
}
