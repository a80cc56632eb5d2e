/*
 * Daily credit task entry holding an id, an action name, display text, the credit it awards and
 * whether the user has finished it, all through plain getters and setters.
 */
package com.priratec.letukoo.bean;

public class DailyCreditTask {
    /**
     * Fields are package-private and have no defaults beyond Java's own: null strings, credit 0
     * and hasFinish false.
     */
    String id;
    String actionName;
    String content;
    int credit;
    boolean hasFinish;




    public String getActionName() {
        return actionName;
    }

    public String getContent() {
        return content;
    }

    public int getCredit() {
        return credit;
    }

    public String getId() {
        return id;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }

    public void setId(String id) {
        this.id = id;
    }
}
