/*
 * Serializable holder for a list of byte arrays, which lets print data travel inside an Intent
 * Bundle.
 */
package com.daldetor.caibao.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ListByte implements Serializable {
    private ArrayList<byte[]> dataByte;

    public ArrayList<byte[]> getDataByte() {
        return dataByte;
    }

    public void setDataByte(ArrayList<byte[]> dataByte) {
        this.dataByte = dataByte;
    }
}
