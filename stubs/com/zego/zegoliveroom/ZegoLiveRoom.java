// Stands in for Zego's live-room SDK (live voice, not served): it records every call in `calls`
// ("loginRoom room-1", "enableMic true", ...) and answers a room login on the main looper with
// success and the streams already published in that room (none unless a test adds some). No
// audio is captured or played.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZegoLiveRoom {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** The streams a login finds already published. */
    public static final List<ZegoStreamInfo> publishedStreams = new CopyOnWriteArrayList<>();

    /**
     * The stub never calls these callbacks, unlike the SDK, which reports room, play and publish
     * events to them; a test has to invoke the fields itself.
     */
    public IZegoRoomCallback roomCallback;
    public IZegoLivePlayerCallback playerCallback;
    public IZegoLivePublisherCallback publisherCallback;

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    public interface SDKContextEx extends SDKContext {
        long getLogFileSize();
    }

    private static void record(String call) {
        calls.add(call);
    }

    public static void setTestEnv(boolean test) {
        record("setTestEnv " + test);
    }

    public static void setAudioDeviceMode(int mode) {
        record("setAudioDeviceMode " + mode);
    }

    public static void enableCheckPoc(boolean enable) {
        record("enableCheckPoc " + enable);
    }

    public static void setUser(String userID, String userName) {
        record("setUser " + userID);
    }

    public static void setSDKContext(SDKContextEx context) {
        record("setSDKContext");
    }

    /**
     * Always returns true, whereas the SDK returns false when initialization fails.
     */
    public boolean initSDK(long appID, byte[] appSign) {
        record("initSDK " + appID);
        return true;
    }

    public void unInitSDK() {
        record("unInitSDK");
    }

    public void setAECMode(int mode) {
        record("setAECMode " + mode);
    }

    public void enableAEC(boolean enable) {
        record("enableAEC " + enable);
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        record("loginRoom " + roomID);
        ZegoStreamInfo[] streams = publishedStreams.toArray(new ZegoStreamInfo[0]);
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoginCompletion(0, streams));
        return true;
    }

    public boolean logoutRoom() {
        record("logoutRoom");
        return true;
    }

    public boolean enableMic(boolean enable) {
        record("enableMic " + enable);
        return true;
    }

    public boolean enableCamera(boolean enable) {
        record("enableCamera " + enable);
        return true;
    }

    public void setPlayVolume(int volume) {
        record("setPlayVolume " + volume);
    }

    /**
     * The view is ignored, unlike the SDK, which renders the played stream into it.
     */
    public boolean startPlayingStream(String streamID, Object view) {
        record("startPlayingStream " + streamID);
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        record("stopPlayingStream " + streamID);
        return true;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        record("startPublishing " + streamID);
        return true;
    }

    public boolean stopPublishing() {
        record("stopPublishing");
        return true;
    }
}
