// Stand-in for the AnyChat video-call SDK's sensor helper (turns the picture with the phone); no video here.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {

    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}
