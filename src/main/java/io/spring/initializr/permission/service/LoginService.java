/*
 * Checks credentials and returns a JSON string; LoginController parses its returnCode and userId.
 */
package io.spring.initializr.permission.service;

public interface LoginService {
    String login(String username, String password) throws Exception;

    String logout(String sessionId);
}
