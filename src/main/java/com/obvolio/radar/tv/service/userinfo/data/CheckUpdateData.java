/*
 * Holds the result of an update check: a status code, a success flag, a message, a version string,
 * a url and a force flag. Every field except message can be read back.
 */
package com.obvolio.radar.tv.service.userinfo.data;

public class CheckUpdateData {

    private int code;
    private boolean state;
    /**
     * Message has a setter but no getter, and toString leaves it out, so a message set here cannot
     * be read back from this class.
     */
    private String message;

    private String version;
    private String url;
    private boolean force;



    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public String toString() {
        // Prints every field except message; strings are wrapped in single quotes and a null
        // string prints as null.
        return "CheckUpdateData{" +
                "code=" + code +
                ", state=" + state +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", force=" + force +
                '}';
    }
}
