package com.valrotia.www.paofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.valrotia.www.paofan.model.MyResponse;
import com.valrotia.www.paofan.model.UserLogin;
import com.valrotia.www.paofan.model.UserLoginInfo;
import com.valrotia.www.paofan.tools.OkHttpClientManager;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class BackendLoginTest extends AppTestBase {
    private MyResponse<UserLoginInfo> login(String password) throws Exception {
        UserLogin user = new UserLogin();
        user.setPhonenumber(PHONE);
        user.setPassword(password);
        final AtomicReference<MyResponse<UserLoginInfo>> answer = new AtomicReference<>();
        OkHttpClientManager.postAsyn("http://203.0.113.10/api/user/UserLogin",
                new OkHttpClientManager.ResultCallback<MyResponse<UserLoginInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(MyResponse<UserLoginInfo> response) {
                        answer.set(response);
                    }
                }, new OkHttpClientManager.Param(new Gson().toJson(Collections.singletonMap("userLoginInfo", user))));
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void userLoginChecksThePassword() throws Exception {
        MyResponse<UserLoginInfo> right = login(PASSWORD);
        assertTrue(right.isState());
        assertEquals("1", right.getDataInfo().getUid());
        assertEquals("江南大学", right.getDataInfo().getSchool());
        MyResponse<UserLoginInfo> wrong = login("bad");
        assertFalse(wrong.isState());
        assertEquals("手机号或密码错误", wrong.getMessage());
    }
}
