/*
 * Backend replacement (stubs/), cart, checkout, payment, shipping addresses and coupons. Part of the stand-in server in Backend.java.
 */
package backend;

class CartApi {
    static void register() {
    }
}
