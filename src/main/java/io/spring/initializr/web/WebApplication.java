package io.spring.initializr.web;

import io.spring.initializr.permission.config.PermissionConfig;
import io.spring.initializr.permission.service.LoginServiceImpl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Starts the web program. Its own handlers are scanned in this package, while the login module
 * comes in through PermissionConfig and the login service it autowires.
 */
@SpringBootApplication
@Import({PermissionConfig.class, LoginServiceImpl.class})
public class WebApplication {

    public static void main(String[] args) {
        SpringApplication.run(WebApplication.class, args);
    }

}
