/*
 * Runs a version check through VersionManagerImpl on a background thread and records in the static
 * MainActivity.isNeedUpdate whether an update is needed.
 */
package com.zennerio.newbingdiankong.util;

import android.os.Handler;

import com.zennerio.newbingdiankong.activity.MainActivity;

public class CheckVersionThread extends Thread
{
    private VersionManager manager;
    private Handler handler;

    public CheckVersionThread(Handler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        manager = new VersionManagerImpl();
        // 检查版本
        Boolean isLatest = null;
        try
        {
            isLatest = manager.checkVersion();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // An exception leaves isLatest null, which counts as up to date, so a failed check never
        // asks for an update.
        if (isLatest == null || isLatest == true)
        {
            MainActivity.isNeedUpdate = false;
        }

        if (isLatest == null || isLatest == true)
        {
            return;
        }

        if (isLatest != null && isLatest == false)
        {
            MainActivity.isNeedUpdate = true;
        }
    }
}
