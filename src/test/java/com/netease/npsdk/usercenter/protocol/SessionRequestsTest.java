/*
 * Sends role info, a gift code and an anti-addiction query for a logged-in adult and checks each
 * answer. Next it submits a role with no server id, then sends all three again with the backend
 * stopped. Every callback appends to the shared got list, which askAll clears and copies. Each
 * phase therefore waits for its own count before the next begins.
 */
package com.netease.npsdk.usercenter.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.example.GameApplication;
import com.netease.testing.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SessionRequestsTest {
    /**
     * Shared by submit and askAll. Entries start with role, gift or anti, so answers can be found
     * whatever order they arrive in.
     */
    private final List<String> got = new ArrayList<>();

    private void submit(TestEnv env, String serverId) {
        NPRoleInfo role = new NPRoleInfo();
        role.setRoleId("1001");
        role.setRoleName("勇者");
        role.setRoleLevel(10);
        role.setServerId(serverId);
        role.setServerName("一区");
        // Both outcomes append to got, so callers wait on got's size rather than on a single
        // callback.
        NPSDKHelper.submitRoleInfo(env.game, role, new NPSubmitRoleListener() {
            @Override
            public void onSuccess(String msg) {
                got.add("role ok " + msg);
            }

            @Override
            public void onFailure(String msg) {
                got.add("role failed " + msg);
            }
        });
    }

    /** Role info, a gift code and the anti-addiction query of a logged-in player, then offline. */
    private List<String> askAll(TestEnv env, String serverId) {
        got.clear();
        submit(env, serverId);
        NPSDKHelper.checkGiftCode(env.game, "GIFT2024", (code, msg) -> got.add("gift " + code + " " + msg));
        NPSDKHelper.antiAddictionQuery(env.game, (code, msg) -> got.add("anti " + code + " " + msg));
        // Waits up to 15 s for all three answers. They may arrive in any order, so the checks
        // search the list.
        env.until(15000, () -> got.size() == 3);
        // Returns a copy, so a later clear of got does not empty the caller's list.
        return new ArrayList<>(got);
    }

    @Test
    public void roleGiftCodeAndAntiAddictionAnswersReachTheCallerAndAFailedNetworkGivesCode10() throws Exception {
        TestEnv env = TestEnv.start();
        env.init();
        env.loggedIn("13800000051", TestEnv.ADULT_ID);

        List<String> answers = askAll(env, "s1");
        // A successful submit has an empty message, hence the trailing space in "role ok ".
        assertTrue(answers.toString(), answers.contains("role ok "));
        assertTrue(answers.toString(), answers.contains("gift 1 gift code is not valid"));
        // With no "anti 0" answer, the fallback {} still parses and getBoolean then throws.
        String anti = answers.stream().filter(a -> a.startsWith("anti 0 ")).findFirst().orElse("anti 0 {}");
        JSONObject state = new JSONObject(anti.substring("anti 0 ".length()));
        assertTrue(anti, state.getBoolean("realName") && state.getBoolean("adult"));
        // One request of each of these three types, one per call, must have reached the backend.
        assertEquals(3, env.backend.received("/fs/service").stream()
                .filter(t -> t.equals("0x0022") || t.equals("0x0033") || t.equals("0x001e")).count());

        // An empty server id is refused with the required-fields message. Since got is not cleared
        // here, that message is its fourth entry.
        submit(env, "");
        env.until(5000, () -> got.size() == 4);
        assertEquals("role failed role id, role name and server id are required", got.get(3));

        // With the backend stopped, each call gets toastmsg_network_error, and the gift and anti
        // answers carry code 10.
        env.backend.stop();
        String offline = ResourceUtils.getString(env.game, "toastmsg_network_error");
        answers = askAll(env, "s1");
        assertTrue(answers.toString(), answers.contains("role failed " + offline));
        assertTrue(answers.toString(), answers.contains("gift 10 " + offline));
        assertTrue(answers.toString(), answers.contains("anti 10 " + offline));
    }
}
