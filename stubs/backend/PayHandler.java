/*
 * Stands in for the app's backend (the hosts of the domain keys): purchase and ad-free payment
 * (UserServiceApi on "gw"). A plain stand-in: nothing can be bought, every order answers unpaid.
 * Not part of the app.
 */
package backend;

/**
 * Payment goes through SDKs that are not here; no order is ever paid, so the VIP and single-book
 * ad-free states stay off.
 */
final class PayHandler {

    static final int UNPAID = 17020001;

    void register(Routes routes) {
        String[] orders = {
                "/api/v2/vip/prepay",
                "/api/v2/vip/trade-app-pay",
                "/api/v2/vip/payment-result",
                "/api/v2/vip/trade-app-pay-success",
                "/book-vip/pay/pre-pay",
                "/book-vip/pay/success",
                "/reward/v1/pay/pre-pay-v2",
                "/reward/v1/pay/success",
                "/api/v1/coin/exchange-download",
        };
        for (String order : orders) {
            routes.add(order, request -> Reply.error(UNPAID, "支付暂不可用，订单未支付"));
        }
    }
}
