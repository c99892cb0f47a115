/*
 * State of the backend stand-in (see StandInServer): accounts, tokens and whatever the parts' operations
 * keep, in memory for the life of the process.
 */
package com.obvolio.radar.tv.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StandInState {

    /** An account: its fields are the profile the operations read and write. */
    public static class Account {
        public String uid;
        public String email;
        public String password;
        public String token;
        public final Map<String, Object> profile = new ConcurrentHashMap<>();
    }

    private final AtomicLong ids = new AtomicLong(10000);
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> byToken = new ConcurrentHashMap<>();
    /** Free-form tables for the parts' own data, by name. */
    public final Map<String, Map<String, Object>> tables = new ConcurrentHashMap<>();
    /** Each call the server answered: "method-or-path", in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized Account createAccount(String email, String password) {
        Account a = new Account();
        a.uid = newId();
        a.email = email;
        a.password = password;
        a.token = "t" + a.uid + "-" + Long.toHexString(System.nanoTime());
        accounts.put(a.uid, a);
        byToken.put(a.token, a);
        return a;
    }

    public Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose token the call carries, or null. */
    public Account caller(StandInServer.Call call) {
        String t = call.get("token");
        return t == null ? null : byToken.get(t);
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> table(String name) {
        return (Map<String, T>) (Map<String, ?>) tables.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Object>());
    }

    /** The plain answer shape {"code":..,"msg":..}. */
    public Map<String, Object> answer(int code, String msg) {
        return StandInServer.obj("code", code, "msg", msg);
    }

    void log(StandInServer.Call call, String method) {
        calls.add(method != null ? method : call.path);
    }
}
