package io.spring.initializr.web;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.spring.initializr.permission.login.LoginCheck;
import io.spring.initializr.permission.login.LoginCheckAspect;
import io.spring.initializr.permission.resource.LoginUserMessageConfig;
import io.spring.initializr.permission.service.LoginService;

import java.util.Collections;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Runs the login jobs and the @LoginCheck guard through the program's own context, with the
 * account from application.properties.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Import(WebApplicationTest.ProfileController.class)
class WebApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private LoginUserMessageConfig userMessageConfig;

    @SpyBean
    private LoginService loginService;

    private ResultActions login(MockHttpSession session, String username, String password) throws Exception {
        return mvc.perform(post("/login").session(session).param("username", username).param("password", password));
    }

    private static void assertReply(ResultActions reply, int status, String message) throws Exception {
        reply.andExpect(jsonPath("$.status").value(status)).andExpect(jsonPath("$.message").value(message));
    }

    @Test
    void loginAndLogoutThroughTheSession() throws Exception {
        MockHttpSession session = new MockHttpSession();
        String anonymousId = session.getId();
        assertReply(login(session, "admin", "admin123"), 200, "登录成功!");
        assertThat(session.getAttribute(LoginCheckAspect.LOGIN_ATTR_KEY)).isEqualTo(true);
        assertThat(session.getId()).isNotEqualTo(anonymousId);

        assertReply(mvc.perform(get("/logout").session(session)), 200, "注销成功!");
        assertThat(session.getAttribute(LoginCheckAspect.LOGIN_ATTR_KEY)).isNull();
        assertThat(session.getAttribute(LoginCheckAspect.LOGIN_USER_INFO)).isNull();
    }

    @Test
    void loginRejectsWrongOrEmptyInput() throws Exception {
        MockHttpSession session = new MockHttpSession();
        assertReply(login(session, "admin", "wrong"), 500, "用户名或密码不正确!");
        assertReply(login(session, "admin", ""), 200, "用户名或密码不能为空!");
        assertThat(session.getAttribute(LoginCheckAspect.LOGIN_ATTR_KEY)).isNull();
    }

    @Test
    void loginReplyWithoutReturnCodeIsAServerError() throws Exception {
        doReturn("{}").when(loginService).login(any(), any());
        assertReply(login(new MockHttpSession(), "admin", "admin123"), 500, "服务器发生错误!");
    }

    @Test
    void loginPageKeepsOnlyLocalTargets() throws Exception {
        mvc.perform(get("/toLogin").param("redirectUri", "/a/b?x=1"))
                .andExpect(model().attribute("redirect", "/a/b?x=1"))
                .andExpect(content().string(Matchers.containsString("data-redirect=\"/a/b?x=1\"")));
        for (String target : new String[] {"//host", "/\\host", "/a\u0001b"}) {
            mvc.perform(get("/toLogin").param("redirectUri", target)).andExpect(model().attribute("redirect", "/"));
        }
        mvc.perform(get("/toLogin")).andExpect(model().attribute("redirect", "/"));
    }

    @Test
    void configuredUserListMatchesNameAndPassword() {
        assertThat(userMessageConfig.containUser("admin", "admin123").getUsername()).isEqualTo("admin");
        assertThat(userMessageConfig.containUser("admin", "wrong")).isNull();
        assertThat(new LoginUserMessageConfig().containUser("admin", "admin123")).isNull();
    }

    @Test
    void guardSendsViewHandlerToLoginPage() throws Exception {
        mvc.perform(get("/")).andExpect(redirectedUrl("/toLogin?redirectUri=%2F"));
    }

    @Test
    void guardSendsResponseEntityHandlerToLoginPageWithItsQuery() throws Exception {
        mvc.perform(get("/userInfo?x=1&x=2&y=3"))
                .andExpect(status().isFound())
                .andExpect(header().string("Location", "/toLogin?redirectUri=%2FuserInfo%3Fx%3D1%26y%3D3"));
    }

    @Test
    void guardRefusesOtherHandlerTypes() throws Exception {
        mvc.perform(get("/profile")).andExpect(status().isUnauthorized())
                .andExpect(content().string(Matchers.not(Matchers.containsString("secret"))));
    }

    @Test
    void guardPassesLoggedInSession() throws Exception {
        MockHttpSession session = new MockHttpSession();
        login(session, "admin", "admin123");
        mvc.perform(get("/").session(session)).andExpect(content().string(Matchers.containsString("<p>admin</p>")));
        mvc.perform(get("/userInfo").session(session)).andExpect(jsonPath("$.userName").value("admin"));
    }

    /**
     * A guarded handler whose return type is neither String nor ResponseEntity.
     */
    @RestController
    static class ProfileController {

        @LoginCheck
        @GetMapping("/profile")
        public Map<String, String> profile() {
            return Collections.singletonMap("secret", "profile");
        }
    }

}
