/*
 * Backend replacement (stubs/), wallet and points: balance, recharge, withdrawals, points and their exchange. Part of the stand-in server in Backend.java.
 */
package backend;

class WalletApi {
    static void register() {
    }
}
