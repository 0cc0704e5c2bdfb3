/*
 * A Handler bound to the Looper passed in. postMessage fills what, arg1 and obj of a new Message
 * and queues it for that Looper's thread.
 */
package com.dalnoria.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

	public MessageHandler(Looper looper) {
		super(looper);
	}

	public final void postMessage(int what, int arg1, Object obj) {
		Message message = new Message();
		message.what = what;
		message.arg1 = arg1;
		message.obj = obj;
		sendMessage(message);
	}
}
