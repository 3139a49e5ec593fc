package com.melvabex.sggamecomponent.view.task.model

import androidx.annotation.Keep
import com.melvabex.gsbasecomponent.multyAdapter.model.BaseRecyclerModel
import com.melvabex.gsbasecomponent.presenter.data.PresenterData

/**
 * 加载失败时的实体类
 */
@Keep
class GSGameTaskError : BaseRecyclerModel, PresenterData
