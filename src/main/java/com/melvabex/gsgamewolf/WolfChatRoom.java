/*
 * Wraps a single ZegoLiveRoom engine for a voice chat room and relays its events to the Cocos2d-x
 * script layer. setZegoSDKContext stores the SgWolf app and gives the SDK an application context,
 * and initZegoSDK builds the engine once and registers room, player and publisher callbacks.
 * loginRoom and loginRoomNew join a room, start playing streams already in it and report them.
 * Each event is flattened into a map whose "name" key identifies it, serialized with Gson and
 * passed to NativeHelper.zegoCallBack on the GL thread. Events are dropped while app is null, and
 * the isLogout flag silences room and login callbacks after logout.
 */
package com.melvabex.gsgamewolf;

import android.app.Application;

import com.google.gson.Gson;
import com.obronix.common.baselibcomponent.util.NvwaGlobalContext;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WolfChatRoom {
    /**
     * Shared singleton. logout clears it, so the next getInstance builds a fresh object whose app
     * is null until setZegoSDKContext is called again.
     */
    private static WolfChatRoom instance;
    private final long APP_ID = 0L;
    private final byte[] APP_SIGN = new byte[32];
    /**
     * Null before initZegoSDK and after logout. Every public method and callback checks it, so
     * calls made in those states do nothing.
     */
    private ZegoLiveRoom mZegoLiveRoom;
    /**
     * Game activity whose GL thread runs the script calls. While it is null, callbacks skip their
     * reports.
     */
    private SgWolf app;
    //房间ID
    private String mRoomID;
    //用户Id
    private String mUid;
    private boolean useTestEnv = true;
    /**
     * Starts true, so room and login callbacks that arrive before the first login are ignored. The
     * login methods clear it, and both logout methods set it again.
     */
    private boolean isLogout = true;

    public static synchronized WolfChatRoom getInstance() {
        if (instance == null) {
            instance = new WolfChatRoom();
        }
        return instance;
    }

    /**
     * The early return means callbacks are registered only once per engine. After logout the
     * engine is null, so a later call builds and registers a new one.
     */
    public void initZegoSDK() {
        if (mZegoLiveRoom != null) return;
        // These static SDK settings are applied before the engine object is constructed and
        // initialized.
        ZegoLiveRoom.setTestEnv(false);
        ZegoLiveRoom.setAudioDeviceMode(2);
        ZegoLiveRoom.enableCheckPoc(false);
        mZegoLiveRoom = new ZegoLiveRoom();
        mZegoLiveRoom.initSDK(APP_ID, APP_SIGN);
        // Echo cancellation is configured on the engine only after initSDK has run.
        mZegoLiveRoom.setAECMode(1);
        mZegoLiveRoom.enableAEC(true);
        //注册Zego Room回调接口函数。
        mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String s) {
                // The event is dropped when the user has logged out or there is no app to post the
                // script call to.
                if (isLogout || app == null) {
                    return;
                }
                // The payload serializes to something like
                // {"name":"onKickOut","roomId":"r1","reason":N}; key order follows HashMap
                // iteration.
                final HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("name", "onKickOut");
                paramMap.put("roomId", s);
                paramMap.put("reason", reason);
                final Gson gson = new Gson();
                // The script call is queued to the game's GL thread rather than being evaluated
                // inside the SDK callback.
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON text becomes a single-quoted script string, so zegoCallBack
                        // receives it as a string, not as an object.
                        Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + gson.toJson(paramMap) + "')");
                    }
                });
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
                if (isLogout || app == null) {
                    return;
                }
                // Same payload shape as onKickOut, with errorCode in place of reason.
                final HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("name", "onDisconnect");
                paramMap.put("roomId", roomID);
                paramMap.put("errorCode", errorCode);
                final Gson gson = new Gson();
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + gson.toJson(paramMap) + "')");
                    }
                });
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
                if (isLogout || app == null) {
                    return;
                }
                // Same shape again, with name "onReconnect".
                final HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("name", "onReconnect");
                paramMap.put("roomId", roomID);
                paramMap.put("errorCode", errorCode);
                final Gson gson = new Gson();
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + gson.toJson(paramMap) + "')");
                    }
                });
            }

            // This and the next two room events are accepted and ignored.
            @Override
            public void onTempBroken(int errorCode, String roomID) {
            }

            @Override
            public void onRecvCustomCommand(String userID, String content, String roomID, String userName) {
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomID) {
            }


            @Override
            public void onStreamUpdated(int type, final ZegoStreamInfo[] streamList, final String roomID) {
                // This guard runs first because the loop below calls the engine directly.
                if (mZegoLiveRoom == null) return;

                // This return comes before the loop, so when app is null, added or deleted streams
                // are not started or stopped either.
                if (streamList == null || streamList.length <= 0 || app == null) {
                    return;
                }

                // 2001: streams added, 2002: streams deleted
                if (type == 2001 || type == 2002) {
                    // One map per stream, carrying its user ID, user name, stream ID and extra
                    // info.
                    final ArrayList<HashMap<String, Object>> paramsList = new ArrayList<>();
                    for (int i = 0, length = streamList.length; i < length; i++) {
                        ZegoStreamInfo zegoStreamInfo = streamList[i];
                        // For an added stream, playback starts with a null view argument; for a
                        // deleted stream, playback stops. Any update type other than 2001 or 2002
                        // skips this whole block.
                        if (type == 2001) {
                            mZegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, null);
                        } else {
                            mZegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                        }
                        final HashMap<String, Object> streamMap = new HashMap<>();
                        streamMap.put("userId", zegoStreamInfo.userID);
                        streamMap.put("userName", zegoStreamInfo.userName);
                        streamMap.put("streamId", zegoStreamInfo.streamID);
                        streamMap.put("extraInfo", zegoStreamInfo.extraInfo);
                        paramsList.add(streamMap);
                    }
                    // For example, type 2001 with two streams yields
                    // {"name":"onStreamUpdated","updateType":2001,"roomId":"r1","streamList":[{...},{...}]}.
                    final HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("name", "onStreamUpdated");
                    paramMap.put("updateType", type);
                    paramMap.put("roomId", roomID);
                    paramMap.put("streamList", paramsList);
                    final Gson gson = new Gson();
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // User names and extra info can contain quotes or backslashes, so the
                            // JSON is escaped before it is wrapped in the single-quoted script
                            // string.
                            Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + toScriptLiteral(gson.toJson(paramMap)) + "')");
                        }
                    });
                }
            }

        });
        //注册拉流回调接口函数。
        mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                // State 0 returns at once. Any other state calls startPlayingStream again on the
                // same stream and reports the state code to script.
                if (stateCode == 0 || streamID == null) {
                    return;
                }
                // If the engine has been released by logout, neither the restart nor the report
                // happens.
                if (mZegoLiveRoom != null) {
                    mZegoLiveRoom.startPlayingStream(streamID, null);
                    if (app != null) {
                        final HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("name", "onPlayStateUpdate");
                        paramMap.put("stateCode", stateCode);
                        paramMap.put("streamId", streamID);
                        final Gson gson = new Gson();
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + gson.toJson(paramMap) + "')");
                            }
                        });
                    }
                }
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }
        });
        //注册推流回调接口函数。
        mZegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> hashMap) {
                // A non-zero state publishes again with the stored user ID as stream ID. State 0
                // is reported to script as a successful publish.
                if (mZegoLiveRoom == null) return;
                if (stateCode != 0) {
                    mZegoLiveRoom.startPublishing(mUid, mRoomID, 0);
                } else {
                    // 发布流成功
                    if (app != null) {
                        final HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("name", "onPublishStateUpdate");
                        paramMap.put("stateCode", stateCode);
                        paramMap.put("streamId", streamID);
                        final Gson gson = new Gson();
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + gson.toJson(paramMap) + "')");
                            }
                        });
                    }
                }
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
            }

            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i2) {
            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {
            }

        });
    }

    /**
     * Backslashes are doubled before quotes are escaped. Reversing the order would double the
     * backslash just added in front of each quote. Example: a'b\c becomes a'b\\c and then a\'b\\c.
     */
    private static String toScriptLiteral(String json) {
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Turns the microphone on or off for the current engine. It does nothing before init or after
     * logout.
     */
    public void isEnableMic(boolean enable) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.enableMic(enable);
        }
    }

    /**
     * The room, the user and the cleared logout flag are stored even when the engine is null, in
     * which case this returns false. Otherwise it returns the SDK's immediate result, and the
     * login outcome arrives later in onLoginCompletion.
     */
    public boolean loginRoom(String roomId, String uid) {
        isLogout = false;
        mRoomID = roomId;
        mUid = uid;
        // The same value is used as both user ID and user name.
        ZegoLiveRoom.setUser(uid, uid);
        if (mZegoLiveRoom != null) {
            return mZegoLiveRoom.loginRoom(mRoomID, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int i, ZegoStreamInfo[] streamList) {
                    // If a logout happened while the login was pending, the result is discarded.
                    if (isLogout) {
                        return;
                    }

                    // On code 0 the microphone is enabled, the camera is disabled and play volume
                    // is set to 100. Every stream already in the room is then played and reported
                    // as an onStreamUpdated 2001 event, so script handles initial streams the same
                    // way as newly added ones.
                    if (i == 0) {
                        mZegoLiveRoom.enableMic(true);
                        mZegoLiveRoom.enableCamera(false);
                        mZegoLiveRoom.setPlayVolume(100);
                        // The list is walked twice, once to start playback and once to build the
                        // report. Playback therefore starts even when app is null and no report is
                        // sent.
                        for (int j = 0, length = streamList.length; j < length; j++) {
                            ZegoStreamInfo zegoStreamInfo = streamList[j];
                            mZegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, null);
                        }
                        final HashMap<String, Object> paramMap = new HashMap<>();
                        final ArrayList<HashMap<String, Object>> paramsList = new ArrayList<>();
                        for (int j = 0, length = streamList.length; j < length; j++) {
                            ZegoStreamInfo zegoStreamInfo = streamList[j];
                            final HashMap<String, Object> streamMap = new HashMap<>();
                            streamMap.put("userId", zegoStreamInfo.userID);
                            streamMap.put("userName", zegoStreamInfo.userName);
                            streamMap.put("streamId", zegoStreamInfo.streamID);
                            streamMap.put("extraInfo", zegoStreamInfo.extraInfo);
                            paramsList.add(streamMap);
                        }
                        if (app != null) {
                            paramMap.put("name", "onStreamUpdated");
                            paramMap.put("updateType", 2001);
                            paramMap.put("roomId", mRoomID);
                            paramMap.put("streamList", paramsList);
                            final Gson gson = new Gson();
                            app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + toScriptLiteral(gson.toJson(paramMap)) + "')");
                                }
                            });

                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * Works like loginRoom, but after a successful login the microphone starts disabled and the
     * user's own stream is published at once. If that publish fails, the publisher callback keeps
     * retrying it.
     */
    public boolean loginRoomNew(String roomId, String uid) {
        isLogout = false;
        mRoomID = roomId;
        mUid = uid;
        ZegoLiveRoom.setUser(uid, uid);
        if (mZegoLiveRoom != null) {
            return mZegoLiveRoom.loginRoom(mRoomID, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int i, ZegoStreamInfo[] streamList) {
                    if (isLogout) {
                        return;
                    }
                    if (i == 0) {
                        mZegoLiveRoom.enableMic(false);
                        mZegoLiveRoom.enableCamera(false);
                        mZegoLiveRoom.setPlayVolume(100);
                        // The user ID serves as the stream ID, and mRoomID is passed as the second
                        // argument.
                        mZegoLiveRoom.startPublishing(mUid, mRoomID, 0);
                        for (int j = 0, length = streamList.length; j < length; j++) {
                            ZegoStreamInfo zegoStreamInfo = streamList[j];
                            mZegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, null);
                        }
                        final HashMap<String, Object> paramMap = new HashMap<>();
                        final ArrayList<HashMap<String, Object>> paramsList = new ArrayList<>();
                        for (int j = 0, length = streamList.length; j < length; j++) {
                            ZegoStreamInfo zegoStreamInfo = streamList[j];
                            final HashMap<String, Object> streamMap = new HashMap<>();
                            streamMap.put("userId", zegoStreamInfo.userID);
                            streamMap.put("userName", zegoStreamInfo.userName);
                            streamMap.put("streamId", zegoStreamInfo.streamID);
                            streamMap.put("extraInfo", zegoStreamInfo.extraInfo);
                            paramsList.add(streamMap);
                        }
                        if (app != null) {
                            paramMap.put("name", "onStreamUpdated");
                            paramMap.put("updateType", 2001);
                            paramMap.put("roomId", mRoomID);
                            paramMap.put("streamList", paramsList);
                            final Gson gson = new Gson();
                            app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("NativeHelper.zegoCallBack('" + toScriptLiteral(gson.toJson(paramMap)) + "')");
                                }
                            });
                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * Full teardown. isLogout is set before the engine is released so that late callbacks are
     * dropped. Clearing instance forces getInstance to create a new object, and nothing happens if
     * the engine was never created.
     */
    public void logout() {
        if (mZegoLiveRoom != null) {
            isLogout = true;
            mZegoLiveRoom.logoutRoom();
            mZegoLiveRoom.unInitSDK();
            mZegoLiveRoom = null;
            mRoomID = null;
            mUid = null;
            instance = null;
        }
    }

    /**
     * Leaves the room but keeps the engine initialized, so a login method can be called again
     * without initZegoSDK.
     */
    public void logoutCurRoom() {
        if (mZegoLiveRoom != null) {
            isLogout = true;
            mZegoLiveRoom.logoutRoom();
            mRoomID = null;
            mUid = null;
        }
    }

    /**
     * Stores the app used to post script calls and installs the static SDK context. The path
     * getters return null and the log file size getter returns 0.
     */
    public void setZegoSDKContext(final SgWolf sgWolf) {
        this.app = sgWolf;
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContextEx() {
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                return null;
            }

            @Override
            public Application getAppContext() {
                // The cast requires the global context to be an Application instance.
                return (Application) NvwaGlobalContext.getAppContext();
            }

            @Override
            public long getLogFileSize() {
                return 0L;
            }
        });
    }

    /**
     * The argument is used directly as a stream ID. Streams published by this class use the user
     * ID as stream ID, so for those the two values match.
     */
    public void startPlayingStreamByUid(String streamID) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.startPlayingStream(streamID, null);
        }
    }

    /**
     * Publishes with the stored user ID as stream ID and the room ID as the second argument. Both
     * are null before login or after either logout.
     */
    public void startPublishingStream() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.startPublishing(mUid, mRoomID, 0);
        }
    }

    /**
     * Stops playback of the given stream ID. It does nothing when there is no engine.
     */
    public void stopPlayingStreamByUid(String streamID) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPlayingStream(streamID);
        }
    }

    /**
     * Stops publishing the local stream. Because publisher callbacks stay registered, a later
     * non-zero state could still trigger a republish.
     */
    public void stopPublishingStream() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPublishing();
        }
    }

}
