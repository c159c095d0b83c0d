// Stand-in for the Kuaiqian fused-pay SDK's receiver of payment results (the paying activity).
package com.kuaiqian.fusedpay.sdk;

import com.kuaiqian.fusedpay.entity.FusedPayResult;

public interface IFusedPayEventHandler {

    void onResponse(FusedPayResult result);
}
