/*
 * Receives a history orders page's code, message and orders list.
 */
package com.dravorio.sdk.Listener;

import com.dravorio.sdk.payment.PZOrder;

import java.util.List;

public interface OnHistoryOrdersListener {

    void onHistoryOrders(int code, String message, List<PZOrder> orders);
}
