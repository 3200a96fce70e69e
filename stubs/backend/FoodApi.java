/*
 * Backend replacement (stubs/), browsing food and favourites: styles, stores, dishes, evaluations shown, favourites, the dish vote. Part of the stand-in server in Backend.java.
 */
package backend;

class FoodApi {
    static void register() {
    }
}
