/*
 * AsyncTask that calls DeviceUtils.isRooted() off the main thread and writes the result into the
 * agent's locationEnabled field; the arguments passed to execute are ignored.
 */
package com.callaria.apm.mobile.agent.android;

import android.os.AsyncTask;

import com.callaria.apm.mobile.agent.android.util.DeviceUtils;

class DeviceIdTask extends AsyncTask
{
  final AndroidAgentImpl agent;
  
  DeviceIdTask(AndroidAgentImpl agentImpl)
  {
    this.agent = agentImpl;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return loadDeviceInfo(params);
  }

  protected Void loadDeviceInfo(Object... params)
  {
    this.agent.locationEnabled = DeviceUtils.isRooted();
    return null;
  }
}
