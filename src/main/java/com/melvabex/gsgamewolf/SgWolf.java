/*
 * Cocos2d-x activity that hosts the game and links it to the native connection, the chat room and
 * the app's game service. startWolfGame stores the type and params in static fields before
 * launching, and onCreate reads the type to choose multi-touch, landscape or the connection
 * listener. Connection states and incoming messages reach JavaScript through evalString on the GL
 * thread. Between onPause and onResume, messages are queued in backData and the last connection
 * state is kept in connectState, and both are replayed on resume. Static entry points post their
 * work to the UI thread only while an activity is tracked in app, and exitGame resets the shared
 * state and finishes it.
 */
package com.melvabex.gsgamewolf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.conn.core.handler.heartbeat.LoginResult;
import com.wellara.conn.core.util.ListenerDispatcher;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.user.qq.QqSdkManager;
import com.melvabex.gscommoncomponent.analytics.Analytics;
import com.melvabex.gscommoncomponent.service.SGGameService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import sdk.core.connection.ConnClient;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SgWolf extends Cocos2dxActivity {

    /**
     * Current activity instance, used by every static entry point and skipped when null. It is set
     * in onCreate and cleared in onDestroy or at the end of exitGame.
     */
    private static SgWolf app;
    /**
     * Game type parsed from g_type in startWolfGame. onCreate reads it, so startWolfGame has to
     * run before the activity starts, and exitGame resets it to 0.
     */
    private static int gType;
    /**
     * The params map passed to startWolfGame, stored as a JSON string and returned by
     * getGameParams.
     */
    private static String m_params = null;
    /**
     * Set by exitGame so that late connection and message callbacks drop their work; onCreate
     * clears it again.
     */
    private static boolean isExit = false;
    /**
     * True from onPause until onResume. While it is true, messages go into backData and connection
     * states are also stored in connectState.
     */
    private static boolean isBackground = false;
    /**
     * Connection state recorded while in the background and replayed once by onResume. Only the
     * latest one survives, so a failure after a success overwrites it.
     */
    private static String connectState = null;
    private static String gameVersion = null;
    /**
     * Message strings kept in arrival order while the app is in the background. The queue is
     * emptied by FlushBackDataTask, by the next foreground message, or by exitGame.
     */
    static List<String> backData = new ArrayList<>();
    /**
     * Last room passed to subscribe, so that onDestroy or exitGame can unsubscribe from it later.
     */
    private static String subscribeRoomId;

    /**
     * Forwards connection failures and successful logins to JavaScript as
     * NativeHelper.connectionState calls. When in the background it still posts the call, and it
     * also records the state so that onResume reports it again.
     */
    private static ConnectionListener connStateObserver = new ConnectionListener() {
        @Override
        public void onConnectFailed(Throwable throwable, long connectTime) {
            if (app == null || isExit) {
                return;
            }
            if (isBackground) {
                connectState = "onConnectFailed";
            }
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.connectionState('onConnectFailed')");
                }
            });
        }

        @Override
        public void onUserEvent(Object event) {
            // Only a successful LoginResult is reported; failed logins and other events are
            // ignored.
            if (event instanceof LoginResult) {
                boolean isSuccess = ((LoginResult) event).success;
                if (isSuccess) {
                    if (app == null || isExit) {
                        return;
                    }

                    if (isBackground) {
                        connectState = "onConnectSuccess";
                    }
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.connectionState('onConnectSuccess')");
                        }
                    });
                }
            }
        }

    };



    /**
     * Receives the messages registered through registerMessage. When the payload has a non-empty
     * ms array, the first entry's bd and tp are moved to the top level and ms is removed, so
     * {"ms":[{"tp":"x","bd":{...}}],...} becomes {...,"bd":{...},"tp":"x"}. Entries after the
     * first are dropped, and other top-level fields stay.
     */
    private static MsgDataCenterObserver msgObserver = argData -> {
        if (isExit) {
            return;
        }
        try {
            JSONArray msArray = argData.optJSONArray("ms");
            if (msArray != null && msArray.length() >= 1) {
                JSONObject msContent = msArray.optJSONObject(0);
                JSONObject bd = msContent.optJSONObject("bd");
                String tp = msContent.optString("tp");
                argData.remove("ms");
                argData.put("bd", bd);
                argData.put("tp", tp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String arg = argData.toString();
        System.out.println("---== connectionData arg ==--- " + arg);
        if (isBackground) {
            // 在后台
            backData.add(arg);
        } else {
            // Messages still waiting from the background get the new one appended and are
            // delivered together, so the new message never overtakes them.
            if (!backData.isEmpty()) {
                backData.add(arg);
                ListenerDispatcher.dispatch(backData, ArgDataToJsConsumer.instance);
                backData.clear();
            } else {
                argDataToJS(arg);
            }
        }
    };

    /**
     * Delivers one string to JavaScript on the GL thread, and does nothing when no activity is
     * tracked. The two connection-state words go to connectionState, which is how onResume replays
     * connectState. Anything else is escaped and passed to connectionData.
     */
    static void argDataToJS(final String data) {
        if (app != null) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if ("onConnectSuccess".equals(data) || "onConnectFailed".equals(data)) {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.connectionState('" + data + "')");
                    } else {
                        // keep the payload inside the single-quoted JS string
                        String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
                        Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.connectionData('" + escaped + "')");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be set before the calls below, because openMutilTouch and changeOrientation go
        // through the static reference.
        app = this;
        afterInit();

        // 是否退出标志
        isExit = false;
        isBackground = false;

        WolfChatRoom.getInstance().setZegoSDKContext(this);

        WolfChatRoom.getInstance().initZegoSDK();

        ARouter.getInstance().navigation(SGGameService.class).setGameState(true);

        // Type 4 gets multi-touch and landscape but no connection listener. Other types from 2 to
        // 1000 register the connection listener, and 1001 gets multi-touch only. Any other value,
        // including 0 and 1, gets none of these.
        if (gType > 1 && gType <= 1000) {
            if (gType == 4) {
                app.openMutilTouch();
                changeOrientation();
            } else {
                registerConnStateObserver();
            }
        } else if (gType == 1001) {
            app.openMutilTouch();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String orientationDescription = "SgWolf--- AppActivity 提示：---->";

        // Keeps AppOrientation in step with the real orientation so that setOrientation can skip
        // requests that are already satisfied. Other orientation values leave it unchanged.
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            AppOrientation = newConfig.orientation;
            orientationDescription += "横屏";
        } else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            AppOrientation = newConfig.orientation;
            orientationDescription += "竖屏";
        }
        System.out.println(">>>>>>>>>>>>>>>" + orientationDescription + "<<<<<<<<<<<");
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so that the next instance's first setOrientation request is never skipped as
        // already satisfied.
        AppOrientation = Configuration.ORIENTATION_UNDEFINED;
        ARouter.getInstance().navigation(SGGameService.class).setGameState(false);

        // Runs while app is still set, because unsubscribe does nothing once app is null.
        if (subscribeRoomId != null) {
            unsubscribe(subscribeRoomId);
            subscribeRoomId = null;
        }
        // Only the tracked instance, or none after exitGame cleared it, removes the shared
        // observers. An older instance destroyed after a newer one was created therefore leaves
        // the newer one's registrations in place.
        if (app == this || app == null) {
            ServiceCenter.getInstance().getService(NewConnectionService.class).unRegisterConnStateObserver(connStateObserver);
            ServiceCenter.getInstance().getService(NewConnectionService.class).unregisterMsgDataCenterObserver(msgObserver);
            app = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;

        // The connection state seen in the background is replayed first, and the queued messages
        // follow.
        if (connectState != null) {
            SgWolf.argDataToJS(connectState);
            connectState = null;
        }

        if (!backData.isEmpty()) {

            // Queued messages are flushed from a Timer 100 ms later instead of here, and the task
            // cancels itself after its single run.
            Timer timer = new Timer();
            timer.schedule(new FlushBackDataTask(this), 100);
        }


        setKeepScreenOn(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // From this point incoming messages are queued. Publishing is stopped and the screen is
        // allowed to turn off.
        isBackground = true;
        WolfChatRoom.getInstance().stopPublishingStream();
        setKeepScreenOn(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Requests 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // SgWolf should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result is also passed on to QqSdkManager.
        QqSdkManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void cocosJSException(String location, String message, String stack) {
        // The type is read fresh from the game service and shadows the static gType. The report is
        // built as g_ver, g_type, location, js_ver, message and stack joined as given, and sent to
        // both reporting methods. js_ver stays empty until setGameJSVersion has been called.
        int gType = ARouter.getInstance().navigation(SGGameService.class).gameType();
        String gVersion = gameVersion == null ? "" : gameVersion;
        String error = "g_ver=" + ARouter.getInstance().navigation(SGGameService.class).getVersionName() + "&g_type=" + gType + "&location=" + location + "&js_ver=" + gVersion + "&message=" + message + "&stack=" + stack;
        ARouter.getInstance().navigation(SGGameService.class).bugReportError(error);
        ARouter.getInstance().navigation(SGGameService.class).umError(error);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The back key is always consumed, both press and release, so it never closes the activity
        // itself. Only the release is forwarded to UIUtils.handleNavBack on the GL thread.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (app != null && event.getAction() == KeyEvent.ACTION_UP) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("UIUtils.handleNavBack()");
                    }
                });
            }


            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static String getGameParams() {
        return m_params;
    }

    public static void openUserHomePage(final int id, final int auid) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(SGGameService.class).openUserHomePage(id, auid);
                }
            });
        }
    }

    public static void setGameJSVersion(String version) {
        gameVersion = version;
    }

    public static String getAppVersion() {
        return ARouter.getInstance().navigation(SGGameService.class).getVersionName();
    }

    public static String getAtomData() {
        return ARouter.getInstance().navigation(SGGameService.class).getAtomUrl();
    }

    /**
     * Static state is reset at once on the calling thread, so callbacks that arrive in the
     * meantime are dropped through isExit; the rest runs on the UI thread. unsubscribe runs while
     * app is still set, and app is cleared only after finish. onDestroy then sees app as null,
     * still unregisters the observers and, since subscribeRoomId is null, does not unsubscribe a
     * second time.
     */
    public static void exitGame(final String info) {
        if (app != null) {
            isExit = true;
            isBackground = false;
            connectState = null;
            gameVersion = null;
            backData.clear();
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info != null && !info.isEmpty()) {
                        ARouter.getInstance().navigation(SGGameService.class).toast(info);
                    }
                    if (subscribeRoomId != null) {
                        unsubscribe(subscribeRoomId);
                    }
                    WolfChatRoom.getInstance().logout();

                    if (app != null) {
                        app.finish();
                    }

                    m_params = null;
                    gType = 0;
                    app = null;
                    subscribeRoomId = null;
                }
            });
        }
    }

    public static void openChargePage() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(SGGameService.class).jumpToRechargePage();
                }
            });
        }
    }

    public static void shareToWechat(final int shareType, final int dynamicType, final String info) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(SGGameService.class).share(app, shareType, dynamicType, info);
                }
            });
        }
    }

    /**
     * Has to be called before the activity starts, because it stores the type and params that
     * onCreate and getGameParams read. For example, {"g_type":"4",...} gives gType 4, which means
     * landscape. A missing or non-numeric g_type throws NumberFormatException before anything is
     * stored or launched.
     */
    public static void startWolfGame(Context mContext, HashMap params) {
        Gson gson = new Gson();
        String g_type = (String) params.get("g_type");

        gType = Integer.parseInt(g_type);
        m_params = gson.toJson(params);
        mContext.startActivity(new Intent(mContext, SgWolf.class));
    }

    /**
     * Requests landscape through setOrientation with App_land, on the UI thread.
     */
    public static void changeOrientation() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOrientation(App_land);
                }
            });
        }

    }

    public static void loginOutRoom() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().logoutCurRoom();
                }
            });
        }
    }

    /**
     * Returns true as soon as the login is queued on the UI thread, not when it finishes, and
     * false only when there is no activity. loginRoomNew works the same way.
     */
    public static boolean loginRoom(final String guid, final String url) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().loginRoom(guid, url);
                }
            });
            return true;
        }
        return false;
    }

    public static boolean loginRoomNew(final String guid, final String url) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().loginRoomNew(guid, url);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Gson parses jsonParams into a raw HashMap, so JSON numbers arrive as Double. The map is sent
     * under eventId as an analytics event on the UM platform.
     */
    public static void commonCall(final String eventId, final String jsonParams) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    HashMap temMap = new HashMap();
                    HashMap params = gson.fromJson(jsonParams, temMap.getClass());
                    Analytics.Builder.platform(Analytics.Platform.UM).eventId(eventId).params(params).send();
                }
            });
        }
    }

    /**
     * This method and the stream and mic methods after it only post the matching WolfChatRoom call
     * to the UI thread; they do nothing without an activity.
     */
    public static void startPublishingStream() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().startPublishingStream();

                }
            });
        }
    }

    public static void startPlayingStreamByUid(final String uid) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().startPlayingStreamByUid(uid);
                }
            });
        }
    }

    public static void stopPublishingStream() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().stopPublishingStream();
                }
            });
        }
    }


    public static void stopPlayingStreamByUid(final String uid) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().stopPlayingStreamByUid(uid);
                }
            });
        }
    }


    public static void openZegoMic(final boolean isOpen) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WolfChatRoom.getInstance().isEnableMic(isOpen);
                }
            });
        }
    }

    /**
     * The room id is recorded on the calling thread, so onDestroy and exitGame can unsubscribe
     * even before the posted subscribe has run. Only the last room is remembered.
     */
    public static void subscribe(final String roomId) {
        if (app != null) {
            subscribeRoomId = roomId;
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceCenter.getInstance().getService(NewConnectionService.class).subscribe(roomId);
                }
            });
        }
    }

    /**
     * Besides leaving the room, it detaches the message observer and removes the connection
     * listener from the current connection. registerMessage adds the observer back, and onCreate
     * adds the listener back.
     */
    public static void unsubscribe(final String roomId) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (msgObserver != null) {
                        ServiceCenter.getInstance().getService(NewConnectionService.class).unregisterMsgDataCenterObserver(msgObserver);
                    }
                    if (connStateObserver != null) {
                        ConnClient.getInstance().getConnectionManager().getConnection().removeListener(connStateObserver);
                    }
                    ServiceCenter.getInstance().getService(NewConnectionService.class).unsubscribe(roomId);
                }
            });
        }
    }

    /**
     * Called once for each message name; every registration uses the same msgObserver.
     */
    public static void registerMessage(final String messgeName) {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServiceCenter.getInstance().getService(NewConnectionService.class).registerMsgDataCenterObserver("*", messgeName, msgObserver);
                }
            });
        }
    }

    /**
     * The message is built and sent on the UI thread by SendMessageTask, and silently dropped when
     * no activity is tracked.
     */
    public static void sendMessage(final String name, final String body) {
        if (app != null) {
            app.runOnUiThread(new SendMessageTask(name, body));
        }
    }

    /**
     * Attaches the listener directly to the current connection. It is called only from onCreate,
     * for types 2 to 1000 other than 4.
     */
    private void registerConnStateObserver() {
        if (connStateObserver != null) {
            ConnClient.getInstance().getConnectionManager().getConnection().addListener(connStateObserver);
        }
    }

    /**
     * Request codes accepted by setOrientation. AppOrientation instead holds Configuration values
     * (portrait 1, landscape 2), or 3 after a Screen_Land request, or -1 or 0 when unknown.
     */
    private static final int App_land = 1;
    private static final int App_portrait = 2;
    private static final int Screen_Land = 3;
    public static int AppOrientation = -1;


    @SuppressLint("SourceLockedOrientationActivity")
    public static int setOrientation(int toType) {
        System.out.println("SgWolf--- 调用成功：------------>" + String.valueOf(toType));
        if (toType == App_land) {
            if (AppOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return 0;
            }
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppOrientation = Configuration.ORIENTATION_LANDSCAPE;

        } else if (toType == App_portrait) {
            if (AppOrientation == Configuration.ORIENTATION_PORTRAIT) {
                return 0;
            }

            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppOrientation = Configuration.ORIENTATION_PORTRAIT;

        } else {
            if (toType == Screen_Land) {
                if (AppOrientation == 3) {
                    return 0;
                }
                app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                AppOrientation = 3;
            }
        }
        return 0;
    }

    /**
     * Returns the stored Configuration-style value, not one of the request codes above.
     */
    public static int getOrientation() {
        return AppOrientation;
    }

}
