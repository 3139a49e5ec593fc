package com.melvabex.imbizcomponent.exts

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gsbasecomponent.ui.util.select
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.imbizcomponent.model.BaseMessageModel
import org.koin.java.KoinJavaComponent

const val requestCodeHomePage = 11100
/**
 * 跳转个人主页
 */
val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

fun jumpHomePage(activity: Activity, data: BaseMessageModel) {
    // uid is forced with !!, so a message without senderProfile or uid throws here. Type 1 sets
    // chatId and type 2 sets groupId; any other type leaves both 0.
    jumpService.openHomepageFrom(
        context = activity,
        //私聊来源
        // 群聊来源
        from = select("from_im", "from_im_group") { data.conversationType == 1L },
        userId = data.senderProfile?.uid!!,
        //私聊目标uid 群id = 0
        imId = select(data.targetId, 0L) { data.conversationType == 1L } ?: 0L,
        // 群聊id 私聊id = 0
        familyId = select(data.targetId, 0L) { data.conversationType == 2L } ?: 0L,
        requestCode = requestCodeHomePage
    )
}

/**
 * 手动定位 recycleView的位置
 */
fun moveToPosition(manager: LinearLayoutManager, mRecyclerView: RecyclerView, n: Int) {
    //第一个可见位置
    val firstItem = manager.findFirstVisibleItemPosition()
    //最后一个可见位置
    val lastItem = manager.findLastVisibleItemPosition()
    // n at or above firstItem and n past lastItem both get scrollToPosition(n); only a visible n uses the child
    // offset.
    if (n <= firstItem) {
        mRecyclerView.scrollToPosition(n)
    } else if (n <= lastItem) {
        //这里这个变量是用在RecyclerView滚动到某个位置的
        val top = mRecyclerView.getChildAt(n - firstItem).top
        mRecyclerView.scrollBy(0, top)
    } else {
        mRecyclerView.scrollToPosition(n)
    }
}
