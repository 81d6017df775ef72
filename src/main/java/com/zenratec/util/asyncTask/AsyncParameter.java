package com.zenratec.util.asyncTask;

/**
 * Base parameter carrying a task id, a param id, a status and an error message; both ids default
 * to 0.
 */
public abstract class AsyncParameter {

    private int paramId;

    private int taskId;

    private String msgError;

    private int taskStatus;

    public AsyncParameter(int taskId, int paramId) {
        this.taskId = taskId;
        this.paramId = paramId;
    }

    /**
     * Both ids are 0 until setId or setParamId is called.
     */
    public AsyncParameter() {
        this(0, 0);
    }

    public void setId(int taskId, int paramId) {
        this.taskId = taskId;
        this.paramId = paramId;
    }

    /**
     * Get the param Id
     *
     * @return The param ID
     */
    public int getParamId() {
        return paramId;
    }

    /**
     * Get the task Id
     *
     * @return The task ID
     */
    public int getTaskId() {
        return taskId;
    }

    /**
     * Set the param Id
     *
     * @param paramId the param ID
     */
    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setMsgError(String taskMsgError) {
        msgError = taskMsgError;
    }

    public String getMsgError() {
        return msgError;
    }

}
