/*
 * Decides access to a string key by combining a resource set with a mode. white grants only listed
 * keys, black grants every key except listed ones, and root grants every key. hasPermission
 * delegates to the mode constant's own method, so the mode must be set first; a null mode throws
 * NullPointerException.
 */
package io.spring.initializr.permission.resource;

import java.util.HashSet;
import java.util.Set;

public class Permission {


    /**
     * Starts empty, so until resources are set, white denies every key and black allows every key.
     */
    private Set<String> resources = new HashSet<>();

    private PermissionMode mode;

    enum PermissionMode {

        white {
            @Override
            public boolean hasPermission(Permission permission, String key) {
                return permission.getResources().contains(key);
            }
        },
        black {
            @Override
            public boolean hasPermission(Permission permission, String key) {
                return !permission.getResources().contains(key);
            }
        },
        root {
            @Override
            public boolean hasPermission(Permission permission, String key) {
                return true;
            }
        };

        /**
         * Default denial used only by constants that do not override it; white, black and root all
         * override it.
         */
        public boolean hasPermission(Permission permission, String key) {
            return false;
        }

    }

    public boolean hasPermission(String key) {
        return getMode().hasPermission(this, key);
    }

    public Set<String> getResources() {
        return resources;
    }

    public void setResources(Set<String> resources) {
        this.resources = resources;
    }

    public PermissionMode getMode() {
        return mode;
    }

    public void setMode(PermissionMode mode) {
        this.mode = mode;
    }
}
