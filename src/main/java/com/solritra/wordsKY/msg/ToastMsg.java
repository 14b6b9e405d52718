/*
 * Lets any thread show a short toast by sending hd a Message whose data Bundle holds the text
 * under the key "msg".
 */
package com.solritra.wordsKY.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 提示信息：发给hd的消息中"msg"的内容在主线程以Toast显示
 */
public class ToastMsg extends Thread {
	public Handler hd;

	public ToastMsg(final Context context) {
		// Bound to the main Looper, so the toast always shows on the UI thread, whichever thread
		// sent the message.
		hd = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}
		};
	}
}
