package io.spring.initializr.permission.resource;

/**
 * One account of the user list that LoginUserMessageConfig binds under ipu.login.users.
 */
public class LoginUser {

    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
