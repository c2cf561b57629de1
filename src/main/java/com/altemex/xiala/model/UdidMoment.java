package com.altemex.xiala.model;

import java.util.Objects;

/**
 * One exchange between the child and the device: the question (req), the answer (resp) and an
 * image. Two moments are equal when time, question and answer are equal.
 */
public class UdidMoment {

    /** ms */
    private long time;
    private String req;
    private String resp;
    private String uri;
    private String nickname;

    public long getTime() {
        return time;
    }

    public String getReq() {
        return req;
    }

    public String getResp() {
        return resp;
    }

    public String getUri() {
        return uri;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UdidMoment)) {
            return false;
        }
        UdidMoment m = (UdidMoment) o;
        return time == m.time && Objects.equals(req, m.req) && Objects.equals(resp, m.resp);
    }

    @Override
    public int hashCode() {
        return (int) (time ^ (time >>> 32));
    }
}
