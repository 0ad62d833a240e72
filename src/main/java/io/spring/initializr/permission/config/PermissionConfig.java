/*
 * Registers the login controller, the configured user list and the login-check aspect as Spring
 * beans. The @Bean methods create them whether or not component scanning also reaches their
 * packages.
 */
package io.spring.initializr.permission.config;

import io.spring.initializr.permission.login.LoginCheckAspect;
import io.spring.initializr.permission.login.LoginController;
import io.spring.initializr.permission.resource.LoginUserMessageConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PermissionConfig {

    @Bean
    public LoginController loginController() {
        return new LoginController();
    }

    @Bean
    public LoginUserMessageConfig userMessageConfig() {
        return new LoginUserMessageConfig();
    }

    @Bean
    public LoginCheckAspect loginCheckAspect() {
        return new LoginCheckAspect();
    }

}
