/*
 * Request body carrying the list of image ids whose tags are queried.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class AllTagRequest {
    public ArrayList<String> imageIds;
    public AllTagRequest() {
    }
}
