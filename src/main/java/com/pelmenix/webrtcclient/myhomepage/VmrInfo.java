/*
 * Serializable holder for one VMR's id, number, pin, guest pin and name. Every field is a String
 * that starts as "", so getters return "" until a setter is called. HomePageApi.changeVmrInfo
 * reads the name, pin, guestPin and number from it.
 */
package com.pelmenix.webrtcclient.myhomepage;

import java.io.Serializable;

public class VmrInfo implements Serializable {

    String vmrId = "";

    public String getGuestPin() {
        return guestPin;
    }

    public void setGuestPin(String guestPin) {
        this.guestPin = guestPin;
    }

    String guestPin = "";
    String number = "";
    String pin = "";
    String name = "";

    public String getVmrId() {
        return vmrId;
    }

    public void setVmrId(String vmrId) {
        this.vmrId = vmrId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
