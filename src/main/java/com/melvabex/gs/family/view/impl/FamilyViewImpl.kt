/*
 * Implements the PresenterData interface without adding or overriding any members of its own.
 */
package com.melvabex.gs.family.view.impl

import com.melvabex.gsbasecomponent.presenter.data.PresenterData

class FamilyViewImpl : PresenterData{
}
