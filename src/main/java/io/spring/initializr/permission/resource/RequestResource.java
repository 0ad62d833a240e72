/*
 * Exposes a resource as a string key, the same key type that Permission.hasPermission checks.
 */
package io.spring.initializr.permission.resource;

public interface RequestResource {

    String key();

}
