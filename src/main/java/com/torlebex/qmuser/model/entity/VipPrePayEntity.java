/*
 * Holds the result of creating an ad-free time order as two nested blocks: OrderInfo carries the
 * order number and ClientPayment carries the payment data string. A caller reaches each block
 * through its getter and has to check it for null, since each stays null unless something sets it.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The order made for ad-free time: the order, and the data the payment client needs.
 */
public class VipPrePayEntity implements INetEntity {
    private OrderInfo order_info;
    private ClientPayment client_payment;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfo order_info) {
        this.order_info = order_info;
    }

    public ClientPayment getClient_payment() {
        return client_payment;
    }

    public void setClient_payment(ClientPayment client_payment) {
        this.client_payment = client_payment;
    }

    /**
     * The order's number.
     */
    public static class OrderInfo implements INetEntity {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }
    }

    /**
     * The data handed to the payment.
     */
    public static class ClientPayment implements INetEntity {
        /**
         * An opaque string here; nothing in this class parses it.
         */
        private String pay_data;

        public String getPay_data() {
            return pay_data;
        }

        public void setPay_data(String pay_data) {
            this.pay_data = pay_data;
        }
    }
}
