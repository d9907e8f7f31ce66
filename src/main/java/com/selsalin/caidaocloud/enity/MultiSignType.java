/*
 * Serializable bean for a result carrying a status code, a message, a register type, a list of
 * SignTypeInfo entries and a long currentTime. Setters only store values and getters return the
 * stored ones, so the list is shared by reference with whoever set it.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class MultiSignType implements Serializable {

    private int status;
    private String message;
    private int registerType;
    /**
     * This list is null until setMultipleLocations is called. The getter hands back the same list,
     * so changes made through it change this object's data.
     */
    private List<SignTypeInfo> multipleLocations;
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }


    public List<SignTypeInfo> getMultipleLocations() {
        return multipleLocations;
    }

    public void setMultipleLocations(List<SignTypeInfo> multipleLocations) {
        this.multipleLocations = multipleLocations;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
