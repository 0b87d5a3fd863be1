/*
 * Domain form of a note group, carried inside Note and serialized with it, so every field here
 * must stay Serializable.
 */
package com.zalmevel.app.schedulelib.domain;

import java.io.Serializable;

/**
 * A note group: name, sort order, shown or hidden, colour.
 */
public class NoteGroup implements Serializable {
    private long id;
    private String name;
    private long sort;
    private boolean display;
    private long color;
    /**
     * A raw long like the operation column of NoteGroupEntity, which loadNoteGroup and
     * loadUnsyncedNoteGroup filter on.
     */
    private long operation;

    public NoteGroup() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public long getColor() {
        return color;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public long getOperation() {
        return operation;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }
}
