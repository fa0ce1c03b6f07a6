/*
 * Installs a SecurityManager around one Runnable and restores the previous one in finally, even
 * when the Runnable throws; the SecurityException from a blocked exit propagates to the caller.
 */
package testutil;

import java.security.Permission;

/** Runs code that ends the process with System.exit, turning the exit into a SecurityException. */
public final class NoExit {
    private NoExit() {}

    @SuppressWarnings("removal")
    public static void run(Runnable code) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("System.exit(" + status + ")"); }
            // Everything else is allowed, including the setSecurityManager call in finally that
            // puts the old manager back.
            @Override public void checkPermission(Permission perm) {}
        });
        try {
            code.run();
        } finally {
            System.setSecurityManager(old);
        }
    }
}
