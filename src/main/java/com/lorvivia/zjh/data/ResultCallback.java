/*
 * Callback contract for async results; CallbackInfo carries an error flag, code and message plus
 * either one item or a list.
 */
package com.lorvivia.zjh.data;

import java.util.List;

public interface ResultCallback {

    public void callback(final CallbackInfo<?> info);

    public class CallbackInfo<T> {
        public boolean error;
        public int errorCode;

        public String errorMsg;
        public T data;
        public List<T> dataList;

        @Override
        public String toString() {
            // Labels differ from field names: bError is error, mt is data, mts is dataList.
            return "CallbackInfo [bError=" + error + ", errorCode="
                    + errorCode + ", errorMsg=" + errorMsg
                    + ", mt=" + data + ", mts="
                    + dataList + "]";
        }

    }
}
