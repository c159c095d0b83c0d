// Stand-in for the intelligoo bluetooth door SDK's result callback, under the name the app calls it
// by: a(code, data) with code 0 when the door opened, else the door's error code.
package com.intelligoo.sdk;

import android.os.Bundle;

public abstract class o {

    public abstract void a(int code, Bundle data);
}
