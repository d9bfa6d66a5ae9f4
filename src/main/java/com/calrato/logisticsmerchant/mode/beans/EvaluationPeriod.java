/*
 * Holds one selectable period as an id plus the text shown for it. Because toString returns that
 * text, any view that renders items through toString displays the label.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class EvaluationPeriod {
    public String id;
    public String showStr;

    public EvaluationPeriod(String id, String showStr) {
        this.id = id;
        this.showStr = showStr;
    }

    /**
     * Uses the same string as both the id and the label.
     */
    public EvaluationPeriod(String all) {
        this.id = all;
        this.showStr = all;

    }

    @Override
    public String toString() {
        return showStr;
    }


}
