/*
 * Holds one untyped object for the whole app process, which any caller can store and read back.
 */
package crc.oneapp;

import android.app.Application;

/**
  Global application state container
 */
public class MyAppInstance extends Application {
    private Object data = null;

    public void setMyData(Object myData) {
        data = myData;
    }

    public Object getMyData() {
        return data;
    }

}
