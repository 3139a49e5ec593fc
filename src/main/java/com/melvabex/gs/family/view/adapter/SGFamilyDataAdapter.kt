package com.melvabex.gs.family.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.melvabex.gs.family.R
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import io.reactivex.functions.Consumer

/**
 * Groups the view and presenter creators for the family lists. Each inflater passes attachToRoot =
 * false, so the list adapter attaches the row itself.
 */
class SGFamilyDataAdapter {

    /**
     * Forwards a member click to the shared listener with the member's userId and nickname. The
     * middle argument is always 0L here.
     */
    class FamilyLoadConsumer(val member: GSFamily.Member) : Consumer<Unit> {
        override fun accept(unit: Unit) {
            SGFamilyDataAdapter.listener.onMemberClick(member.userId, 0L, member.nickname)
        }
    }

    /**
     * Builds a new TitlePresenter on every call, so no presenter is shared between rows.
     */
    object FamilyHolderFactory : PresenterCreator<KtConstraintLayout, TitlePresenter> {
        override fun createPresenter(parent: KtConstraintLayout): TitlePresenter {
            return TitlePresenter(parent)
        }
    }

    object FamilyTypeHolderFactory : PresenterCreator<KtConstraintLayout,FamilyInfoKTPresenter> {
        override fun createPresenter(parent: KtConstraintLayout): FamilyInfoKTPresenter {
            return FamilyInfoKTPresenter(parent)
        }
    }

    object FamilyKtItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            // The root of this layout must be a KtConstraintLayout, or the cast throws
            // ClassCastException. The same rule holds for every inflater below.
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_kt, parent, false) as KtConstraintLayout
        }
    }

    object MemberItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member, parent, false) as KtConstraintLayout
        }
    }

    object FamilyTaskTopInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_task_top, parent, false) as KtConstraintLayout
        }
    }

    object MemberKtItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_kt, parent, false) as KtConstraintLayout
        }
    }

    object FamilyTaskItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_task, parent, false) as KtConstraintLayout
        }
    }

    object MemberApplicationReviewInflater : ViewCreator<KtConstraintLayout>{
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_application_review, parent, false) as KtConstraintLayout
        }
    }

    object MemberApplicationReviewEmptyInflater : ViewCreator<KtConstraintLayout>{
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_application_review_empty, parent, false) as KtConstraintLayout
        }
    }

    object RecommendItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_recommend, parent, false) as KtConstraintLayout
        }
    }

}
