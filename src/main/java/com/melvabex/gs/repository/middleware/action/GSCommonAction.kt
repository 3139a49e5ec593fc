/*
 * Defines the closed set of app-wide requests as one sealed hierarchy. Requests without inputs are
 * singleton objects, and requests with inputs are data classes whose equality, hashing and copy
 * cover every constructor value. A handler can switch over GSCommonAction with an exhaustive when,
 * so adding a subclass stops such a when from compiling until the new case is handled.
 */
package com.melvabex.gs.repository.middleware.action

import android.content.Context
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel

/**
 * The app-wide actions answered by GSCommonRepository.
 */
sealed class GSCommonAction : MviAction {
    object CheckServerAction : GSCommonAction()
    object CheckChannelAction : GSCommonAction()
    object CheckSessionAction : GSCommonAction()
    /**
     * delayTime is a Long, while DelayResult.Success holds an Int, so the two are separate values
     * of different types.
     */
    data class DelayAction(val delayTime: Long) : GSCommonAction()
    /** type 0 reads the authority-tip state, type 1 stores state. */
    data class PreferencesStateAction(val type: Int, val state: Int) : GSCommonAction()
    data class SelectTabAction(val tab: Int) : GSCommonAction()
    object GetIMReadCountAction : GSCommonAction()
    /** type 1 registers, type 0 unregisters. */
    data class RegisterReadCountAction(val type: Int) : GSCommonAction()
    data class RegisterUserLevelAction(val type: Int) : GSCommonAction()
    data class SendHeartAction(val latitude: Double, val longitude: Double) : GSCommonAction()
    object CheckSignAction : GSCommonAction()
    object CheckHallPopWindowAction : GSCommonAction()
    object RegisterHallPopWindowAction : GSCommonAction()
    data class SaveHallPopWindowAction(val list: List<SGHallPopWindowItemModel>?) : GSCommonAction()
    data class SetHallPopWindowStateAction(val type: Int, val state: Int) : GSCommonAction()
    /**
     * As a data class, this action includes the Context in equals and hashCode, so two of these
     * actions are equal only when their contexts are equal.
     */
    data class GetCheckNotificationEnabledAction(val context: Context) : GSCommonAction()
    /**
     * The default expression runs on each construction, so every ShareAction built without params
     * gets its own new empty map. paramsJson and params are separate fields, and nothing here
     * keeps them in agreement.
     */
    data class ShareAction(val shareType: Int, val platform: Int, val paramsJson: String,
                           val params: HashMap<String, Any> = hashMapOf()) : GSCommonAction()
    data class CheckRelationAction(val uid: Long, val type: String, val source: Int) : GSCommonAction()
    /**
     * The password is held exactly as given, and neither youth-mode action checks it.
     */
    data class YouthModeActionOn(val password: String) : GSCommonAction()
    data class YouthModeActionOff(val password: String) : GSCommonAction()
    object SelectYouthModeAction : GSCommonAction()
    object YouthModeChangesAction : GSCommonAction()
    object RealNameSwitchAction : GSCommonAction()
    object RechargeEntranceAction : GSCommonAction()
    object GetFamilyConfigAction : GSCommonAction()
    object GetFamilyPlusConfigAction : GSCommonAction()
    object GetFamilyDonateConfigAction : GSCommonAction()
    object GetFamilySetLevelConfigAction : GSCommonAction()
    object LoadResAction : GSCommonAction()
    /**
     * All five download inputs are required; md5 is a plain String whose format or length is not
     * checked here.
     */
    data class DownLoadAction(val url: String, val md5: String, val fileName: String, val fileType: Int,
                              val dirPath: String) : GSCommonAction()
    data class CheckWebZipFileAction(val md5: String) : GSCommonAction()
    data class LoadLocalWebZipFileAction(val md5: String) : GSCommonAction()
    object DownLoadWebZipAction : GSCommonAction()
}
