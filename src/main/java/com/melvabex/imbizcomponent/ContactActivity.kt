/*
 * Shows the signed-in user's contacts as one flat list grouped by section key, with a letter side
 * bar that scrolls to a section, section headers that stay pinned at the top, and a "total/max"
 * footer. initView wires the views and adapter, then calls loadData to ask the view model for
 * contacts. initData's observer stores the groups in mData, and fillData flattens them into the
 * adapter. Because that observer uses mAdapter, initView must already have run. Home page updates
 * pass through ContactStatusConsumer into ContactChangeManager, and onResume applies them by
 * reloading or by removing uids locally, then rebuilds the list.
 */
package com.melvabex.imbizcomponent

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.quavatro.ingkee.tracker.utils.CollectionUtils
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gsbasecomponent.activity.BaseMvvmActivity
import com.melvabex.gsbasecomponent.commontitlebarlib.CommonTitleBar2
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gsbasecomponent.view.CommonStatusView
import com.melvabex.gsbasecomponent.view.pysidebar.PYSideBar
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.imbizcomponent.adapter.ContactAdapter
import com.melvabex.imbizcomponent.entity.ContactGroupEntity
import com.melvabex.imbizcomponent.entity.ContactProfileEntity
import com.melvabex.imbizcomponent.viewmodel.ContactViewModel
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

class ContactActivity : BaseMvvmActivity<ContactViewModel>() {

    lateinit var mCommonStatusView: CommonStatusView
    lateinit var mPySideBar: PYSideBar
    lateinit var mContactList: RecyclerView
    lateinit var mAdapter: ContactAdapter
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Groups from the last non-empty response. onResume edits their friend lists in place, and
     * fillData then rebuilds the adapter from them.
     */
    private var mData: ArrayList<ContactGroupEntity>? = null
    private var mDisposable: Disposable? = null
    private val mGSUserRepository: GSUserRepository by inject()
    /**
     * friend_max_num and total are both overwritten on each emission. The decoration reads them at
     * draw time to build the footer text.
     */
    var friend_max_num = 0
    var total = 0

