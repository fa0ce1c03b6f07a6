/*
 * Keeps one long-lived game connection alive on a dedicated HandlerThread and passes its events on
 * to registered listeners. initTcp starts the thread, asks AccountMgr for gateway details and
 * schedules a repeating check every 30 to 60 seconds. Each gateway callback stores the details and
 * posts tcp_connect, which builds or reuses the GameNetClient on the work thread. Disconnect
 * callbacks from the client are also posted to that thread. closeTcp tears everything down, and a
 * later initTcp starts over with a fresh thread.
 */
package com.brinonex;

import android.os.Handler;
import android.os.HandlerThread;

import com.brinonex.net.GameNetClient;
import com.brinonex.net.GameNetListener;
import com.brinonex.net.NetGatewayInfo;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.result.NetGatewayListener;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpManager {

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;//工作线程handler
    private GameNetClient mGameNetClientBoot;

    private int mCheckConnectMillis;//自动检测连接间隔：30s~60s
    /**
     * Latest gateway details from AccountMgr, passed to GameNetClient.connect. If connect runs
     * while this is null, the client only resets its config and does not connect.
     */
    private NetGatewayInfo mAuthResult = null;


    private List<OnlineEventListener> onlineEventListeners;
    private List<PushMsgEventListener> listeners;

    //监听netty的连接和通讯状态回调
    private GameNetListener mOnServiceListener = new GameNetListener() {

        @Override
        public void onAuthLost() {
            // Posted so the client is closed on the work thread rather than on the thread that
            // reports the loss; clearing mAuthResult drops the stale gateway details.
            mWorkHandler.post(new Runnable() {
                public void run() {
                    tcp_disconnect();
                    mAuthResult = null;
                }
            });
        }

        @Override
        public void onOnlineEvent(OnlineEvent event) {
            notifyListenerEvent(event);
        }

        @Override
        public void onPushMsgEvent(PushMsgEvent event) {
            notifyListenerEvent(event);
        }

        @Override
        public void onDisconnected() {
            mWorkHandler.post(new Runnable() {
                public void run() {
                    tcp_disconnect();
                }
            });
        }
    };

    /**
     * Status 1 goes to onlineEvent and every other value goes to outlineEvent, once for each
     * registered listener.
     */
    public void notifyListenerEvent(OnlineEvent event) {
        for (OnlineEventListener listener :onlineEventListeners) {
            if (event.getOnlineStatus() == 1){
                listener.onlineEvent(event);
            }else {
                listener.outlineEvent(event);
            }
        }
    }
    public void notifyListenerEvent(PushMsgEvent event) {
        for (PushMsgEventListener listener :listeners) {
            listener.pushmsgEvent(event);
        }
    }
    private static TcpManager instance;

    /**
     * Lazily creates the shared instance under the class lock; the public constructor still allows
     * separate instances with their own state.
     */
    public static synchronized TcpManager getInstance() {
        if (instance == null) {
            instance = new TcpManager();
        }
        return instance;
    }

    public TcpManager() {
        // Copy-on-write lists let the notify loops iterate while other threads add or clear
        // listeners, without a ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<>();
        onlineEventListeners = new CopyOnWriteArrayList<>();
    }


    private int mTotalSeq;

    private int getNextSeq() {
        return ++mTotalSeq;
    }

    /**
     * A null result is ignored. Otherwise the details are stored and a connect is posted, so
     * mWorkHandler must already exist when the callback fires.
     */
    private void getTcpConnectInfo() {
        AccountMgr mgr = AccountMgr.getInstance();
        mgr.startKeepAlive(new NetGatewayListener() {
            public void callback(NetGatewayInfo authResult) {
                if (authResult != null) {
                    mAuthResult = authResult;
                    mWorkHandler.post(new Runnable() {
                        public void run() {
                            tcp_connect();
                        }
                    });
                }
            }
        });
    }

    private void tcp_connect() {
        // Posts again so creation and connection always run on the work thread. An existing client
        // is reused, and connect is skipped while its channel is active.
        mWorkHandler.post(new Runnable() {
            public void run() {
                if (mGameNetClientBoot == null) {
                    mGameNetClientBoot = new GameNetClient();
                    mGameNetClientBoot.setListener(mOnServiceListener);
                }
                if (!tcp_isConnect()) {
                    mGameNetClientBoot.connect(mAuthResult);
                }
            }
        });
    }

    /**
     * Closes and drops the client so the next tcp_connect builds a new one; it returns true in
     * every case.
     */
    private boolean tcp_disconnect() {
        if (mGameNetClientBoot != null) {
            mGameNetClientBoot.close();
            mGameNetClientBoot = null;
        }
        return true;
    }

    private boolean tcp_isConnect() {
        if (mGameNetClientBoot != null && mGameNetClientBoot.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * An object implementing both interfaces is registered only as a push listener because of the
     * else-if; objects of any other type are ignored.
     */
    public void addListener(Object listener) {
        if (listener instanceof PushMsgEventListener) {
            listeners.add((PushMsgEventListener)listener);
        }else if (listener instanceof OnlineEventListener){
            onlineEventListeners.add((OnlineEventListener)listener);
        }
    }

    /**
     * Runs on the caller's thread. Because mWorkThread becomes null, the next initTcp creates a
     * new thread and handler and schedules a new periodic check.
     */
    public void closeTcp() {
        tcp_disconnect();
        listeners.clear();
        onlineEventListeners.clear();
        if (mWorkThread != null) {
            mWorkThread.quit();//之后迟到的post落在已退出的线程上，被丢弃
            mWorkThread = null;
        }
    }

    public void initTcp(){
        if (tcp_isConnect()){
            return;
        }
        // A surviving thread means the periodic check is already scheduled, so a repeat call only
        // requests gateway details again.
        boolean checking = mWorkThread != null;//周期检测已随线程启动
        if (!checking) {//初始化长链和handler
            mWorkThread = new HandlerThread("TcpChannel");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
        getTcpConnectInfo();
        if (checking) {
            return;
        }

        Random rand = new Random();
        int ranMillis = rand.nextInt(30*1000);// [0,30*1000)
        //自动检测连接间隔 设置为 30s~60s
        mCheckConnectMillis = 30*1000 + ranMillis;
        mWorkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 未连接时关闭旧连接并重新获取网关信息
                if (mGameNetClientBoot == null || !mGameNetClientBoot.isConnected()) {
                    // The stale client is closed but kept, so tcp_connect reuses the same object,
                    // and its connect sets up a new event loop group.
                    if (mGameNetClientBoot != null){
                        mGameNetClientBoot.close();
                    }
                    getTcpConnectInfo();
                }
                // Reposts itself with the same interval, so the check repeats until the thread
                // quits.
                mWorkHandler.postDelayed(this,mCheckConnectMillis);
            }
        }, mCheckConnectMillis);
    }

    /**
     * Does nothing when no client exists yet.
     */
    public void sendPushMsg(int uid){
        if (mGameNetClientBoot != null){
            mGameNetClientBoot.sendPushMsg(uid);
        }
    }

}
