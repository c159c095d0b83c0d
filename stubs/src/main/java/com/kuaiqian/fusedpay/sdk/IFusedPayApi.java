// Stand-in for the Kuaiqian fused-pay SDK's payment interface.
package com.kuaiqian.fusedpay.sdk;

import com.kuaiqian.fusedpay.entity.FusedPayRequest;

public interface IFusedPayApi {

    void pay(FusedPayRequest request);
}
