/*
 * Holds one tray's mutable state: a status code, an expiry timestamp string and a cached expired
 * flag, each read and written through plain accessors with no validation or derived values.
 */
package com.telsarix.vinmacrobatchtimer.Models;

/**
 * One tray's state, as MainActivity registers, checks and releases it.
 */
public class TrayRowModel {
    /**
     * Status code: 0 released, 1 in progress, 2 pending. A new tray is released.
     */
    private int status = 0;
    /**
     * Expiry in the "dd-MM-yyyy kk:mm:ss" form that DateAndTimeA gives.
     */
    private String expireTime;
    /**
     * Last CheckDates result stored by ExpireTimeWorker.
     */
    private boolean expired;

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int as given; nothing here limits it to the three codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
