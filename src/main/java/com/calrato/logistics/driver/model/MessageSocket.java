/*
 * Message object carrying an integer id, two text fields and an arbitrary payload, serializable as
 * one unit. The shorter constructors fill missing texts with empty strings and the payload with
 * null.
 */
package com.calrato.logistics.driver.model;

import java.io.Serializable;

public class MessageSocket implements Serializable {


    public int id;
    public String content1;
    public String content2;
    public Object obj;

    public MessageSocket(int id) {
        this(id, "", "");
    }

    public MessageSocket(int id, String content1) {
        this(id, content1, "");
    }

    public MessageSocket(int id, String content1, String content2) {
        this(id, content1, content2, null);
    }

    /**
     * This is the only constructor that assigns fields, and every other one delegates here, so a
     * new field needs setting only in this one.
     */
    public MessageSocket(int id, String content1, String content2,Object obj) {
        this.id = id;
        this.content1 = content1;
        this.content2 = content2;
        this.obj = obj;
    }

    public MessageSocket(int id, String content1,Object obj) {
        this(id, content1, "",obj);
    }

    public MessageSocket(int id,Object obj) {
        this(id, "", "",obj);
    }

}
