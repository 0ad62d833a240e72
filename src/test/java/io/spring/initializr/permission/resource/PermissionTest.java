/*
 * Checks how Permission.hasPermission answers under each PermissionMode, using one fixture whose
 * resource set holds only "read". Every test asks about "read", the listed key, and "write", an
 * unlisted key, so the white and black cases expect opposite answers.
 */
package io.spring.initializr.permission.resource;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Set;

import org.junit.jupiter.api.Test;

class PermissionTest {

    /**
     * Builds the shared fixture: the mode varies per test, while the resource set is always the
     * single key "read".
     */
    private static Permission permission(Permission.PermissionMode mode) {
        Permission permission = new Permission();
        permission.setMode(mode);
        permission.setResources(Set.of("read"));
        return permission;
    }

    @Test
    void whiteAllowsOnlyListedKeys() {
        Permission permission = permission(Permission.PermissionMode.white);
        assertThat(permission.hasPermission("read")).isTrue();
        assertThat(permission.hasPermission("write")).isFalse();
    }

    @Test
    void blackAllowsAllButListedKeys() {
        Permission permission = permission(Permission.PermissionMode.black);
        assertThat(permission.hasPermission("read")).isFalse();
        assertThat(permission.hasPermission("write")).isTrue();
    }

    /**
     * Root mode is expected to grant both keys, whatever the resource set lists.
     */
    @Test
    void rootAllowsEveryKey() {
        Permission permission = permission(Permission.PermissionMode.root);
        assertThat(permission.hasPermission("read")).isTrue();
        assertThat(permission.hasPermission("write")).isTrue();
    }

}
