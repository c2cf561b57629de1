package com.altemex.xiala.gangxiang.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide message bus of the course module. sendMessage(what) delivers a Message with that what
 * code, on the main thread, to every screen registered at that moment (BaseActivity and
 * BaseFragment register themselves while they exist).
 */
public class MessageManager {
    private static MessageManager sInstance;
    private final List<Receiver> mReceivers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Receiver {
        void messageCallBack(Message message);
    }

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public synchronized void register(Receiver receiver) {
        mReceivers.add(receiver);
    }

    public synchronized void unregister(Receiver receiver) {
        mReceivers.remove(receiver);
    }

    public void sendMessage(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Receiver> receivers;
                synchronized (MessageManager.this) {
                    receivers = new ArrayList<>(mReceivers);
                }
                for (Receiver receiver : receivers) {
                    Message message = Message.obtain();
                    message.what = what;
                    receiver.messageCallBack(message);
                }
            }
        });
    }
}
