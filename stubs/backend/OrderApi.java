/*
 * Backend replacement (stubs/), orders and after-sale: order lists, cancel, confirm, evaluate, refund. Part of the stand-in server in Backend.java.
 */
package backend;

class OrderApi {
    static void register() {
    }
}
