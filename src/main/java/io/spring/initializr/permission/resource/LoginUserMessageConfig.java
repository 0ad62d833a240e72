/*
 * Holds the user array bound from the ipu.login properties and finds a user by exact username and
 * password.
 */
package io.spring.initializr.permission.resource;

import java.util.Arrays;
import java.util.Optional;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties("ipu.login")
@Component
public class LoginUserMessageConfig {

    private LoginUser[] users;

    /**
     * Returns the first user whose username and password both equal the arguments. It returns null
     * when nothing matches or no users were bound. A user whose getUsername returns null makes
     * equals throw NullPointerException.
     */
    public LoginUser containUser(String username, String password) {
        return Optional.ofNullable(users)
                .map(loginUsers -> Arrays.stream(loginUsers)
                        .filter(loginUser -> loginUser.getUsername().equals(username) && loginUser.getPassword().equals(password))
                        .findFirst().orElse(null))
                .orElse(null);
    }

    public LoginUser[] getUsers() {
        return users;
    }

    public void setUsers(LoginUser[] users) {
        this.users = users;
    }
}
