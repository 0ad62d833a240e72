package io.spring.initializr.web;

import io.spring.initializr.permission.login.LoginCheck;
import io.spring.initializr.permission.login.LoginCheckAspect;

import javax.servlet.http.HttpSession;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The program's pages for a logged-in user. LoginCheckAspect sends everyone else to the login page.
 */
@Controller
public class HomeController {

    @LoginCheck
    @RequestMapping("/")
    public String home() {
        return "home";
    }

    /**
     * Returns the profile that LoginController stored in the session at login, as JSON.
     */
    @LoginCheck
    @RequestMapping("/userInfo")
    public ResponseEntity<Object> userInfo(HttpSession session) {
        return ResponseEntity.ok(session.getAttribute(LoginCheckAspect.LOGIN_USER_INFO));
    }

}
