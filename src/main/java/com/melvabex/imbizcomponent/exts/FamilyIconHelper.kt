/*
 * Maps a family id and level index to a drawable for the ZZ, ZL or FZZ level, or to null for
 * anything else. Each returned drawable has its pixel bounds set from fixed dp sizes, so callers
 * get a fixed size.
 */
package com.melvabex.imbizcomponent.exts

import android.graphics.drawable.Drawable
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.family.LevelConverter
import com.melvabex.imbizcomponent.R

object FamilyIconHelper {
    /**
     * Returns null when familyId is zero or negative, or when levelIndex is not below the count of
     * Level values. A negative index is not screened here and is passed on to LevelConverter.
     */
    fun getFamilyIcon(familyId: Long, levelIndex: Int): Drawable? = if (familyId > 0 && levelIndex < Level.values().size) {
        when (LevelConverter.toLevel(levelIndex)) {
            Level.ZZ -> {
                AppContextHolder.getResources().getDrawable(
                    R.drawable.family_icon_zz
                ).also {
                    // Bounds must be set because a drawable from getDrawable starts with empty
                    // bounds. ZZ and ZL share 29.85 by 14 dp, converted to pixels for the device
                    // density.
                    it.setBounds(0, 0, DensityUtil.dpToPx(AppContextHolder.getAppContext(), 29.85f), DensityUtil.dpToPx(AppContextHolder.getAppContext(), 14f))
                }
            }
            Level.ZL -> {
                AppContextHolder.getResources().getDrawable(
                    R.drawable.family_icon_zl
                ).also {
                    it.setBounds(0, 0, DensityUtil.dpToPx(AppContextHolder.getAppContext(), 29.85f), DensityUtil.dpToPx(AppContextHolder.getAppContext(), 14f))
                }
            }
            Level.FZZ -> {
                AppContextHolder.getResources().getDrawable(
                    R.drawable.family_icon_fzz
                ).also {
                    // FZZ uses a wider 39.5 dp with the same 14 dp height.
                    it.setBounds(0, 0, DensityUtil.dpToPx(AppContextHolder.getAppContext(), 39.5f), DensityUtil.dpToPx(AppContextHolder.getAppContext(), 14f))
                }
            }
            else -> null
        }
    } else null
}
