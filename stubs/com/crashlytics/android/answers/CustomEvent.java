/*
 * Stand-in (plain) for Fabric Answers' custom event: a name and attributes.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String name) {
        put("name", name);
    }
}
