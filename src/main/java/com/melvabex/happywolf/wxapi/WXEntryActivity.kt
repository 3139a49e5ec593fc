/*
 * Receives callbacks from the WeChat Open SDK and reports WeChat login outcomes to the app.
 * onCreate builds and registers the shared IWXAPI with the app id from the manifest meta-data,
 * then passes the launch intent to wxApiHandler; onNewIntent does the same for later intents. For
 * a login response, a logged-in user is bound to WeChat. Otherwise the user is logged in, and a
 * WXLogin event with the user info, or a failure event, is pushed to the repository's
 * registerWXLogin() stream.
 */
package com.melvabex.happywolf.wxapi

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.user.api.login.WechatBindListener
import com.obronix.common.user.api.login.WechatLoginListener
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.source.api.WXLogin
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import org.koin.java.KoinJavaComponent

class WXEntryActivity : FragmentActivity() {

    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created on the thread running onCreate, so delayed posts run on that thread's looper.
        handler = Handler()
        try {
            val packageManager = applicationContext.packageManager
            val applicationInfo = packageManager.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            wxApi = WXAPIFactory.createWXAPI(this, applicationInfo.metaData.getString("WX_APP_ID"), true)
            wxApi?.registerApp(applicationInfo.metaData.getString("WX_APP_ID"))
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉Activity上面的标题栏
        wxApi?.handleIntent(intent, wxApiHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the SDK handle and clears the companion field, which would otherwise outlive
        // this activity.
        wxApi?.detach()
        wxApi = null
        handler = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent before it is handled.
        setIntent(intent)
        wxApi?.handleIntent(intent, wxApiHandler)
    }


    private val wxApiHandler = object : IWXAPIEventHandler {
        override fun onReq(baseReq: BaseReq) {
            when (baseReq.type) {
                // Request type 5 closes the activity, and other request types are ignored.
                5 -> {
                    finish()
                }
                else -> {
                }
            }
        }

        override fun onResp(baseResp: BaseResp) {
            when (baseResp.type) {
                1 // 登录回调
                -> {
                    // Codes outside the listed branches emit a failed result and finish the activity.
                    when (baseResp.errCode) {
                        BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM // 登录失败
                        -> {
                            // The failure event is posted 150 ms later on handler, so it is
                            // emitted after finish() has been called. The fallback branch below
                            // emits its event at once.
                            handler?.postDelayed({ userRepository.registerWXLogin().onNext(WXLogin(0, null)) }, 150)
                            finish()
                        }
                        BaseResp.ErrCode.ERR_OK -> {
                            //登录成功
                            val bundle = Bundle()
                            // The response fields are written into a Bundle, which is then passed
                            // to bindByWechat or loginByWeChat.
                            baseResp.toBundle(bundle)
                            val mUserManager = GSUserManager.getInstance()
                            // When already logged in, WeChat is bound to the account, and this
                            // path emits no WXLogin event.
                            if (mUserManager.isLogin
                            ) {
                                GSUserManager.getInstance().bindByWechat(bundle, object : WechatBindListener {
                                    override fun onError(nvwaError: NvwaError) {}
                                    override fun onSuccess() {}
                                })
                            } else {
                                GSUserManager.getInstance().loginByWeChat(bundle, object : WechatLoginListener<GSUserInfo> {
                                    override fun onNewData(data: GSUserInfo?) {
                                        // Success emits WXLogin(1, data) before the user info is
                                        // stored in GSUserManager.
                                        userRepository.registerWXLogin().onNext(WXLogin(1, data))
                                        GSUserManager.getInstance().setUserInfo(data) //设置到缓存里面去
                                    }

                                    override fun onError(netError: NvwaError) {
                                        userRepository.registerWXLogin().onNext(WXLogin(0, null))
                                    }
                                })
                            }
                            // finish() is called right after the request is started, without
                            // waiting for either listener.
                            finish()
                        }
                        else -> {
                            userRepository.registerWXLogin().onNext(WXLogin(0, null))
                            finish()
                        }
                    }
                }
                // These response types only close the activity, and unlisted types leave it open.
                2, 3, 4 -> {
                    finish()
                }
                else -> {
                }
            }
        }
    }

    companion object {

        /**
         * Shared by all instances; it is set in onCreate and cleared in onDestroy.
         */
        private var wxApi: IWXAPI? = null
        private val userRepositoryProvider = KoinJavaComponent.inject(GSUserRepository::class.java)
        /**
         * Resolved through Koin on first access, because inject returns a Lazy that this property
         * delegates to.
         */
        private val userRepository by userRepositoryProvider
    }
}
