// Stand-in for the Kuaiqian fused-pay SDK's payment result: status "00" paid, "200" failed,
// "300" cancelled, "400" bad data, "500" other.
package com.kuaiqian.fusedpay.entity;

public class FusedPayResult {

    private final String resultStatus;
    private final String resultMessage;

    public FusedPayResult(String resultStatus, String resultMessage) {
        this.resultStatus = resultStatus;
        this.resultMessage = resultMessage;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
