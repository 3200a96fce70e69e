/*
 * Backend replacement (stubs/), home page and campus: carousels, notices, today's dishes, canteens, school news. Part of the stand-in server in Backend.java.
 */
package backend;

class CampusApi {
    static void register() {
    }
}