    /**
     * Flattens the groups into the adapter's single list. Groups with a null or empty key, or with
     * no friends, are dropped along with their friends. Each friend is stamped with its group key,
     * which section heads and side bar lookups depend on. For example, groups A with 2 friends, B
     * with 0 and C with 1 give side bar keys [A, C] and three rows keyed A, A, C.
     */
    private fun fillData() {
        val keys = arrayListOf<String>()
        val datas = arrayListOf<ContactProfileEntity>()
        mData?.forEach {
            val key = it.key
            if (key != null && key.isNotEmpty() && it.friends.size > 0) {
                keys.add(key)
                it.friends.forEach { friendElement ->
                    friendElement.key = it.key
                    datas.add(friendElement)
                }
            }
        }
        // No usable group, for example after onResume removed the last friend, shows the empty
        // view. The adapter rows are left untouched in this branch.
        if (keys.size == 0) {
            showEmpty()
        } else {
            hideEmpty()
            mPySideBar.setData(keys)
            // The list is cleared before re-adding, so repeated calls don't duplicate rows.
            mAdapter.getData().clear()
            mAdapter.addData(datas)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun hideEmpty() {
        mCommonStatusView.reset()
        mCommonStatusView.visibility = View.GONE
        mContactList.visibility = View.VISIBLE
        mPySideBar.visibility = View.VISIBLE
    }

    private fun loadData() {
        viewModel.refreshContacts(0)
    }

    private fun showEmpty() {
        mCommonStatusView.reset()
        mCommonStatusView.visibility = View.VISIBLE
        mContactList.visibility = View.GONE
        mPySideBar.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.activity_contact

    override fun getViewModelClass(): Class<ContactViewModel> = ContactViewModel::class.java

    override fun initView() {
        StatusBarUtils.setStatusBarTranslucentWithPadding(window, true, false)
        // Paired with releaseContactChangedInfo in onDestroy.
        ContactChangeManager.initContactChangedInfo()
        mCommonStatusView = findViewById(R.id.common_status_view)
        mPySideBar = findViewById(R.id.py_sidebar)
        mContactList = findViewById(R.id.rv_contact)
        // The first letter scrolls straight to row 0. Any other letter scans the flat list for the
        // first row with that key, which is its section head. A letter with no matching row does
        // nothing. mLayoutManager is assigned further down but is only read when the bar is
        // touched.
        mPySideBar.setOnTouchingLetterChangedListener { s ->
            if (s == mPySideBar.data[0]) {
                scrollItemToTop(0, mLayoutManager)
            } else {
                for (i in 0 until mAdapter.getData().size) {
                    if (mAdapter.getData()[i].key?.equals(s) == true) {
                        scrollItemToTop(i, mLayoutManager)
                        break
                    }
                }
            }
        }
        mLayoutManager = LinearLayoutManager(this)
        mContactList.layoutManager = mLayoutManager
        mAdapter = ContactAdapter(this)
        mContactList.adapter = mAdapter
        // Every callback reads the adapter's current list, so sections and the footer follow
        // fillData without the decoration being re-added.
        mContactList.addItemDecoration(object: StickyItemDecoration(){
            override val headerText: String
                get() = "$total/$friend_max_num"

            override val itemCount: Int
                get() = mAdapter.getData().size

            // Row 0 is always a head. Any other row is a head when its key differs from the row
            // above, so keys A, A, C make rows 0 and 2 heads.
            override fun isSectionHead(i: Int): Boolean = if (i > 0) mAdapter.getData()[i - 1].key != mAdapter.getData()[i].key else true

            override fun getSectionTitle(position: Int): String = mAdapter.getData()[position].key ?: ""
        })
        mAdapter.setOnItemClick { _, _, originalPosition ->
            val contactEntity = mAdapter.getData()[originalPosition]
            val comeParams = ChatComeParams(contactEntity.uid, 1, contactEntity.nick!!, contactEntity.portrait!!)
            ImChatActivity.start(this, comeParams)
        }
        val titleBar = findViewById<CommonTitleBar2>(R.id.titlebar)
        with(titleBar) {
            setRightImageClick{
                startActivity(Intent(this@ContactActivity, ContactSearchActivity::class.java))
            }
        }
        loadData()
    }

    override fun initData() {
        // An empty friends list shows the empty view only when no rows are displayed yet, so rows
        // already on screen survive an empty refresh.
        viewModel.contactDataSource.contactList.observe(this, Observer {
            total = it.data?.total?:0
            friend_max_num = it.data?.friend_max_num?:0
            if (CollectionUtils.isEmpty(it.data?.friends)) {
                if (mAdapter.getData().size == 0) {
                    showEmpty()
                }
            } else {
                hideEmpty()
                mData = it.data?.friends
                fillData()
            }
        })
        // Updates are only recorded here, and they take effect in the next onResume.
        mDisposable = mGSUserRepository.registerHomePageUpdate().subscribe(ContactStatusConsumer)
    }

    override fun onDestroy() {
        mDisposable?.dispose()
        ContactChangeManager.releaseContactChangedInfo()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        var needRefresh = false
        // Type 1 reloads everything from the view model. Types 2 and 3 delete every row with that
        // uid from mData, and any other value is ignored. A map holding several type-1 entries
        // calls loadData once per entry.
        ContactChangeManager.getContactChangedInfo()?.let { changeMap ->
            changeMap.forEach { entry ->
                val type = entry.value
                when (type) {
                    1 -> {
                        loadData()
                    }
                    2, 3 -> {
                        mData?.forEach {
                            // Removing through the iterator allows the list to change during the
                            // loop. A uid found in several groups is removed from all of them.
                            it.friends.iterator().run {
                                while (hasNext()) {
                                    if (entry.key == next().uid) {
                                        remove()
                                        needRefresh = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // fillData runs only after a local removal. A reload's result arrives later through the
        // observer.
        if (needRefresh) {
            fillData()
        }
    }

    private fun scrollItemToTop(position: Int, manager: LinearLayoutManager) {
        // SNAP_TO_START lands the target row at the top of the list instead of at the nearest edge
        // where it becomes visible.
        manager.startSmoothScroll(LinearTopSmoothScroller(this).apply { targetPosition = position })
    }

    class LinearTopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }

    /**
     * Subclasses supply the row count, the head test, section titles and footer text.
     * getItemOffsets reserves a headerHeight gap above each head row and below the last row.
     * onDraw paints the in-list headers and the footer into those gaps, and onDrawOver paints a
     * pinned header for the top visible row.
     */
    abstract class StickyItemDecoration: RecyclerView.ItemDecoration() {


        // sticky header params ----------------------------------------
        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        private var textBaseline = 0f
        /**
         * Sizes come from the application context once per instance. sectionWidth is the screen
         * width, not the RecyclerView's width.
         */
        private var headerHeight = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 37.0f).toFloat()
        private var sectionWidth = DensityUtil.getScreenWidth(AppContextHolder.getAppContext()).toFloat()
        private var textLeft = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 16.0f).toFloat()

        // sticky footer params ----------------------------------------
        private val footerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

        init {
            backgroundPaint.color = Color.WHITE
            textPaint.color = Color.parseColor("#B6B5B6")
            footerPaint.color = Color.parseColor("#B6B5B6")
            textPaint.textSize = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 17.0f).toFloat()
            footerPaint.textSize = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 11.0f).toFloat()
            textBaseline = getBaselineOffset(textPaint)
        }

        abstract val itemCount: Int
        abstract fun isSectionHead(i: Int): Boolean
        abstract fun getSectionTitle(position: Int): String
        abstract val headerText: String

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, parent, state)

            // The pinned header belongs to the first attached child. If that child has no adapter
            // position or its title is empty, nothing is drawn.
            val child = parent.getChildAt(0) ?: return
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) {
                return
            }
            val section = getSectionTitle(position)
            if (section.isEmpty()) {
                return
            }

            val viewBottom = child.bottom
            var textY = headerHeight
            // This is the push-up effect. When the top child's bottom rises into the header band
            // and the next row starts a new section, the header's bottom follows that child. For
            // example, with headerHeight 111 px and a child bottom of 60, the header fills 0..60
            // with its text centred at 30 plus the baseline offset, and it slides away as the next
            // header arrives.
            if (viewBottom <= headerHeight && isSectionHead(position + 1)) {
                textY = viewBottom.toFloat()
                drawHeader(canvas,
                        0f,
                        0f,
                        sectionWidth,
                        textY,
                        textLeft,
                        textY / 2 + textBaseline,
                        section)
            } else {
                drawHeader(canvas,
                        0f, 0f, sectionWidth, textY, textLeft, textY / 2 + textBaseline, section)
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val childCount = parent.childCount
            for (i in 0..childCount) {

                val child = parent.getChildAt(i) ?: continue
                val position = parent.getChildAdapterPosition(child)
                if (position < 0) {
                    continue
                }
                // The header fills the gap reserved by getItemOffsets, from viewTop minus
                // headerHeight down to viewTop, with its text centred in that band.
                if (isSectionHead(position)) {
                    val section = getSectionTitle(position)
                    val viewTop = child.top
                    val textY = headerHeight
                    // in list
                    val headerTop = viewTop - textY
                    // draw in list
                    drawHeader(canvas,
                            0f,
                            headerTop,
                            sectionWidth,
                            viewTop.toFloat(),
                            textLeft,
                            headerTop + textY / 2 + textBaseline,
                            section)
                }

                // draw footer after list
                if (position == itemCount - 1) {
                    // The footer is centred horizontally by its measured width and vertically in a
                    // headerHeight band below the last row. Its baseline offset comes from
                    // textPaint, not footerPaint.
                    val viewBottom = child.bottom
                    val textY = headerHeight
                    // draw after list
                    drawFooter(canvas,
                            sectionWidth / 2 - footerPaint.measureText(headerText) / 2,
                            viewBottom.toFloat() + textY / 2 + textBaseline,
                            headerText)
                }
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                return
            }
            // These offsets must match what onDraw paints. The last row gets a bottom gap for the
            // footer unless it is also row 0, so a one-row list reserves no footer space.
            if (isSectionHead(position)) {
                outRect.top = headerHeight.toInt()
            }

            if (position != 0) {
                if (position == itemCount - 1) {
                    outRect.bottom = headerHeight.toInt()
                }
            }
        }

        private fun drawHeader(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
                       textLeft: Float, textTop: Float, header: String) {
            canvas.drawRect(left, top, right, bottom, backgroundPaint)
            canvas.drawText(header, textLeft, textTop, textPaint)
        }


        private fun drawFooter(canvas: Canvas, left: Float, top: Float, footer: String) {
            canvas.drawText(footer, left, top, footerPaint)
        }

        /**
         * 纵向居中计算
         */
        private fun getBaselineOffset(paint: Paint): Float {
            val fontMetrics = paint.fontMetrics
            // Half the text height minus the descent gives the distance from the vertical centre
            // to the baseline. With ascent -40 and descent 10, this is 25 - 10 = 15, which is
            // added to a band's centre y.
            return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
        }
    }
}
