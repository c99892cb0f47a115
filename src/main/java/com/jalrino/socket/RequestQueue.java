/*
 * Holds requests in call order: enqueue appends to the pending list and clear empties it. Both
 * lists are created in the constructor.
 */
package com.jalrino.socket;

import com.jalrino.socket.bean.request.Request;

import java.util.ArrayList;

public class RequestQueue {

    /**
     * pending Commands
     ******/
    private ArrayList<Request> pending;

    private ArrayList<Request> backlog;

    public void enqueue(Request request) {
        pending.add(request);
    }

    public void clear() {
        pending.clear();
    }

    public RequestQueue() {
        pending = new ArrayList<>();
        backlog = new ArrayList<>();
    }
}
