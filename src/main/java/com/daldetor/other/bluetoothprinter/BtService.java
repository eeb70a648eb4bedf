/*
 * Runs on IntentService's worker thread, one intent at a time. It handles only intents with action
 * "action_print_test", reading their "dataByte" extra as a ListByte and adding its chunks to the
 * shared PrintQueue.
 */
package com.daldetor.other.bluetoothprinter;

import android.app.IntentService;
import android.content.Intent;

import com.daldetor.caibao.mode.ListByte;
import com.daldetor.other.bluetoothprinter.print.PrintQueue;

/**
 * Hands the print data that BPTool.print sends to the print queue, off the main thread.
 */
public class BtService extends IntentService {
    public BtService() {
        super("BtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "action_print_test".equals(intent.getAction())) {
            ListByte listByte = (ListByte) intent.getSerializableExtra("dataByte");
            PrintQueue.getQueue(this).add(listByte.getDataByte());
        }
    }
}
