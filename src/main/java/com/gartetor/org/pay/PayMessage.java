/*
 * Mutable order data for AppActivity.pay; startVoice reuses it for the recording path and length.
 */
package com.gartetor.org.pay;

public class PayMessage {
    public String payCode;
    public String userId;
    public String orderInfo;
    public String price;
    public String uri;
    public String maxTime;
}
