/*
 * Serializable pair of an int id and a string-to-string map, set only through the constructor and
 * read through getters.
 */
package com.daldetor.caibao.mode;

import java.io.Serializable;
import java.util.Map;

public class NEn implements Serializable {
    private int id;
    private Map<String, String> retMap;

    public int getId() {
        return id;
    }

    public Map<String, String> getRetMap() {
        return retMap;
    }

    public NEn(int id, Map<String, String> retMap) {
        this.id = id;
        this.retMap = retMap;
    }
}
