/*
 * Checks credentials against one username and one password injected from properties and returns a
 * JSON reply string. A match gives returnCode "1" with fixed user fields, and anything else gives
 * returnCode "0" with a message. logout does nothing and returns null.
 */
package io.spring.initializr.permission.service;

import cn.hutool.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceImpl implements LoginService {

    /**
     * These placeholders have no defaults, so startup fails if either property is missing.
     */
    @Value("${ipu.login.users.username}")
    private String userName;

    @Value("${ipu.login.users.passwd}")
    private String passwd;


    @Override
    public String login(String userAccount, String password) throws Exception {

        Map<String, String> data = new HashMap<>();
        // A null userAccount throws NullPointerException here; LoginController passes only
        // non-empty values.
        if (userAccount.equals(userName) && password.equals(passwd)) {
            data.put("returnCode", "1");
            data.put("returnMsg", "操作成功");
            // Apart from userName, these success fields are constants, the same for every matching
            // login.
            data.put("sessionId", "1234");
            data.put("userId", "82757");
            data.put("userName", userAccount);
            data.put("userMail", "user@company.example");
            data.put("userDepartment", "PRD");
            data.put("userCompany", "ai");

            return new JSONObject(data).toString();
        }
        data.put("returnCode", "0");
        data.put("returnMsg", "用户密码错误，请重新输入！");
        return new JSONObject(data).toString();

    }

    @Override
    public String logout(String sessionId) {
        return null;
    }


}
