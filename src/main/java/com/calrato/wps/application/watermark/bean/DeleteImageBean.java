/*
 * Request body listing the uuids of the images to delete.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class DeleteImageBean {

    public ArrayList<String> uuidList;
}
