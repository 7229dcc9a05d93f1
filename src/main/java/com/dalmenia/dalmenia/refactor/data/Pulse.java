/*
 * A plain holder for the target of a post, with no parsing or parcelling.
 */
package com.dalmenia.dalmenia.refactor.data;

/**
 * The pulse a post is written to. parentId is the post being replied to, 0 for a new update.
 */
public class Pulse {

    public String name;
    private int id;
    private int parentId;

    public Pulse(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Use this one for a reply; the two-argument form leaves parentId at 0.
     */
    public Pulse(int id, String name, int parentId) {
        this(id, name);
        this.parentId = parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}
