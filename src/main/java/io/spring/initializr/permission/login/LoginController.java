/*
 * Serves the login flow whose session state LoginCheckAspect reads. POST /login checks credentials
 * through LoginService. When the reply has returnCode "1", it rotates the session id and stores
 * the login flag and the parsed user record under the aspect's keys. GET /logout removes both
 * attributes but leaves the session alive. /toLogin renders the login view and keeps the aspect's
 * redirectUri only when it is a local path; otherwise it uses '/'. The JSON replies use RespInfo.
 */
package io.spring.initializr.permission.login;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import io.spring.initializr.permission.service.LoginService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LoginController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @Autowired
    private LoginService loginService;

    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public RespInfo login(String username, String password, HttpSession session, HttpServletRequest request) {
        // isEmpty treats null and "" as empty, so a blank such as " " still reaches the service.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            Map<String, Object> userInfoMap = new HashMap<>();

            try {

                String userInfoString = loginService.login(username, password);
                //根据返回结果判断登录是否成功
                JSONObject userInfo = JSONUtil.parseObj(userInfoString);
                // Only the string "1" counts as success. A missing returnCode makes get return
                // null, and the NullPointerException that follows is turned into the error reply
                // by the catch below.
                if (userInfo.get("returnCode").equals("1")) {
                    //登录成功
                    userInfoMap.put("empId", userInfo.get("userId"));
                    // A new session id at login, so an id known before it is not logged in.
                    request.changeSessionId();
                    session.setAttribute(LoginCheckAspect.LOGIN_ATTR_KEY, true);
                    // The user record is the whole parsed reply. The timeout set below is in
                    // seconds, so 300000 means about 83 hours of inactivity.
                    session.setAttribute(LoginCheckAspect.LOGIN_USER_INFO, userInfo);
                    //设置过期时间
                    session.setMaxInactiveInterval(300000);
                } else {
                    //登录失败
                    return RespInfo.error("用户名或密码不正确!");
                }
            } catch (Exception e) {
                // Any exception from the service, the JSON parse or the session calls ends here
                // and yields a status-500 reply.
                log.error("login error :", e);
                return RespInfo.error("服务器发生错误!");
            }
            return RespInfo.success("登录成功!");
        }
        // Empty input goes through the explicit-status overload with 200, while the other failures
        // use error's default of 500.
        return RespInfo.error(200, "用户名或密码不能为空!");

    }

    @RequestMapping(value = "/logout", method = RequestMethod.GET)
    @ResponseBody
    public RespInfo logout(HttpSession session) {

        if (session == null) {
            return RespInfo.error("注销失败!");
        }
        // Once both attributes are removed, the aspect treats this session as logged out; the
        // session id and any other attributes remain.
        try {
            //删除对应session
            session.removeAttribute(LoginCheckAspect.LOGIN_ATTR_KEY);
            session.removeAttribute(LoginCheckAspect.LOGIN_USER_INFO);
            return RespInfo.success("注销成功!");
        } catch (Exception e) {
            log.error("logout error :", e);
            return RespInfo.error("注销失败!");
        }
    }

    /**
     * Puts the target into the model as "redirect" and renders the "login" view; a missing or
     * non-local redirectUri becomes '/'.
     */
    @RequestMapping({"/toLogin"})
    public String login(Model model, String redirectUri) {
        if (null == redirectUri || !isLocalPath(redirectUri)) {
            model.addAttribute("redirect", "/");
        } else {
            model.addAttribute("redirect", redirectUri);
        }

        return "login";
    }

    private static boolean isLocalPath(String uri) {
        return uri.startsWith("/") && !uri.startsWith("//") && !uri.startsWith("/\\")
                && uri.chars().noneMatch(c -> c < 0x20 || c == 0x7f);
    }
}
