/*
 * Stand-in for the SwiftPass SDK's PayHandlerManager (com.switfpass.pay.handle): keeps the handlers that the
 * pay results go to.
 */
package com.switfpass.pay.handle;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PayHandlerManager {

    public static final Map<Integer, Handler> handlers = new HashMap<>();

    public static void registerHandler(int key, Handler handler) {
        handlers.put(key, handler);
    }
}
