// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point. getService(X.class) gives the services of the account logged in on this device;
 * {@link #asUser(String, String)} gives another account's client on the same store (a second device).
 */
public class NIMClient {
    private static final Client DEVICE = new Client(null);

    public static <T> T getService(Class<T> clazz) {
        return DEVICE.getService(clazz);
    }

    public static StatusCode getStatus() {
        return NimStore.get().status(NimStore.get().currentAccount());
    }

    /** Another user's client, logged in with its token (as that user's own app would). */
    public static Client asUser(String account, String token) {
        Client c = new Client(account);
        NimStore.get().login(account, token, false);
        return c;
    }

    /** One account's services; the device's client follows whoever is logged in. */
    public static final class Client {
        private final String fixed;
        private final Map<Class<?>, Object> services = new HashMap<>();

        Client(String fixed) {
            this.fixed = fixed;
            services.put(AuthService.class, new StandInAuthService(this));
            services.put(AuthServiceObserver.class, new StandInObservers(this));
            services.put(MsgServiceObserve.class, services.get(AuthServiceObserver.class));
            services.put(SystemMessageObserver.class, services.get(AuthServiceObserver.class));
            services.put(TeamServiceObserver.class, services.get(AuthServiceObserver.class));
            services.put(FriendServiceObserve.class, services.get(AuthServiceObserver.class));
            
            services.put(MsgService.class, new StandInMsgService(this));
            services.put(SystemMessageService.class, new StandInSystemMessageService(this));
            services.put(TeamService.class, new StandInTeamService(this));
            services.put(FriendService.class, new StandInFriendService(this));
            services.put(UserService.class, new StandInUserService(this));
            services.put(ChatRoomService.class, new StandInChatRoomService(this));
            services.put(ChatRoomServiceObserver.class, services.get(ChatRoomService.class));
        }

        String account() {
            return fixed != null ? fixed : NimStore.get().currentAccount();
        }

        boolean isDevice() {
            return fixed == null;
        }

        @SuppressWarnings("unchecked")
        public <T> T getService(Class<T> clazz) {
            Object s = services.get(clazz);
            if (s == null) {
                throw new IllegalArgumentException("no stand-in for " + clazz.getName());
            }
            return (T) s;
        }
    }
}
