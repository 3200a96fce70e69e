package com.valrotia.www.paofan;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test-only network guard: refuses every connect that is not to a loopback address, so a test can never reach the
 * app's fixed server addresses even if OkHttp 2 fell back to a direct route. Needs -Djava.security.manager=allow.
 */
@SuppressWarnings("removal")
public final class LoopbackOnlyGuard extends SecurityManager {
    /** "host:port" of every refused connect. */
    public static final List<String> REFUSED = new CopyOnWriteArrayList<>();

    /**
     * Installing twice keeps the first guard, so every test can call this without stacking guards.
     */
    public static synchronized void install() {
        if (!(System.getSecurityManager() instanceof LoopbackOnlyGuard)) {
            System.setSecurityManager(new LoopbackOnlyGuard());
        }
    }

    /**
     * Every other permission check passes, so installing the guard changes nothing but connects.
     */
    @Override public void checkPermission(java.security.Permission perm) { }

    @Override public void checkPermission(java.security.Permission perm, Object context) { }

    @Override public void checkConnect(String host, int port) { check(host, port); }

    @Override public void checkConnect(String host, int port, Object context) { check(host, port); }

    private static void check(String host, int port) {
        // A port of -1 is a host-name lookup, not a connection, so lookups go through and only the
        // connect is refused.
        if (port != -1 && !(host.equals("localhost") || host.startsWith("127.") || host.equals("::1")
                || host.equals("0:0:0:0:0:0:0:1") || host.equals("[::1]"))) {
            REFUSED.add(host + ":" + port);
            throw new SecurityException("test network guard: connect to " + host + ":" + port + " refused");
        }
    }
}
