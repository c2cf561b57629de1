/*
 * Wraps an OralEngineResult with a creation time, an area and a session id, using capitalized
 * field names.
 */
package com.altemex.unikar.karlibrary.model;

public class OralEvaluaterResponse {
    /**
     * A primitive long, so an unset creation time reads as 0 rather than null.
     */
    private long CreateTime;
    private String Area;
    private String SessionId;
    private OralEngineResult EngineResult;

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String SessionId) {
        this.SessionId = SessionId;
    }

    public OralEngineResult getEngineResult() {
        return EngineResult;
    }

    public void setEngineResult(OralEngineResult EngineResult) {
        this.EngineResult = EngineResult;
    }
}
