// Stand-in for the Kuaiqian fused-pay SDK's payment request: the pay platform (4 WeChat, 7 Alipay)
// and the payment info from the merchant's server.
package com.kuaiqian.fusedpay.entity;

public class FusedPayRequest {

    private String platform;
    private String mpayInfo;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setMpayInfo(String mpayInfo) {
        this.mpayInfo = mpayInfo;
    }

    public String getMpayInfo() {
        return mpayInfo;
    }
}
